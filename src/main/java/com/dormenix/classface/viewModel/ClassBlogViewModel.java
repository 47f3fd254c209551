/*
 * Holds the state of the class blog and homework screens: text fields for a post and a task,
 * completion-ratio text, three row lists with their layouts, and one LiveData per query. Each
 * query method passes the page values, the class id or a caller-given id to the model together
 * with its matching LiveData, which receives the result. pageNum starts at 1 and no method here
 * changes it.
 */
package com.dormenix.classface.viewModel;

import android.app.Application;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.lifecycle.MutableLiveData;

import com.dormenix.classface.R;
import com.dormenix.classface.bean.ClassBlogInfo;
import com.dormenix.classface.bean.ClassTaskInfo;
import com.dormenix.classface.bean.FinishedInfo;
import com.dormenix.classface.bean.LoginInfo;
import com.dormenix.classface.bean.UnFinishedInfo;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.model.ClassBlogModel;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class ClassBlogViewModel extends BaseViewModel<ClassBlogModel> {

    /**
     * Copied from Constants.CLASS_ID when the view model is built.
     */
    String classId = Constants.CLASS_ID;
    int pageNum = 1;
    /**
     * Only querySubmitClassTaskByPage uses pageSize; the blog and task-list queries pass the
     * literal 1 in that position.
     */
    int pageSize = 10;

    public ObservableField<String> creator = new ObservableField<>();
    public ObservableField<String> createTime = new ObservableField<>();
    public ObservableField<String> content = new ObservableField<>();
    public ObservableField<String> dateTime = new ObservableField<>();

    public ObservableField<String> scale = new ObservableField<>();
    public ObservableField<String> finishedTxt = new ObservableField<>();

    //家庭作业
    public ObservableField<String> taskTitle = new ObservableField<>();
    public ObservableField<String> taskCreateTime = new ObservableField<>();
    public ObservableField<String> taskContent = new ObservableField<>();
    public ObservableField<String> taskImage = new ObservableField<>();


    public ObservableField<String> classBlogImage = new ObservableField<>();

    public MutableLiveData<ClassBlogInfo> classBlogMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<ClassTaskInfo> classTaskListMutableLiveData = new MutableLiveData<>();
    /**
     * The task list and the task detail share the type ClassTaskInfo but have separate LiveData,
     * so each observer gets only its own result.
     */
    public MutableLiveData<ClassTaskInfo> classTaskInfoMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<FinishedInfo> finishedInfoMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<UnFinishedInfo> unFinishedInfoMutableLiveData = new MutableLiveData<>();


    public ObservableList<ClassBlogItemVM> classBlogItems = new ObservableArrayList<>();
    /**
     * Each list is paired with its own row layout through the same binding variable id.
     */
    public ItemBinding<ClassBlogItemVM> classBlogItemBinding = ItemBinding.of(1,R.layout.item_class_blog);

    public ObservableList<FinishedTaskItemVM> finishedList = new ObservableArrayList<>();
    public ItemBinding<FinishedTaskItemVM> finishedItemBinding = ItemBinding.of(1,R.layout.item_finished_task);

    public ObservableList<UnFinishedTaskItemVM> unfinishedList = new ObservableArrayList<>();
    public ItemBinding<UnFinishedTaskItemVM> unfinishedItemBinding = ItemBinding.of(1,R.layout.item_unfinished_task);

    public MutableLiveData<LoginInfo> loginLiveData = new MutableLiveData<>();


    public ClassBlogViewModel(Application application, ClassBlogModel model) {
        super(application, model);
        // scale starts as the resource text followed by "0%", and finishedTxt as the resource text
        // alone.
        scale.set(application.getString(R.string.finish_scale)+"0%");
        finishedTxt.set(application.getString(R.string.finish_scale));
    }
    //班级圈
    public void queryClassBlog(){
        model.queryClassBlog(pageNum,1,classId,classBlogMutableLiveData);
    }

    //家庭作业列表
    public void queryClassTaskByPage(){
        model.queryClassTaskByPage(pageNum,1,classId,classTaskListMutableLiveData);
    }

    //家庭作业详情
    public void queryClassTaskById(String id){
        model.queryClassTaskById(id,classTaskInfoMutableLiveData);
    }

    //已完成家庭作业列表
    public void querySubmitClassTaskByPage(String id){
        // Unlike the blog and task-list queries, these take an id from the caller instead of
        // classId.
        model.querySubmitClassTaskByPage(pageNum,pageSize,id,finishedInfoMutableLiveData);
    }

    //未完成作业列表
    public void queryUnFinishedParentsList(String id){
        model.queryUnFinishedParentsList(id,unFinishedInfoMutableLiveData);
    }


    public void ajaxLogin(){
        model.ajaxLogin(loginLiveData);
    }

}
