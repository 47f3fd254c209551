/*
 * Backs the home screen pager with a fixed list of fragments, where a fragment's position in the
 * list is its page index. The pager asks this adapter for the page count and for the fragment at
 * each index.
 */
package com.dormenix.classface.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页分屏的 Fragment 适配器：按给定的顺序显示列表里的页面。
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behaviour only the fragment on screen reaches RESUMED. Pages that are off
        // screen stay at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position outside 0..size-1 throws from List.get.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list is treated as having no pages.
        return fragments == null ? 0 : fragments.size();
    }
}
