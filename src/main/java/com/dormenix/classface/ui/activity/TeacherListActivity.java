/*
 * Lists teachers in a two-column grid that supports pull-to-refresh and load-more, fetching pages
 * through TeacherListPresenter, whose replies arrive through the TeacherListView callbacks. The
 * page field controls merging: a reply while page is 0 replaces personDatas, and any later page is
 * appended to it. While the search box is shown with text in it, refresh and load-more query by
 * the last submitted keyword; otherwise they page through all teachers. The toolbar toggles search
 * or goes to FaceSettingActivity, and a DownLoadResponse on EventBus swaps this screen for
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
import com.dormenix.classface.adapter.TeacherAdapter;
import com.dormenix.classface.dao.Teacher;
import com.dormenix.classface.entity.DownLoadResponse;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.activity.presenter.TeacherListPresenter;
import com.dormenix.classface.ui.activity.view.TeacherListView;
import com.dormenix.classface.ui.widget.pullloadrecyclerview.UpDownPullRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 教师列表
 */
public class TeacherListActivity extends BaseActivity implements TeacherListView {


    private TextView toolbarTv;
    private SearchView searchView;
    private ImageView toolbar_search;
    private ImageView toolbar_back;
    private UpDownPullRecyclerView rv;


    /**
     * Shared with TeacherAdapter; it is cleared and appended in place, then the adapter is
     * notified.
     */
    private List<Teacher> personDatas = new ArrayList<>();
    private TeacherListPresenter persenter;
    private TeacherAdapter userAdapter;
    /**
     * Page of the most recent request; 0 means the next reply overwrites the list.
     */
    private int page = 0;
    /**
     * Set only on search submit; later pages of a search reuse this value.
     */
    private String keyword = "";


    @Override
    public void init() {
        // onStart checks isRegistered before registering, so this early registration is not
        // repeated.
        EventBus.getDefault().register(this);
        toolbarTv = findViewById(R.id.toolbar_tv);
        searchView = findViewById(R.id.searchview);
        toolbar_search = findViewById(R.id.toolbar_sear_img);
        toolbar_back = findViewById(R.id.toolbar_img);
        rv = findViewById(R.id.recyler);
        rv.setGridLayout(2);
        rv.addItemDecoration(new ItemDecoration());
        rv.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        rv.setFooterViewTextColor(android.R.color.holo_blue_light);
        rv.setFooterViewBackgroundColor(R.color.load_more_bg);
        userAdapter = new TeacherAdapter(this, personDatas);
        rv.setAdapter(userAdapter);
        persenter = new TeacherListPresenter(this);
        SpannableString textNewUser = new SpannableString(getResources().getString(R.string.search_example));
        searchView.setQueryHint(textNewUser);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting resets paging so the first reply replaces the old list; returning
                // false keeps SearchView's own submit handling.
                page = 0;
                keyword = query;
                rv.setRefreshing(true);
                persenter.queryPersonByNameOrType(keyword, page);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // The initial load asks for page 0 of all teachers.
        persenter.queryAllperson(page);
        rv.setOnUpDownPullListener(new UpDownPullRecyclerView.UpDownPullListener() {
            @Override
            public void onRefresh() {
                page = 0;
                // Without visible, non-empty search text the refresh reloads page 0 of the full
                // list instead.
                if (searchView.getVisibility() == View.VISIBLE && !searchView.getQuery().toString().isEmpty()) {
                    persenter.queryPersonByNameOrType(keyword, page);
                } else {
                    persenter.queryAllperson(page);
                }
            }

            @Override
            public void onLoadMore() {
                if (searchView.getVisibility() == View.VISIBLE && !searchView.getQuery().toString().isEmpty()) {
                    // Pre-increment sends the next page, e.g. 2 after 1, and that reply is
                    // appended.
                    persenter.queryPersonByNameOrType(keyword, ++page);
                } else {
                    persenter.queryAllperson(++page);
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
        // Unregistering here means events are received only while the screen is started.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.toolbar_img)
    public void gobackImg() {
        // When searching, the back icon hides and clears the search box, restores the search icon
        // and reloads all teachers from page 0; otherwise it opens FaceSettingActivity and closes
        // this screen.
        if (searchView.getVisibility() == View.VISIBLE) {
            toolbar_back.setImageResource(R.mipmap.back);
            toolbar_search.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            searchView.onActionViewCollapsed();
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
        // With search open, the back icon takes the callin image and a tap on it closes the
        // search.
        toolbar_back.setImageResource(R.mipmap.callin);
        toolbar_search.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        searchView.onActionViewExpanded();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_userlist;
    }

    @Override
    public void textViewShowPersonSize(int size) {
        String show = getString(R.string.teacherList);
        // For example, 7 teachers gives the teacherList label followed by " ( 7 )".
        toolbarTv.setText(show + " ( " + size + " )");
    }

    @Override
    public void showAllPerson(List<Teacher> list) {
        // A null reply keeps the current list but still ends the indicator.
        if (list != null) {
            if (page == 0) {
                personDatas.clear();
            }
            personDatas.addAll(list);
            userAdapter.notifyDataSetChanged();
        }
        refreshOrLoadCompleted();
    }

    @Override
    public void queryPersonByNameOrTypeResult(List<Teacher> userData) {
        if (userData != null) {
            // A reply while page is 0 replaces the list; a later page adds to it.
            if (page == 0) {
                personDatas.clear();
            }
            personDatas.addAll(userData);
            userAdapter.notifyDataSetChanged();
        }
        // Ends the indicator for a search reply as well, including a null one.
        refreshOrLoadCompleted();
    }

    /**
     * 刷新，加载数据完成
     */
    public void refreshOrLoadCompleted() {
        // After 500 ms, runOnUiThread notifies the adapter and resets the pull state on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TeacherListActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        userAdapter.notifyDataSetChanged();
                        rv.setPullLoadMoreCompleted();
                    }
                });
            }
        }, 500);
    }

    /**
     * Delivered on the main thread, so the activity switch runs there no matter which thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downLoadFaceFeature(DownLoadResponse response) {
        startActivity(new Intent(this, DownLoadActivity.class));
        finish();
    }

}
