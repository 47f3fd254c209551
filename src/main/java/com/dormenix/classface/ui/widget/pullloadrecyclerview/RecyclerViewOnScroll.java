/*
 * Listens to scroll events and reads the first and last visible adapter positions from whichever
 * of the three layout managers is attached. From those positions it switches the owning
 * UpDownPullRecyclerView's swipe-to-refresh on or off and decides when to start load-more.
 * Load-more sets the view's isLoadMore flag before calling loadMore(), so later scroll events in
 * the same pass skip the call until that flag is cleared.
 */
package com.dormenix.classface.ui.widget.pullloadrecyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * recyclerView滚动接口
 */

public class RecyclerViewOnScroll extends RecyclerView.OnScrollListener {

    /**
     * Owner whose flags this listener reads and whose refresh and load-more it drives; it is set
     * once in the constructor.
     */
    private UpDownPullRecyclerView mUpDownPullRecyclerView;

    public RecyclerViewOnScroll(UpDownPullRecyclerView upDownPullRecyclerView) {
        this.mUpDownPullRecyclerView = upDownPullRecyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();

        int firstVisibleItem = -1;  // 第一个可见的item位置
        int lastVisibleItem = 0;    // 最后一个可见的item位置

        // GridLayoutManager is a subclass of LinearLayoutManager, so it has to be tested first.
        // Both branches do the same work.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            firstVisibleItem = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItem = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            // If no item fits fully, for example one row taller than the viewport, the
            // completely-visible call returns NO_POSITION. Falling back to the last partly visible
            // item lets the load-more test still match.
            if(lastVisibleItem == RecyclerView.NO_POSITION){
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            if(lastVisibleItem == RecyclerView.NO_POSITION){
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // The array holds one slot per span. It is reused for the first positions below, which
            // overwrites the last positions after findMax has read them.
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
            lastVisibleItem = findMax(lastPositions);

            //这里获取第一个可见的item，而不是第一个完全可见的item
            firstVisibleItem = staggeredGridLayoutManager.findFirstVisibleItemPositions(lastPositions)[0];
        }

        // A value of -1 means the list is empty, no item is fully visible, or the layout manager
        // is none of the three. In those cases refresh stays allowed, just as when the list is at
        // its top.
        if (firstVisibleItem == 0 || firstVisibleItem == -1) {
            if (mUpDownPullRecyclerView.getPullRefreshEnable()) {
                mUpDownPullRecyclerView.setSwipeRefreshEnable(true);
            }
        } else {
            mUpDownPullRecyclerView.setSwipeRefreshEnable(false);
       }

        // Example: with 20 items, the last visible position is 19. Scrolling down (dy > 0) starts
        // loading, while scrolling back up at the same position (dy < 0) does not.
        if (mUpDownPullRecyclerView.getPushRefreshEnable() &&
                !mUpDownPullRecyclerView.isRefresh() &&
                mUpDownPullRecyclerView.isHasMore() &&
                lastVisibleItem == totalItemCount - 1 &&
                !mUpDownPullRecyclerView.isLoadMore() &&
                (dx > 0||dy > 0)) {

            mUpDownPullRecyclerView.setIsLoadMore(true);
            mUpDownPullRecyclerView.loadMore();
        }
    }

    /**
     * 返回数组中的最大值
     *
     * @param s 数组
     * @return 最大值
     */
    private int findMax(int[] s) {
        // Each slot is one span's last fully visible position, and a span with none holds -1, so
        // any real position beats it.
        int max = s[0];
        for (int i : s) {
            if (i > max) {
                max = i;
            }
        }
        return max;
    }
}
