/*
 * Holds the data for the teacher screen: the class's teacher list plus one teacher's leave
 * requests and attendance for today. Queries send the model the class id or teacherId with a
 * LiveData for the result. The view must set teacherId before querying by teacher and set dataList
 * before the two setters, which attach leave and attendance results to the matching entries in
 * dataList.
 */
package com.dormenix.classface.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.lifecycle.MutableLiveData;

import com.dormenix.classface.R;
import com.dormenix.classface.bean.LeaveApplyInfo;
import com.dormenix.classface.bean.LoginInfo;
import com.dormenix.classface.bean.OnedayAttendanceBean;
import com.dormenix.classface.dao.TeacherData;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.model.TeacherModel;
import com.dormenix.edus.base.utils.DateUtils;

import java.util.List;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.utils.StringUtils;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class TeacherViewModel extends BaseViewModel<TeacherModel> {
    public String teacherId;
    int pageNum = 1;
    /**
     * Leave queries ask for page 1 with at most 5 rows; nothing here changes these values.
     */
    int pageSize = 5;
    public List<TeacherData> dataList;
    String startTime ;
    String endTime ;
    String day ;
    String classId;
    public TeacherViewModel(@NonNull Application application, TeacherModel model) {
        super(application, model);
        classId = Constants.CLASS_ID;
    }

    //教师item集合
    public ObservableList<TeacherItemVM> teacherItems = new ObservableArrayList<>();
    //绑定教师ViewModel的ID 用于通知主界面跟新数据
    public ItemBinding<TeacherItemVM> teachersItemBinding = ItemBinding.of(1, R.layout.item_teacher);
    //教师考勤item集合
    public ObservableList<TeacherAttendanceItemVM> attendanceItems = new ObservableArrayList<>();
    //绑定教师考勤ViewModel的ID 用于通知主界面跟新数据
    public ItemBinding<TeacherAttendanceItemVM> attendanceItemBinding = ItemBinding.of(1, R.layout.item_teacher_attendance);

    public MutableLiveData<List<TeacherData>> teachersLiveData = new MutableLiveData<>();
    public MutableLiveData<LeaveApplyInfo> leaveLiveData = new MutableLiveData<>();
    public MutableLiveData<OnedayAttendanceBean> onedayAttendanceLiveData = new MutableLiveData<>();
    public MutableLiveData<LoginInfo> loginLiveData = new MutableLiveData<>();

    //更新教师请假信息
    public void setLeaveApplyInfo(LeaveApplyInfo leaveAppInfo) {
        // Without a teacher list there is nothing to attach results to, so the result is dropped.
        if (dataList == null) {
            return;
        }
        List<LeaveApplyInfo.ResultInfo> resultInfoList = leaveAppInfo.getResData().resultList;
        String tId = null;
        // The whole result list is keyed by the teacherId of its first entry; an empty or null
        // list leaves tId null, and the method returns.
        if (resultInfoList!=null && resultInfoList.size()>0) {
            tId = resultInfoList.get(0).teacherId;
        }
        if (StringUtils.isEmpty(tId)) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).id.equals(tId)) {
                // Each matching teacher gets the same list object, not a copy.
                dataList.get(i).leaveList = leaveAppInfo.getResData().resultList;
            }
        }
    }
    //更新教师考勤信息
    public void setOnedayAttendanceBean(OnedayAttendanceBean resData) {
        if (dataList == null) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            // Calls equals on the result's teacherId, so that id must be non-null; every entry
            // with the same id gets the attendance list.
            if (resData.getTeacherId().equals(dataList.get(i).id)) {
               dataList.get(i).attendanceList  = resData.getResData();
            }
        }
    }
    public void queryTeacherListByeClass() {
        model.queryTeacherListByeClass(classId, teachersLiveData);
    }
    public void queryAttendanceLeaveApplyByTeacherId() {
        // Covers today from 00:00:00 to 23:59:59, with both ends as "yyyy-MM-dd HH:mm:ss" strings.
        startTime = DateUtils.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd") + " 00:00:00";
        endTime = DateUtils.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd") + " 23:59:59";
        model.queryAttendanceLeaveApplyByTeacherId(teacherId, startTime, endTime, pageNum, pageSize, leaveLiveData );
    }

    public void queryOneDayAttendanceList() {
        // The day is today as yyyy-MM-dd, recomputed on each call.
        day = DateUtils.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd");
        model.queryOneDayAttendanceList(teacherId, day, onedayAttendanceLiveData);
    }
    public void ajaxLogin() {
        model.ajaxLogin(loginLiveData);
    }
}
