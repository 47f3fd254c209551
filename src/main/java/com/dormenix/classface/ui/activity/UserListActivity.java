/*
 * Shows StudentParent records in a two-column grid with pull-to-refresh and load-more, fetched
 * through UserListPresenter either as the full list or filtered by a search keyword. The page
 * field ties requests to results: a new search, a refresh or closing search resets it to 0,
 * load-more raises it, and each result callback clears the list only when page is 0 before
 * appending. The toolbar swaps between a search icon and a SearchView, and back first closes
 * search before leaving for FaceSettingActivity. A DownLoadResponse event on EventBus opens
 * DownLoadActivity.
 */
package com.dormenix.classface.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import butterknife.OnClick;

import com.dormenix.classface.R;
import com.dormenix.classface.adapter.ItemDecoration;
import com.dormenix.classface.adapter.UserAdapter;
import com.dormenix.classface.dao.StudentParent;
import com.dormenix.classface.entity.DownLoadResponse;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.activity.presenter.UserListPresenter;
import com.dormenix.classface.ui.activity.view.UserListView;
import com.dormenix.classface.ui.widget.pullloadrecyclerview.UpDownPullRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserListActivity extends BaseActivity implements UserListView {
    private SearchView searchView;
    private TextView toolbarTv;
    private ImageView toolbar_search;
    private ImageView toolbar_back;

    /**
     * Owned here and shared with the adapter: it is changed in place and the adapter is then told
     * to redraw, never replaced.
     */
    private List<StudentParent> personDatas = new ArrayList<>();

    private UpDownPullRecyclerView rv;
    private UserAdapter userAdapter;
    private UserListPresenter persenter;
    /**
     * 0 is the first page; results for page 0 replace the list, and results for later pages are
     * appended.
     */
    private int page = 0;//请求第几页
    /**
     * Holds the last submitted query; refresh and load-more reuse it rather than reading the text
     * box.
     */
    private String keyword = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_userlist;
    }

    @Override
    public void init() {
        // Registered here and again in onStart after each onStop. onStart checks isRegistered
        // first because EventBus throws when the same subscriber is registered twice.
        EventBus.getDefault().register(this);
        toolbarTv = findViewById(R.id.toolbar_tv);
        searchView = findViewById(R.id.searchview);
        toolbar_search = findViewById(R.id.toolbar_sear_img);
        toolbar_back = findViewById(R.id.toolbar_img);
        rv = findViewById(R.id.recyler);

        rv.setGridLayout(2);
        rv.addItemDecoration(new ItemDecoration());
        rv.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        rv.setFooterViewTextColor(android.R.color.holo_blue_light);
        rv.setFooterViewBackgroundColor(R.color.load_more_bg);

        userAdapter = new UserAdapter(this, personDatas);
        rv.setAdapter(userAdapter);

        persenter = new UserListPresenter(this);

        /*!
         *  search
         */
        SpannableString ss = new SpannableString(getResources().getString(R.string.search_example));
        searchView.setQueryHint(ss);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String key) {
                // A new search restarts at page 0, so its result replaces the current list.
                page = 0;
                keyword = key;
                rv.setRefreshing(true);
                persenter.queryPersonByNameOrType(keyword, page);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Initial load of the first page of all records.
        persenter.queryAllperson(page);// initialization

        /**
         * 上拉加载 ,下拉刷新
         */
        rv.setOnUpDownPullListener(new UpDownPullRecyclerView.UpDownPullListener() {
            @Override
            public void onRefresh() {
                page = 0;//初始化page
                // The mode comes from the visible search box having text, but the request sends
                // the stored keyword, so text that was typed and not submitted is not used.
                if (searchView.getVisibility() == View.VISIBLE
                        && !searchView.getQuery().toString().isEmpty()) {
                    persenter.queryPersonByNameOrType(keyword, page);
                } else {
                    persenter.queryAllperson(page);
                }
            }

            @Override
            public void onLoadMore() {
                if (searchView.getVisibility() == View.VISIBLE
                        && !searchView.getQuery().toString().isEmpty()) {
                    // Example: after the first page, load-more requests page 1; because page is no
                    // longer 0, the callback appends instead of clearing.
                    page = page + 1;
                    persenter.queryPersonByNameOrType(keyword, page);
                } else {
                    page = page + 1;
                    persenter.queryAllperson(page);
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here means download events are only handled while the screen is visible;
        // onStart registers again.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.toolbar_img)
    public void gobackImg() {
        // While search is open, back closes it and reloads all records instead of leaving the
        // screen.
        if (searchView.getVisibility() == View.VISIBLE) {
            toolbar_back.setImageResource(R.mipmap.back);
            toolbar_search.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            searchView.onActionViewCollapsed();
            // Emptying the query makes later refreshes and load-mores take the load-all branch.
            searchView.setQuery("", true);
            page = 0;
            rv.setRefreshing(true);
            persenter.queryAllperson(page);
        } else {
            startActivity(new Intent(this, FaceSettingActivity.class));
            finish();
        }
    }

    @OnClick(R.id.toolbar_sear_img)
    public void onSearch() {
        // Swaps the back icon while search is open, which gobackImg uses to decide whether to
        // close search or leave.
        toolbar_back.setImageResource(R.mipmap.callin);
        toolbar_search.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        searchView.onActionViewExpanded();
    }

    @Override
    public void textViewShowPersonSize(int result) {
        String parentList = getString(R.string.parentList);
        // Example: a result of 25 gives the parentList string followed by " ( 25 )".
        toolbarTv.setText(parentList + " ( " + result + " )");
    }

    @Override
    public void showAllPerson(List<StudentParent> students) {
        // A null result leaves the list untouched, but the pull indicators are still finished
        // below.
        if (students != null) {
            //返回的结果要加入必须先清理原有数据判断是否第一页 第一页清理旧数据,否者新数据追加
            if (page == 0)
                personDatas.clear();
            personDatas.addAll(students);
            userAdapter.notifyDataSetChanged();
        }
        refreshOrLoadCompleted();

    }

    @Override
    public void queryPersonByNameOrTypeResult(List<StudentParent> result) {

        if (result != null) {
            //返回的结果要加入必须先清理原有数据判断是否第一页 第一页清理旧数据,否者新数据追加
            if (page == 0)
                personDatas.clear();
            personDatas.addAll(result);
            userAdapter.notifyDataSetChanged();
        }
        refreshOrLoadCompleted();
    }

    public void refreshOrLoadCompleted() {
        // Waits 500 ms before redrawing and ending the refresh or load-more indicator, so the
        // indicator stays visible for that long even when results return at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userAdapter.notifyDataSetChanged();
                        rv.setPullLoadMoreCompleted();
                    }
                });
            }
        }, 500); //延时500毫秒
    }

    /**
     * Delivered on the main thread; opens the download screen and finishes this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downLoadFaceFeature(DownLoadResponse response) {
        startActivity(new Intent(this, DownLoadActivity.class));
        finish();
    }

}
