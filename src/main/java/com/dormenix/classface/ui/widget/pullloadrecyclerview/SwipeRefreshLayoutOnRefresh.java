/*
 * Starts the owning view's pull-down refresh only if one is not already running. Setting isRefresh
 * before refresh() makes repeated callbacks during a refresh do nothing.
 */
package com.dormenix.classface.ui.widget.pullloadrecyclerview;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新
 */
public class SwipeRefreshLayoutOnRefresh implements SwipeRefreshLayout.OnRefreshListener {

    private UpDownPullRecyclerView mUpDownPullRecyclerView;

    public SwipeRefreshLayoutOnRefresh(UpDownPullRecyclerView upDownPullRecyclerView){
        this.mUpDownPullRecyclerView = upDownPullRecyclerView;
    }

    @Override
    public void onRefresh() {
        if(!mUpDownPullRecyclerView.isRefresh()){
            mUpDownPullRecyclerView.setIsRefresh(true);
            mUpDownPullRecyclerView.refresh();
        }
    }
}
