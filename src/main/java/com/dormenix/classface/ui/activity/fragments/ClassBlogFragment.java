/*
 * Shows a class's latest blog post, its latest class task, and who has and hasn't finished that
 * task. Cached rows from the local database are drawn first, and then fresh data is requested
 * through the view model. initData sets up the database, EventBus and list layouts, renders the
 * cache, then calls lazyInit. LiveData observers in initViewObservable take each response, clear
 * the matching cache table, save the new rows and redraw; a task response starts the two list
 * queries with the task's id. Views are refreshed again when the fragment becomes visible after at
 * least Constants.QUERY_TIME seconds, or after a re-login started by an EventBus
 * LoginResponsePost.
 */
package com.dormenix.classface.ui.activity.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenix.classface.MyApplication;
import com.dormenix.classface.R;
import com.dormenix.classface.bean.ClassBlogInfo;
import com.dormenix.classface.bean.ClassTaskInfo;
import com.dormenix.classface.bean.FinishedInfo;
import com.dormenix.classface.bean.LoginInfo;
import com.dormenix.classface.bean.UnFinishedInfo;
import com.dormenix.classface.dao.ClassBlog;
import com.dormenix.classface.dao.ClassTaskData;
import com.dormenix.classface.dao.FinishedData;
import com.dormenix.classface.dao.UnFinishedData;
import com.dormenix.classface.dao.dbmanager.Database;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.databinding.FragmentClassBlogBinding;
import com.dormenix.classface.databinding.ItemClassBlogBinding;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.entity.LoginResponsePost;
import com.dormenix.classface.model.ClassBlogModel;
import com.dormenix.classface.viewModel.ClassBlogItemVM;
import com.dormenix.classface.viewModel.ClassBlogViewModel;
import com.dormenix.classface.viewModel.FinishedTaskItemVM;
import com.dormenix.classface.viewModel.UnFinishedTaskItemVM;
import com.dormenix.edus.base.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班级博客
 */
public class ClassBlogFragment extends BaseFragment<FragmentClassBlogBinding, ClassBlogViewModel> {

    /**
     * Assigned in initData and set to null in onDestroy, so the cache and observer methods that
     * use it are only valid between those two calls.
     */
    Database database;

