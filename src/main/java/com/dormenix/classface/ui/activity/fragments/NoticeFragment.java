/*
 * Shows school notices, class notices and a five-row weekly cookbook on one screen, first from the
 * local database and then from fresh results delivered by the view model. initData sets list
 * orientation from the screen orientation, schedules getCacheData shortly after, and calls
 * lazyInit, which fires the three view model queries and stamps queryTime. Each LiveData observer
 * clears its database table, rebuilds the view model item lists and writes the new data back, so
 * the next cache replay shows the last network result. A sticky EventBus login event triggers
 * ajaxLogin, and the login LiveData in turn reruns lazyInit.
 */
package com.dormenix.classface.ui.activity.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenix.classface.MyApplication;
import com.dormenix.classface.R;
import com.dormenix.classface.bean.ClassNoticeInfo;
import com.dormenix.classface.bean.CookBookInfo;
import com.dormenix.classface.bean.LoginInfo;
import com.dormenix.classface.dao.ClassNotice;
import com.dormenix.classface.dao.CookBook;
import com.dormenix.classface.dao.Notice;
import com.dormenix.classface.dao.dbmanager.Database;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.databinding.FragmentNoticeBinding;
import com.dormenix.classface.databinding.ItemCookBinding;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.entity.LoginResponsePost;
import com.dormenix.classface.model.NoticeModel;
import com.dormenix.classface.viewModel.ClassNoticeItemVM;
import com.dormenix.classface.viewModel.CookbookItemVM;
import com.dormenix.classface.viewModel.NoticeViewModel;
import com.dormenix.edus.base.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The generic arguments tie the generated layout binding to the NoticeViewModel that every method
 * below reads and fills.
 */
public class NoticeFragment extends BaseFragment<FragmentNoticeBinding,NoticeViewModel> {

    /**
     * Assigned in initData and set to null in onDestroy; the observers and cache methods call it
     * without a null check, so they rely on initData having run first.
     */
    Database database;


