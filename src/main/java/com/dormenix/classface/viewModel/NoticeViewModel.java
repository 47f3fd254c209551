/*
 * Holds the data for the notice screen: school notices, class notices and this week's cookbook,
 * each as its own item list and LiveData. The constructor takes the class and school ids from
 * Constants and builds a label for the current week. Each query method passes the fixed paging
 * values and the stored ids to the model along with the LiveData that receives that query's
 * result. Nothing here fills the item lists, so the view must copy results from the LiveData into
 * them.
 */
package com.dormenix.classface.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.lifecycle.MutableLiveData;

import com.dormenix.classface.R;
import com.dormenix.classface.bean.ClassNoticeInfo;
import com.dormenix.classface.bean.CookBookInfo;
import com.dormenix.classface.bean.LoginInfo;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.model.NoticeModel;
import com.dormenix.edus.base.utils.DateUtils;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class NoticeViewModel extends BaseViewModel<NoticeModel> {
    /**
     * Paging never changes in this class, so every query asks for page 1 with at most 10 rows.
     */
    int pageNum = 1;
    int pageSize = 10;
    String classId;
    String schoolId;

    /**
     * Field initializers run before this body, so weekTime already exists when it is set here.
     */
    public NoticeViewModel(@NonNull Application application, NoticeModel model) {
        super(application, model);
        classId = Constants.CLASS_ID;
        schoolId = Constants.SCHOOL_ID;
        String startTime = DateUtils.getDateToString(DateUtils.getTimeOfWeekStart(), "MM月dd日");
        String endTime = DateUtils.getDateToString(DateUtils.getTimeOfWeekEnd(), "MM月dd日");
        // Joins the week's first and last day with "一", e.g. "03月04日一03月10日".
        weekTime.set(startTime+"一"+endTime);
    }
    //本周起止日期
    public ObservableField<String> weekTime = new ObservableField<>();

    /**
     * Filled by ajaxLogin; no other method here reads it.
     */
    public MutableLiveData<LoginInfo> loginLiveData = new MutableLiveData<>();
    /*
        通知信息
     */
    //学校通知item集合
    public ObservableList<ClassNoticeItemVM> schoolItems = new ObservableArrayList<>();
    //绑定学校通知ViewModel的ID 用于通知主界面跟新数据
    public ItemBinding<ClassNoticeItemVM> schoolItemBinding = ItemBinding.of(3, R.layout.item_class_notice);

    //班级通知item集合
    public ObservableList<ClassNoticeItemVM> classItems = new ObservableArrayList<>();
    //绑定班级通知ViewModel的ID 用于通知主界面跟新数据
    public ItemBinding<ClassNoticeItemVM> classItemBinding = ItemBinding.of(3, R.layout.item_class_notice);

    //本周食谱item集合
    public ObservableList<CookbookItemVM> cookItems = new ObservableArrayList<>();
    //绑定本周食谱ViewModel的ID 用于通知主界面跟新数据
    public ItemBinding<CookbookItemVM> cookItemBinding = ItemBinding.of(2, R.layout.item_cook);

    /**
     * School notices go to noticeLiveData and class notices to classNoticeLiveData, so each list
     * can be refreshed on its own.
     */
    public MutableLiveData<ClassNoticeInfo> noticeLiveData = new MutableLiveData<>();
    public MutableLiveData<ClassNoticeInfo> classNoticeLiveData = new MutableLiveData<>();
    public MutableLiveData<CookBookInfo> cookBookLiveData = new MutableLiveData<>();
    public SingleLiveEvent<ClassNoticeInfo.ResultInfo> itemClickEvent = new SingleLiveEvent<>();

    /**
     * The school-wide query is the only one that sends both schoolId and classId.
     */
    public void queryNoticeAll() {
        model.queryNoticeAll(pageNum, pageSize, schoolId, classId, noticeLiveData);
    }
    public void queryClassNotice() {
        model.queryClassNotice(pageNum, pageSize, classId, classNoticeLiveData);
    }
    /**
     * Unlike the weekTime label, the cookbook range uses yyyy-MM-dd, e.g. "2023-03-04" to
     * "2023-03-10", and is recomputed on each call, so it follows the week current at call time.
     */
    public void queryCookBook() {
        String startDate = DateUtils.getDateToString(DateUtils.getTimeOfWeekStart(), "yyyy-MM-dd");
        String endDate = DateUtils.getDateToString(DateUtils.getTimeOfWeekEnd(), "yyyy-MM-dd");
        model.queryCookBook(pageNum, pageSize, startDate, endDate, schoolId, cookBookLiveData);
    }

    public void ajaxLogin() {
        model.ajaxLogin(loginLiveData);
    }

}
