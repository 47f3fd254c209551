/*
 * Holds the state of a class attendance screen: count strings, four student lists each paired with
 * a row layout, and two LiveData outputs. The constructor sets every count string to its resource
 * text formatted with 0. queryEntranceClassAttendance asks the model for today's attendance of the
 * class and delivers it to liveData, and ajaxLogin delivers a login result to loginLiveData.
 */
package com.dormenix.classface.viewModel;

import android.app.Application;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.lifecycle.MutableLiveData;

import com.dormenix.classface.R;
import com.dormenix.classface.bean.AttendanceInfo;
import com.dormenix.classface.bean.LoginInfo;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.model.AttendanceModel;
import com.dormenix.edus.base.utils.DateUtils;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class AttendanceViewModel extends BaseViewModel<AttendanceModel> {

    /**
     * Read from Constants.CLASS_ID once, when the view model is built; later changes to the
     * constant do not reach this instance.
     */
    String classId = Constants.CLASS_ID;

    public ObservableField<String> className = new ObservableField<>();

    //学生总人数
    public ObservableField<String> total = new ObservableField<>();
    //请假人数
    public ObservableField<String> leave = new ObservableField<>();
    //在校上学人数
    public ObservableField<String> atSchool = new ObservableField<>();
    //托管班人数
    public ObservableField<String> substitute = new ObservableField<>();
    //离校人数
    public ObservableField<String> leaveSchool = new ObservableField<>();

    //未确认考勤数量
    public ObservableField<String> unconfirmed = new ObservableField<>("0");
    //请假数量
    public ObservableField<String> leaveCount = new ObservableField<>("0");

    //请假列表
    public ObservableList<StudentItemVM> leaveStudents = new ObservableArrayList<>();
    /**
     * ItemBinding.of pairs the binding variable id with a row layout; leave and at-school rows
     * share one layout, while the two unconfirmed lists each use their own.
     */
    public ItemBinding<StudentItemVM> leaveItemBinding = ItemBinding.of(1,R.layout.item_student);
    //在校上学列表
    public ObservableList<StudentItemVM> atSchoolStudents = new ObservableArrayList<>();
    public ItemBinding<StudentItemVM> atSchoolItemBinding = ItemBinding.of(1,R.layout.item_student);
    //未确认考勤列表
    public ObservableList<StudentItemVM> unconfirmedStudents = new ObservableArrayList<>();
    public ItemBinding<StudentItemVM> unconfirmedItemBinding = ItemBinding.of(1,R.layout.item_student2);
    //未确认请假列表
    public ObservableList<StudentItemVM> unconfirmedLeaveStudents = new ObservableArrayList<>();
    public ItemBinding<StudentItemVM> unconfirmedLeaveItemBinding = ItemBinding.of(1,R.layout.item_student3);


    /**
     * The model posts the attendance result here; observers of this field get it.
     */
    public MutableLiveData<AttendanceInfo> liveData = new MutableLiveData<>();

    public MutableLiveData<LoginInfo> loginLiveData = new MutableLiveData<>();

    public AttendanceViewModel(Application application, AttendanceModel model) {
        super(application, model);
        // Each count string comes from a format resource given 0, unlike unconfirmed and
        // leaveCount, which start as the plain text "0".
        total.set(getApplication().getString(R.string.total,0));
        leave.set(getApplication().getString(R.string.leave,0));
        atSchool.set(getApplication().getString(R.string.atSchool,0));
        substitute.set(getApplication().getString(R.string.substitute,0));
        leaveSchool.set(getApplication().getString(R.string.leaveSchool,0));
    }

    public void queryEntranceClassAttendance(){
        // The current device time formatted as yyyy-MM-dd, so the query always covers the day of
        // the call.
        String curDate = DateUtils.getDateToString(System.currentTimeMillis(),"yyyy-MM-dd");
        model.queryEntranceClassAttendance(classId,curDate,liveData);
    }

    public void ajaxLogin(){
        model.ajaxLogin(loginLiveData);
    }
}
