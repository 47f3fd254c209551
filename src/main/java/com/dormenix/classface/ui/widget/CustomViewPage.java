/*
 * A plain ViewPager subclass with the two standard constructors, so it can be built in code or
 * inflated from XML; it adds no behaviour of its own.
 */
package com.dormenix.classface.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 主页分屏使用的 ViewPager。
 */
public class CustomViewPage extends ViewPager {
    public CustomViewPage(Context context) {
        super(context);
    }

    public CustomViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
