/*
 * A vertical LinearLayout holding a SwipeRefreshLayout, which wraps a RecyclerView, and a footer
 * text view. The RecyclerView side takes all spare height, and the footer stays hidden until a
 * load-more starts. Swipe and scroll events go to listener objects built with this view. refresh
 * and loadMore pass requests on to the caller's UpDownPullListener. isRefresh and isLoadMore mark
 * an operation in progress. When loading is done, the caller runs setPullLoadMoreCompleted, which
 * clears both flags and hides the spinner and footer.
 */
package com.dormenix.classface.ui.widget.pullloadrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新、上拉加载更多的RecyclerView：SwipeRefreshLayout包裹RecyclerView，底部为“加载中”提示
 */
public class UpDownPullRecyclerView extends LinearLayout {
    private final RecyclerView mRecyclerView;
    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final TextView mFooterView;
    /**
     * May be null; refresh and loadMore then do nothing.
     */
    private UpDownPullListener mUpDownPullListener;
    private boolean hasMore = true;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Reported through getPullRefreshEnable and getPushRefreshEnable.
     */
    private boolean pullRefreshEnable = true;
    private boolean pushRefreshEnable = true;

    public UpDownPullRecyclerView(Context context) {
        this(context, null);
    }

    public UpDownPullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayoutOnRefresh(this));
        mRecyclerView = new RecyclerView(context);
        // Defaults to a vertical list; setGridLayout replaces this layout manager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addOnScrollListener(new RecyclerViewOnScroll(this));
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A height of 0 with weight 1 gives the list all the height left after the footer.
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooterView = new TextView(context);
        mFooterView.setText("加载中…");
        mFooterView.setGravity(Gravity.CENTER);
        // The vertical padding is in raw pixels.
        mFooterView.setPadding(0, 16, 0, 16);
        // GONE takes no space, so the list fills the view until a load-more shows the footer.
        mFooterView.setVisibility(GONE);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }


    public void setGridLayout(int spanCount) {
        // Replaces the current layout manager with a grid of spanCount columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setColorSchemeResources(int... colorResIds) {
        mSwipeRefreshLayout.setColorSchemeResources(colorResIds);
    }

    public void setFooterViewTextColor(int colorResId) {
        mFooterView.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setFooterViewBackgroundColor(int colorResId) {
        mFooterView.setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setOnUpDownPullListener(UpDownPullListener listener) {
        mUpDownPullListener = listener;
    }

    public void setRefreshing(boolean isRefreshing) {
        // Sets the flag and the spinner together. setIsRefresh changes only the flag.
        isRefresh = isRefreshing;
        mSwipeRefreshLayout.setRefreshing(isRefreshing);
    }

    /**
     * 刷新或加载完成：收起刷新圈和底部提示
     */
    public void setPullLoadMoreCompleted() {
        // Clears both flags whichever operation finished, so one call ends either a refresh or a
        // load-more.
        isRefresh = false;
        isLoadMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mFooterView.setVisibility(GONE);
    }

    public boolean getPullRefreshEnable() {
        return pullRefreshEnable;
    }

    public boolean getPushRefreshEnable() {
        return pushRefreshEnable;
    }

    public void setSwipeRefreshEnable(boolean enable) {
        // Turns the pull-down gesture of the SwipeRefreshLayout on or off.
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        // Changes only the flag. The spinner keeps its state, unlike with setRefreshing.
        this.isRefresh = isRefresh;
    }

    public void refresh() {
        if (mUpDownPullListener != null) {
            mUpDownPullListener.onRefresh();
        }
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        // loadMore does not set this flag itself; setPullLoadMoreCompleted clears it.
        this.isLoadMore = isLoadMore;
    }

    public void loadMore() {
        if (mUpDownPullListener != null) {
            // The footer is shown only when a listener exists to do the load. It stays visible
            // until setPullLoadMoreCompleted hides it.
            mFooterView.setVisibility(View.VISIBLE);
            mUpDownPullListener.onLoadMore();
        }
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Implemented by the screen using the list to fetch the first page on onRefresh and the next
     * page on onLoadMore.
     */
    public interface UpDownPullListener {
        void onRefresh();

        void onLoadMore();
    }
}