    /**
     * Lets setUserVisibleHint skip its first visible callback, since initData already started a
     * query.
     */
    private boolean isFirstVisible = true;

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_class_blog;
    }

    @Override
    public int initVariableId() {
        return 3;
    }

    @Override
    public ClassBlogViewModel initViewModel() {
        ClassBlogModel classBlogModel = new ClassBlogModel();

        ClassBlogViewModel cv = new ClassBlogViewModel(MyApplication.getApp(), classBlogModel);
        return cv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wall-clock milliseconds of the last lazyInit request; it stays 0 until the first request and
     * is read by setUserVisibleHint to decide on a refresh.
     */
    long queryTime = 0;

    /**
     * Only the blog and task queries start here; the finished and unfinished lists need a task id
     * and are requested from the task observer instead.
     */
    public void lazyInit() {
        if (viewModel == null) {
            return;
        }

        viewModel.queryClassBlog();
        viewModel.queryClassTaskByPage();

        //记录本次请求时间
        queryTime = System.currentTimeMillis();
    }

    @Override
    public void initData() {
        super.initData();

        //数据库
        database = DatabaseImpl.getInstance();

        // The check is needed because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Each RecyclerView gets its own LinearLayoutManager, because one LayoutManager cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.rcyFinished.setLayoutManager(linearLayoutManager);

        LinearLayoutManager unLlm = new LinearLayoutManager(requireContext());
        unLlm.setOrientation(RecyclerView.VERTICAL);
        binding.rcyUnfinished.setLayoutManager(unLlm);

        //获取缓存数据
        getCacheData();

        //懒加载
        lazyInit();
    }

    //Fragment 可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!isFirstVisible) {
                // Elapsed time in whole seconds; for example, a query at 10,000 ms and a callback
                // at 75,500 ms give 65, which re-queries if Constants.QUERY_TIME is 65 or less.
                long time = (System.currentTimeMillis() - queryTime) / 1000;
                Log.d("lazyInit", getClass().getSimpleName() + "  ===== time == " + time);
                if (time >= Constants.QUERY_TIME) {
                    lazyInit();
                }
            }
            // Set on every visible callback, so only the very first one is skipped.
            isFirstVisible = false;
        }
    }

    /**
     * Blog and task are drawn only when a cached row exists. Both lists are always passed on, even
     * when empty, so their no-data placeholders appear until the network answers.
     */
    void getCacheData() {
        //班级博客
        ClassBlog classBlog = database.queryClassBlog();
        if (classBlog != null) {
            // Rebuilds the network result type from the cached row so the same setClassBlog path
            // draws both cached and fresh data.
            ClassBlogInfo.ResultInfo resultInfo = new ClassBlogInfo.ResultInfo(classBlog.id, classBlog.classId, classBlog.content, classBlog.creator, classBlog.createTime, classBlog.posterImages);
            setClassBlog(resultInfo);
        }

        //班级任务
        ClassTaskData classTask = database.queryClassTask();
        if (classTask != null) {
            ClassTaskInfo.ResultInfo resultInfo = new ClassTaskInfo.ResultInfo(classTask.id, classTask.classId, classTask.title, classTask.content, classTask.beginTime, classTask.endTime,
                    classTask.completeNum, classTask.totalNum, classTask.status, classTask.createTime, classTask.creator, classTask.taskImages);

            setClassTask(resultInfo);
        }

        //已完成班级任务
        List<FinishedData> finishedInfoList = database.queryFinished();
        List<FinishedInfo.ResultInfo> finishedList = new ArrayList<>();
        if (finishedInfoList != null) {
            FinishedInfo.ResultInfo finishedResult;
            for (int i = 0; i < finishedInfoList.size(); i++) {
                FinishedData finishedInfo = finishedInfoList.get(i);
                finishedResult = new FinishedInfo.ResultInfo(finishedInfo.id, finishedInfo.parentId, finishedInfo.studentName, finishedInfo.parentImageUrl, finishedInfo.content, finishedInfo.completeTime);
                finishedList.add(finishedResult);
            }

        }
        // save is false here so rows just read from the cache are not inserted again.
        setFinishedData(finishedList, false);

        //未完成班级任务
        List<UnFinishedData> unFinishedInfoList = database.queryUnFinished();
        List<UnFinishedInfo.ResData> unFinishedList = new ArrayList<>();
        if (unFinishedInfoList != null) {
            UnFinishedInfo.ResData unFinishedResult;
            for (int i = 0; i < unFinishedInfoList.size(); i++) {
                // Only studentName is restored, matching the single field that setUnFinishedData
                // stores in UnFinishedData.
                unFinishedResult = new UnFinishedInfo.ResData();
                unFinishedResult.studentName = unFinishedInfoList.get(i).studentName;
                unFinishedList.add(unFinishedResult);
            }
        }
        setUnFinishedData(unFinishedList, false);
    }

    //班级博客
    void setClassBlog(ClassBlogInfo.ResultInfo classBlog) {
        // A null blog, from an empty cache or an empty response, hides the content and shows the
        // no-data view.
        if (classBlog != null) {   //博客存在
            binding.llClassBlogContent.setVisibility(View.VISIBLE);
            binding.viewClassblogNull.llNoData.setVisibility(View.GONE);

            viewModel.creator.set(getString(R.string.creater) + classBlog.creator);
            viewModel.content.set(classBlog.content);
            String createtime = DateUtils.dateToStrLong(classBlog.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日  HH:mm");
            String createTimeTxt = getString(R.string.createtime) + createtime;
            viewModel.createTime.set(createTimeTxt);


            // Old image items are removed first so redrawing (cache, then network) does not stack
            // duplicate images.
            binding.llClassblogs.removeAllViews();
            List<ClassBlogInfo.PosterImage> images = classBlog.posterImages;
            // The first image fills classBlogImage, and images 2 to 4 become weighted item views
            // in llClassblogs. For example, 6 images give size 4, and the loop over i = 1..3 adds
            // 3 items.
            if (images != null && images.size() > 0) {
                viewModel.classBlogImage.set(images.get(0).imageUrl);
                if (images.size() > 1) {
                    int size = images.size();
                    if (size > 4) {  //取4个
                        size = 4;
                    }
                    // One shared params object gives every item weight 1, so the added images
                    // split the row equally.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    //初始化 itemVM，并添加
                    for (int i = 1; i < size; i++) {
                        ItemClassBlogBinding itemClassBlogBinding =
                                DataBindingUtil.inflate(LayoutInflater.from(binding.getRoot().getContext()),
                                        R.layout.item_class_blog, null, false);

                        ClassBlogItemVM itemVM = new ClassBlogItemVM(viewModel, images.get(i).imageUrl);

                        itemClassBlogBinding.getRoot().setLayoutParams(layoutParams);
                        itemClassBlogBinding.setItemVM(itemVM);
                        binding.llClassblogs.addView(itemClassBlogBinding.getRoot());
                    }
                }
            }
        } else {
            binding.llClassBlogContent.setVisibility(View.GONE);
            binding.viewClassblogNull.llNoData.setVisibility(View.VISIBLE);
        }
    }

    //班级任务
    void setClassTask(ClassTaskInfo.ResultInfo classTask) {
        if (classTask != null) {
            viewModel.taskTitle.set(classTask.title);
            viewModel.taskContent.set(classTask.content);

            // Both counts are converted to float so the division is not integer division; for
            // example, 7 of 30 gives 23.33, which becomes rate 23. With totalNum 0 the float
            // result is NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
            float total = classTask.totalNum;
            float num = classTask.completeNum;

            int rate = (int) ((num / total) * 100.0f);
            binding.ivScale.setValue(rate);

            String rate_txt_prefix = getString(R.string.finish_scale);
            viewModel.scale.set(rate_txt_prefix + rate + "%");
            // Builds the bracketed "finished count / total" text using the same prefix string as
            // the percentage label.
            String rate_txt_num = "(" + rate_txt_prefix + classTask.completeNum + "一" + classTask.totalNum + getString(R.string.ming) + ")";
            viewModel.finishedTxt.set(rate_txt_num);

            // Begin and end dates arrive as yyyy-MM-dd and are shown as month and day only; the
            // creation time keeps hours and minutes.
            String begin_time = DateUtils.dateToStrLong(classTask.beginTime, "yyyy-MM-dd", "MM月dd日");
            String end_time = DateUtils.dateToStrLong(classTask.endTime, "yyyy-MM-dd", "MM月dd日");
            String createtime = DateUtils.dateToStrLong(classTask.createTime, "yyyy-MM-dd HH:mm:ss", "MM月dd日  HH:mm");
            viewModel.dateTime.set(begin_time + "一" + end_time);
            viewModel.taskCreateTime.set(createtime);
            List<ClassTaskInfo.TaskImage> taskImages = classTask.taskImages;
            // Only the first task image is shown; the rest are ignored here.
            if (taskImages != null && taskImages.size() > 0) {
                viewModel.taskImage.set(taskImages.get(0).imageUrl);
            }
        }
    }

    //已完成名单
    void setFinishedData(List<FinishedInfo.ResultInfo> finishedList, boolean save) {
        // Items are appended to viewModel.finishedList without clearing it. Network callers clear
        // the list first, while the cache load runs against the list as it stands.
        if (finishedList != null && finishedList.size() > 0) {
            binding.viewFinishedNull.llNoData.setVisibility(View.GONE);
            for (int i = 0; i < finishedList.size(); i++) {
                FinishedInfo.ResultInfo info = finishedList.get(i);
                FinishedTaskItemVM itemVM = new FinishedTaskItemVM(viewModel, info);
                viewModel.finishedList.add(itemVM);

                // When save is true, each shown row is also inserted into the cache; the observer
                // clears the finished table beforehand, so the cache holds only the latest
                // response.
                if (save) {
                    FinishedData finishedData = new FinishedData(info.id, info.parentId, info.studentName, info.parentImageUrl, info.content, info.completeTime);
                    database.insertFinished(finishedData);
                }
            }
        } else {
            binding.viewFinishedNull.llNoData.setVisibility(View.VISIBLE);
        }
    }

    //未完成名单
    void setUnFinishedData(List<UnFinishedInfo.ResData> data, boolean save) {
        // Works the same way as setFinishedData, but only studentName is written to the cache.
        if (data != null && data.size() > 0) {
            binding.viewUnfinishedNull.llNoData.setVisibility(View.GONE);
            for (int i = 0; i < data.size(); i++) {
                UnFinishedInfo.ResData resData = data.get(i);
                UnFinishedTaskItemVM itemVM = new UnFinishedTaskItemVM(viewModel, resData);
                viewModel.unfinishedList.add(itemVM);

                if (save) {
                    UnFinishedData unFinishedData = new UnFinishedData(resData.studentName);
                    database.insertUnFinished(unFinishedData);
                }
            }
        } else {
            binding.viewUnfinishedNull.llNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();

        //班级博客数据
        viewModel.classBlogMutableLiveData.observe(this, new Observer<ClassBlogInfo>() {
            @Override
            public void onChanged(ClassBlogInfo classBlogInfo) {
                // Only the first entry of resultList is treated as the current blog.
                List<ClassBlogInfo.ResultInfo> result_list = classBlogInfo.getResData().resultList;

                ClassBlogInfo.ResultInfo classBlog = null;
                database.clearClassBlog();
                if (result_list != null && result_list.size() > 0) { //博客存在
                    classBlog = result_list.get(0);

                    //存储数据
                    ClassBlog blog = new ClassBlog(classBlog.id, classBlog.classId, classBlog.content, classBlog.creator, classBlog.createTime, classBlog.posterImages);
                    database.insertClassBlog(blog);

                }

                setClassBlog(classBlog);

            }
        });

        //班级任务
        viewModel.classTaskListMutableLiveData.observe(this, new Observer<ClassTaskInfo>() {
            @Override
            public void onChanged(ClassTaskInfo classListInfo) {
                List<ClassTaskInfo.ResultInfo> result_list = classListInfo.getResData().resultList;

                // The task table is cleared even when the response is empty; in that case the
                // views keep the previous task's values and the lists are not re-queried.
                database.clearClassTask();
                if (result_list != null && result_list.size() > 0) {
                    //显示图片、文字
                    ClassTaskInfo.ResultInfo classTask = result_list.get(0);
                    setClassTask(classTask);

                    //加载已完成 未完成班级列表
                    viewModel.querySubmitClassTaskByPage(classTask.id);
                    viewModel.queryUnFinishedParentsList(classTask.id);


                    //缓存
                    if (classTask != null) {
                        ClassTaskData classTaskData = new ClassTaskData(classTask.id, classTask.classId, classTask.title, classTask.content, classTask.beginTime, classTask.endTime,
                                classTask.completeNum, classTask.totalNum, classTask.status, classTask.createTime, classTask.creator, classTask.taskImages);
                        database.insertClassTask(classTaskData);
                    }
                }
            }
        });

        //已完成班级任务
        viewModel.finishedInfoMutableLiveData.observe(this, new Observer<FinishedInfo>() {
            @Override
            public void onChanged(FinishedInfo finishedInfo) {
                // Clearing first makes each response replace the list rather than append to what
                // the cache load or an earlier response added.
                viewModel.finishedList.clear(); //当作刷新

                // The finished cache is cleared before setFinishedData saves the new rows, so
                // stale names don't stay next to new ones.
                database.clearFinished();
                List<FinishedInfo.ResultInfo> result_list = finishedInfo.getResData().resultList;

                setFinishedData(result_list, true);
            }
        });

        //未完成班级任务
        viewModel.unFinishedInfoMutableLiveData.observe(this, new Observer<UnFinishedInfo>() {
            @Override
            public void onChanged(UnFinishedInfo unFinishedInfo) {
                // A null response only shows the unfinished placeholder and leaves both the list
                // and the cache as they were.
                if (unFinishedInfo != null) {
                    viewModel.unfinishedList.clear(); //当作刷新

                    database.clearUnFinished();

                    // Unlike the other responses, getResData() here is the list itself rather than
                    // an object with a resultList.
                    List<UnFinishedInfo.ResData> list = unFinishedInfo.getResData();
                    setUnFinishedData(list, true);
                } else {
                    binding.viewUnfinishedNull.llNoData.setVisibility(View.VISIBLE);
                }
            }
        });

        //登录
        viewModel.loginLiveData.observe(this, new Observer<LoginInfo>() {
            // Runs after ajaxLogin succeeds, and it repeats every query that was cut short by the
            // expired login.
            @Override
            public void onChanged(LoginInfo info) {

                Log.d("relogin", "loginLiveData ==" + info.getResData().getMtk());
                //登录之后重新请求
                lazyInit();
            }
        });
    }

    /**
     * Delivered on the main thread because it works through the view model, whose login result
     * comes back through loginLiveData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void relogin(LoginResponsePost loginResponsePost) {
        Log.d("relogin", "relogin 请求");
        viewModel.ajaxLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the guarded register call in initData, so that EventBus no longer holds the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);

        database = null;
    }
}
