/*
 * Restyles a NumberPicker: each child added through any of the three addView overloads passes
 * through updateView, which gives a TextView child white text and a size derived from screen
 * density. A separate method swaps the selection divider of a given NumberPicker for a solid
 * color, by reflection on a private framework field.
 */
package com.dormenix.classface.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 修改NumberPicker
 * 更改默认的最大值和最小值之间的分割线的颜色
 * 更改默认的中间的文字的颜色和大小
 */
public class NuoNumberPicker extends NumberPicker {

    public NuoNumberPicker(Context context) {
        this(context, null);
    }

    public NuoNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child) {
        // The child is attached first and only then restyled, so the styling applies to the view
        // as it sits in the picker.
        super.addView(child);
        // 宿主布局中所有View都会调用addView方法
        updateView(child);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    public void updateView(View view) {
        if (view instanceof TextView) { //如果是中间的文本框
            TextView child = (EditText) view;
            child.setTextColor(Color.parseColor("#FFFFFFFF"));
            // setTextSize(float) takes scaled pixels. With density 2.0 the size is 20 / 2.0 + 0.5
            // = 10.5, so denser screens get a smaller number.
            child.setTextSize(20f / getContext().getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    //通过反射的方法修改divider的颜色
    public void setNumberPickerDividerColor(View numberPicker, int dividerColor) {
        final NumberPicker picker = (NumberPicker) numberPicker;
        // Scans the fields declared on NumberPicker itself, not on the runtime subclass, and stops
        // at the first one named mSelectionDivider. If none matches, the picker is left unchanged.
        final Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    // The three caught exceptions are printed rather than rethrown, so the caller
                    // is not told whether the divider changed.
                    pf.set(picker, new ColorDrawable(dividerColor));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