    @Override
    public NoticeViewModel initViewModel() {
        // Each call builds a fresh view model around the application instance and a new
        // NoticeModel.
        return new NoticeViewModel(MyApplication.getApp(), new NoticeModel());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Lets setUserVisibleHint skip the staleness check on its first visible call and only refresh
     * on later ones.
     */
    private boolean isFirstVisible = true;

    /**
     * Wall-clock milliseconds of the last lazyInit that reached the queries; stays 0 until then.
     */
    long queryTime=0;

    public void lazyInit() {
        Log.d("lazyInit",getClass().getSimpleName()+ "  =====请求数据");
        // Returning here also leaves queryTime unchanged, so the next visible hint still sees the
        // old timestamp and retries.
        if (viewModel == null) {
            return;
        }
        viewModel.queryNoticeAll();
        viewModel.queryClassNotice();
        viewModel.queryCookBook();
        // Stamped when the requests are issued, not when their results arrive.
        queryTime=System.currentTimeMillis();
    }





    @Override
    public void initData() {
        super.initData();
        database= DatabaseImpl.getInstance();
        // EventBus throws if the same subscriber registers twice, so the check keeps repeated
        // initData calls from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Landscape lays both lists out horizontally, any other orientation vertically; each
        // RecyclerView gets its own manager because one LayoutManager cannot be attached to two
        // views.
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(requireContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            binding.rcyClass.setLayoutManager(linearLayoutManager);
            LinearLayoutManager linearLayoutManager2=new LinearLayoutManager(requireContext());
            linearLayoutManager2.setOrientation(RecyclerView.HORIZONTAL);
            binding.rcySchools.setLayoutManager(linearLayoutManager2);
        }else {
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(requireContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            binding.rcyClass.setLayoutManager(linearLayoutManager);
            LinearLayoutManager linearLayoutManager2=new LinearLayoutManager(requireContext());
            linearLayoutManager2.setOrientation(RecyclerView.VERTICAL);
            binding.rcySchools.setLayoutManager(linearLayoutManager2);
        }




        // Runs getCacheData on the main thread about 100 ms later, after lazyInit below has
        // already been issued; addCookView reads tvWeek's height, which is 0 until layout and then
        // falls back to a fixed value.
        binding.cooksView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCacheData();
            }
        },100);
        lazyInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!isFirstVisible){
                // Whole seconds since the last query, e.g. a query 45,300 ms ago gives 45; a
                // refresh happens only when this reaches Constants.QUERY_TIME.
                long time=(System.currentTimeMillis()-queryTime)/1000;
                Log.d("lazyInit",getClass().getSimpleName()+ "  ===== time == "+time);
                if (time >=Constants.QUERY_TIME){
                    lazyInit();
                }
            }
            // Cleared on every visible hint, including the first, so only later hints can trigger
            // a refresh.
            isFirstVisible = false;
        }
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        viewModel.loginLiveData.observe(this, new Observer<LoginInfo>() {
            @Override
            public void onChanged(LoginInfo loginInfo) {
                // Any new login result reruns all three queries; the log line expects getResData
                // to be non-null.
                Log.d("relogin","loginLiveData =="+loginInfo.getResData().getMtk());
                lazyInit();
            }
        });
        viewModel.noticeLiveData.observe(this, new Observer<ClassNoticeInfo>() {
            @Override
            public void onChanged(ClassNoticeInfo noticeInfo) {
                Log.d("noticeLiveData",noticeInfo.getResData().toString());
                List<ClassNoticeInfo.ResultInfo> noticeInfos=noticeInfo.getResData().resultList;
                // The table is emptied before the list is checked, so a null or empty result
                // leaves no cached school notices for the next start.
                database.clearNotice();
                setNoticeData(noticeInfos,true);
            }
        });
        viewModel.classNoticeLiveData.observe(this, new Observer<ClassNoticeInfo>() {
            @Override
            public void onChanged(ClassNoticeInfo noticeInfo) {
                Log.d("noticeLiveData",noticeInfo.getResData().toString());
                List<ClassNoticeInfo.ResultInfo> noticeInfos=noticeInfo.getResData().resultList;
                // Same pattern as school notices, against the class notice table and classItems.
                database.clearClassNotice();
                setClassNoticeData(noticeInfos,true);
            }
        });
        viewModel.cookBookLiveData.observe(this, new Observer<CookBookInfo>() {
            @Override
            public void onChanged(CookBookInfo cookBookInfo) {
                database.clearCookbook();
                ArrayList<CookBookInfo.ResultInfo> cookInfos=cookBookInfo.getResData().resultList;
                // The table was already cleared above, yet returning here leaves cooksView holding
                // its previous rows while the empty view is shown on top.
                if (cookInfos == null || cookInfos.size() <= 0) {
                    binding.viewCookbookNull.llNoData.setVisibility(View.VISIBLE);
                    return;
                }
                binding.viewCookbookNull.llNoData.setVisibility(View.GONE);
                // Every returned entry is stored, unlike the notice paths, which store only the
                // displayed ones.
                addCookView(cookInfos);
                for (int i = 0; i < cookInfos.size(); i++) {

                    CookBookInfo.ResultInfo resultInfo = cookInfos.get(i);
                    CookBook cookBook=new CookBook(resultInfo.id,resultInfo.schoolId,resultInfo.classId,
                            resultInfo.cookTime,resultInfo.cookContent);
                    database.insertCookbook(cookBook);
                }
            }
        });
    }

    /**
     * Shows at most the first two class notices; inDb is true for network results, which are
     * stored, and false for cache replay, which must not write rows back. A null or empty list
     * only shows the empty view and leaves classItems as they were.
     */
    void setClassNoticeData(List<ClassNoticeInfo.ResultInfo> noticeInfos,boolean inDb) {
        if (noticeInfos == null || noticeInfos.size() <= 0) {
            binding.viewClassNoticeNull.llNoData.setVisibility(View.VISIBLE);
            return;
        }
        viewModel.classItems.clear();
        binding.viewClassNoticeNull.llNoData.setVisibility(View.GONE);
        int size = noticeInfos.size();
        // Example: five notices give size 2, so only items 0 and 1 are shown and, when inDb is
        // true, stored; the table therefore never holds more than two rows from this path.
        if (size > 2) {
            size = 2;
        }
        for (int i = 0; i < size; i++) {

            ClassNoticeInfo.ResultInfo resultInfo = noticeInfos.get(i);
            ClassNoticeItemVM itemVM = new ClassNoticeItemVM(viewModel, resultInfo);
            viewModel.classItems.add(itemVM);
            if (inDb){
                ClassNotice notice=new ClassNotice(resultInfo.id,resultInfo.schoolId,resultInfo.classId,
                        resultInfo.title,resultInfo.content,resultInfo.status,resultInfo.creator,
                        resultInfo.className,resultInfo.publisher,resultInfo.posterImages);

                database.insertClassNotice(notice);
            }

        }
    }

    /**
     * Mirror of setClassNoticeData for school notices, filling schoolItems and the Notice table
     * instead.
     */
    void setNoticeData(List<ClassNoticeInfo.ResultInfo> noticeInfos,boolean inDb) {
        if (noticeInfos == null || noticeInfos.size() <= 0) {
            binding.viewSchoolNoticeNull.llNoData.setVisibility(View.VISIBLE);
            return;
        }

        binding.viewSchoolNoticeNull.llNoData.setVisibility(View.GONE);
        viewModel.schoolItems.clear();
        int size = noticeInfos.size();
        if (size > 2) {
            size = 2;
        }
        for (int i = 0; i < size; i++) {

            ClassNoticeInfo.ResultInfo resultInfo = noticeInfos.get(i);
            ClassNoticeItemVM itemVM = new ClassNoticeItemVM(viewModel, resultInfo);
            viewModel.schoolItems.add(itemVM);
            if (inDb){
                Notice notice=new Notice(resultInfo.id,resultInfo.schoolId,resultInfo.classId,
                        resultInfo.title,resultInfo.content,resultInfo.status,resultInfo.creator,
                        resultInfo.className,resultInfo.publisher,resultInfo.posterImages);

                database.insertNotice(notice);
            }
        }
    }

    /**
     * Converts stored rows back into the network ResultInfo shape and feeds them through the same
     * display methods with inDb false. A null list skips its section; an empty one reaches the
     * setter, which shows the empty view.
     */
    void getCacheData(){
        List<Notice> noticeList=database.queryNotice();
        if (noticeList !=null){
            List<ClassNoticeInfo.ResultInfo> noticeInfos=new ArrayList<>();
            for (int i=0;i<noticeList.size();i++){
                Notice notice=noticeList.get(i);
                ClassNoticeInfo.ResultInfo resultInfo=new ClassNoticeInfo.ResultInfo(notice.id,
                        notice.schoolId,notice.classId,notice.title,notice.content,notice.status,
                        notice.creator,notice.className,notice.publisher,notice.posterImages);
                noticeInfos.add(resultInfo);
            }
            setNoticeData(noticeInfos,false);

        }

        List<ClassNotice> classNotices=database.queryClassNotice();
        if (classNotices !=null){
            List<ClassNoticeInfo.ResultInfo> noticeInfos=new ArrayList<>();
            for (int i=0;i<classNotices.size();i++){
                ClassNotice classNotice=classNotices.get(i);
                ClassNoticeInfo.ResultInfo resultInfo=new ClassNoticeInfo.ResultInfo(classNotice.id,
                        classNotice.schoolId,classNotice.classId,classNotice.title,classNotice.content,
                        classNotice.status,classNotice.creator,classNotice.className,classNotice.publisher,
                        classNotice.posterImages);
                noticeInfos.add(resultInfo);
            }
            setClassNoticeData(noticeInfos,false);
        }

        List<CookBook> cookBooks=database.queryCookbook();
        Log.d("cookbook","cookBooks = "+cookBooks.size());
        // The cookbook section toggles its own empty view here because addCookView never touches
        // it.
        if (cookBooks !=null && cookBooks.size()>0){
            binding.viewCookbookNull.llNoData.setVisibility(View.GONE);
            ArrayList<CookBookInfo.ResultInfo> cookbookInfos=new ArrayList<>();
            for (int i=0;i<cookBooks.size();i++){
                CookBook cookBook=cookBooks.get(i);
                CookBookInfo.ResultInfo infoResultInfo=new CookBookInfo.ResultInfo(cookBook.id,
                        cookBook.schoolId,cookBook.classId,cookBook.cookTime,cookBook.cookContent);
                cookbookInfos.add(infoResultInfo);
            }
            addCookView(cookbookInfos);
        }else {
            binding.viewCookbookNull.llNoData.setVisibility(View.VISIBLE);
        }
    }

    void addCookView22(ArrayList<CookBookInfo.ResultInfo> cookInfos) {
        binding.cooksView.removeAllViews();
        int height=binding.tvWeek.getHeight();
        if (height==0){
            height=98;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        int lineTop = getResources().getDimensionPixelOffset(R.dimen.dp_3);
        for (int i = 0; i < cookInfos.size(); i++) {
            CookBookInfo.ResultInfo resultInfo = cookInfos.get(i);

            ItemCookBinding cookBinding= DataBindingUtil.inflate(LayoutInflater.from(binding.getRoot().getContext()),
                    R.layout.item_cook,null,false);

            CookbookItemVM cookbookItemVM=new CookbookItemVM(viewModel,resultInfo);
            cookBinding.tvCookContent.setLayoutParams(layoutParams);
            cookBinding.tvCookContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            cookBinding.setCookItemVM(cookbookItemVM);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT);
            int week=DateUtils.getWeek(resultInfo.cookTime)-2;
            // week==0 表示周一，第一排分割线不显示；反之，下一排显示
            if (week==0){
                cookbookItemVM.isShow=false;
            }
            // height cook的内容高度
            // week  第几条内容，即在第几排

            params.topMargin = lineTop + week * height;
            cookBinding.llView.setLayoutParams(params);
            binding.cooksView.addView(cookBinding.llView);
        }
        Log.d("cookbook","cooksView.addView = "+cookInfos.size()+", getChildCount = "
                +binding.cooksView.getChildCount()+" , "+height);

    }

    /**
     * Always builds five equally weighted rows, indices 0 to 4, then places each entry in row
     * getWeek(cookTime) - 2. Example: getWeek returning 3 puts the entry in row 1; results outside
     * 0 to 4 are dropped, and when two entries map to the same row the later one wins.
     */
    void addCookView(ArrayList<CookBookInfo.ResultInfo> cookInfos) {
        binding.cooksView.removeAllViews();
        // Cleared together with the views so cookItems index i always matches the i-th row added
        // below.
        viewModel.cookItems.clear();
        int height=binding.tvWeek.getHeight();
        // tvWeek reports 0 before it is measured, so a fixed pixel height is used instead.
        if (height==0){
            height=98;
        }
        int lineTop = getResources().getDimensionPixelOffset(R.dimen.dp_2);
        // Weight 1 on every row lets the five rows share cooksView's height evenly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height+lineTop,1);

        for (int i=0;i<5;i++){

            ItemCookBinding cookBinding= DataBindingUtil.inflate(LayoutInflater.from(binding.getRoot().getContext()),
                    R.layout.item_cook,null,false);
            // Rows start without content; the loop below fills only days that have an entry, so
            // rows without one stay blank.
            CookbookItemVM cookbookItemVM=new CookbookItemVM(viewModel);
            cookBinding.setCookItemVM(cookbookItemVM);
            viewModel.cookItems.add(cookbookItemVM);
            int week=i;
            // week==0 表示周一，第一排分割线不显示；反之，下一排显示
            if (week==0){
                cookbookItemVM.isShow=false;
            }
            cookBinding.llView.setLayoutParams(layoutParams);
            binding.cooksView.addView(cookBinding.llView);
        }


        for (int i = 0; i < cookInfos.size(); i++) {
            CookBookInfo.ResultInfo resultInfo = cookInfos.get(i);
            int week=DateUtils.getWeek(resultInfo.cookTime)-2;

            // Guards against dates that map before the first row or past the fifth, which would
            // otherwise throw on get.
            if (week>-1 && week<viewModel.cookItems.size()){
                viewModel.cookItems.get(week).isShowContent=true;
                viewModel.cookItems.get(week).cookContent.set(resultInfo.cookContent);
            }
        }
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_notice;
    }

    @Override
    public int initVariableId() {
        // data binding variable id of the view model
        return 3;
    }


    /**
     * Being sticky, an earlier LoginResponsePost is delivered as soon as initData registers, so
     * ajaxLogin can run during setup; POSTING runs it on the poster's thread.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.POSTING)
    public void relogin(LoginResponsePost responsePost) {
        Log.d("relogin","relogin 请求");
        viewModel.ajaxLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData; clearing database releases the reference once the
        // fragment is gone.
        EventBus.getDefault().unregister(this);
        database=null;
    }
}
