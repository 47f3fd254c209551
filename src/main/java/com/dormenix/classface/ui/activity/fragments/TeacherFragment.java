/*
 * Shows a class's teachers with today's attendance, drawn as rows of coloured blocks on an hourly
 * axis from 06:00 to 21:00. On init it first draws the teacher list cached in the local database,
 * then asks the view model for a fresh list. When that list arrives, a Handler sends one teacher's
 * leave and day-attendance queries every 50 ms. Once the last teacher's queries are out, each
 * response rebuilds every row and saves the teachers to the database. setData turns punches and
 * the first leave record into ordered time entries, initStatusView turns them into pixel blocks,
 * and getType picks each teacher card's current status.
 */
package com.dormenix.classface.ui.activity.fragments;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenix.classface.MyApplication;
import com.dormenix.classface.R;
import com.dormenix.classface.bean.AttendanceStatus;
import com.dormenix.classface.bean.LeaveApplyInfo;
import com.dormenix.classface.bean.LoginInfo;
import com.dormenix.classface.bean.OnedayAttendanceBean;
import com.dormenix.classface.dao.TeacherData;
import com.dormenix.classface.dao.dbmanager.Database;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.databinding.FragmentTeacherBinding;
import com.dormenix.classface.databinding.ItemAttendanceStatusBinding;
import com.dormenix.classface.databinding.ItemTeacherAttendanceBinding;
import com.dormenix.classface.databinding.ItemTimeBinding;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.entity.LoginResponsePost;
import com.dormenix.classface.model.TeacherModel;
import com.dormenix.classface.viewModel.TeacherAttendanceItemVM;
import com.dormenix.classface.viewModel.TeacherItemVM;
import com.dormenix.classface.viewModel.TeacherViewModel;
import com.dormenix.classface.viewModel.TimeItemVM;
import com.dormenix.edus.base.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherFragment extends BaseFragment<FragmentTeacherBinding, TeacherViewModel> {

    /**
     * Hourly axis labels, filled in initData; their count sets the number of intervals that
     * initStatusView divides the axis into.
     */
    String[] strTimes;
    /**
     * Milliseconds between two per-teacher query rounds in the handler chain.
     */
    final int DELAY_TIME = 50;
    Database database;
    /**
     * Index of the next teacher the handler will query. It is reset to 0 for each new teacher
     * list, and the response observers rebuild the rows only once it has reached the list size.
     */
    int queryIndex = 0;
    /**
     * Axis origin in minutes after midnight (360 = 06:00), recomputed from the first label; block
     * offsets are measured from it.
     */
    int time1 = 360;
    boolean isLandscape;
    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_teacher;
    }

    @Override
    public int initVariableId() {
        return 3;
    }

    @Override
    public TeacherViewModel initViewModel() {
        TeacherViewModel viewModel = new TeacherViewModel(MyApplication.getApp(), new TeacherModel());
        return viewModel;
    }

    /**
     * Lets setUserVisibleHint skip the first time the fragment becomes visible, because initData
     * has already queried by then.
     */
    private boolean isFirstVisible = true;
    /**
     * Wall-clock millis of the last teacher-list request, used to throttle refreshes when the
     * fragment becomes visible again.
     */
    long queryTime = 0;

    /**
     * Requests the teacher list and records when it did. It does nothing if the view model is not
     * created yet.
     */
    public void lazyInit() {
        Log.d("lazyInit", getClass().getSimpleName() + "  =====请求数据");
        if (viewModel == null){
            return;
        }
        viewModel.queryTeacherListByeClass();
        queryTime = System.currentTimeMillis();
    }

    /**
     * Current time in minutes and as "HH:mm", captured once in initData; every later status and
     * block calculation uses this captured moment, not the live clock.
     */
    int curTime;
    String curTimeStr;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
        database = DatabaseImpl.getInstance();
        // Registers only once, so a repeated initData does not double-register for relogin events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        strTimes = "06:00,07:00,08:00,09:00,10:00,11:00,12:00,13:00,14:00,15:00,16:00,17:00,18:00,19:00,20:00,21:00".split(",");
        if(strTimes.length > 0){
            time1 = DateUtils.getMinute(strTimes[0]);
        }
        curTime = DateUtils.getMinute(DateUtils.getStringDate("HH:mm"));
        curTimeStr=DateUtils.getStringDate("HH:mm");
        int orientation = getResources().getConfiguration().orientation;
        // Value 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape each teacher's timeline
        // runs horizontally and rows stack vertically; in portrait teachers form a 2-column grid
        // and each row's timeline runs vertically.
        if (orientation == 2) {
            isLandscape = true;
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(requireContext());
            layoutManager1.setOrientation(RecyclerView.VERTICAL);
            binding.rcyAttendance.setLayoutManager(layoutManager1);
            LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            binding.rcyTeachers.setLayoutManager(layoutManager);
        }else{
            isLandscape = false;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(),2);
            binding.rcyTeachers.setLayoutManager(gridLayoutManager);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(requireContext());
            layoutManager1.setOrientation(RecyclerView.HORIZONTAL);
            binding.rcyAttendance.setLayoutManager(layoutManager1);
        }
        // Time labels first, then cached rows so the screen is not empty, then the network request
        // that replaces them.
        addTimeView();
        getCacheData();
        lazyInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!isFirstVisible){
                // Elapsed seconds since the last request; for example 125000 ms gives 125,
                // compared with Constants.QUERY_TIME.
                long time = (System.currentTimeMillis() - queryTime) / 1000;
                Log.d("lazyInit", getClass().getSimpleName() + "  ===== time == " + time);
                if (time >= Constants.QUERY_TIME) {
                    lazyInit();
                }
            }
            isFirstVisible = false;
        }
    }

    void addTimeView() {
        binding.llTime.removeAllViews();
        for (int i = 0; i < strTimes.length; i++) {
            ItemTimeBinding timeBinding = DataBindingUtil.inflate(LayoutInflater.from(binding.getRoot().getContext()),
                    R.layout.item_time,
                    null,
                    false);
            TimeItemVM timeItemVM = new TimeItemVM(viewModel, strTimes[i]);
            // Weight 1 gives every label an equal share of llTime, so the 16 labels split its
            // length evenly.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT,1f);
            timeBinding.llTimeContent.setLayoutParams(params);
            timeBinding.setItemVM(timeItemVM);
            binding.llTime.addView(timeBinding.llTimeContent);
        }
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // The relogin event calls ajaxLogin; when the login result arrives, the teacher list is
        // fetched again.
        viewModel.loginLiveData.observe(this, new Observer<LoginInfo>() {
            @Override
            public void onChanged(LoginInfo loginInfo) {
                lazyInit();
            }
        });
        viewModel.leaveLiveData.observe(this, new Observer<LeaveApplyInfo>() {
            @Override
            public void onChanged(LeaveApplyInfo leaveApplyInfo) {
                // Responses can arrive before any teacher list exists; without this guard the size
                // check below would fail.
                if (viewModel.dataList == null)return;
                if (leaveApplyInfo != null) {
                    viewModel.setLeaveApplyInfo(leaveApplyInfo);
                }
                // Fires on each response that arrives after the last teacher's queries were sent,
                // so the rows are rebuilt until the last teacher's answers are in.
                if (queryIndex >= viewModel.dataList.size()){
                    isAdd = true;
                    initAttendanceView(viewModel.dataList,true);
                }
            }
        });
        viewModel.onedayAttendanceLiveData.observe(this, new Observer<OnedayAttendanceBean>() {
            @Override
            public void onChanged(OnedayAttendanceBean onedayAttendanceBean) {
                if (viewModel.dataList == null)return;
                if (onedayAttendanceBean != null) {
                    viewModel.setOnedayAttendanceBean(onedayAttendanceBean);
                }
                if (queryIndex >= viewModel.dataList.size()){
                    isAdd = true;
                    initAttendanceView(viewModel.dataList,true);
                }
            }
        });
        viewModel.teachersLiveData.observe(this, new Observer<List<TeacherData>>() {
            @Override
            public void onChanged(List<TeacherData> dataList) {
                // New list: restart the query chain from the first teacher, and drop old items and
                // the database cache so the rebuild can store fresh rows.
                queryIndex = 0;
                isAdd = false;
                viewModel.teacherItems.clear();
                database.clearTeacher();
                if (dataList != null && dataList.size() > 0) {
                    viewModel.dataList = dataList;
                    binding.viewTeacherNull.llNoData.setVisibility(View.GONE);
                    // Starts the per-teacher chain in handler; it runs after the loop below has
                    // built the teacher items.
                    handler.sendEmptyMessageDelayed(0,DELAY_TIME);
                    for (int i = 0; i < dataList.size(); i++) {
                        TeacherItemVM itemVM = new TeacherItemVM(viewModel, dataList.get(i));
                        viewModel.teacherItems.add(itemVM);
                    }
                } else {
                    binding.viewTeacherNull.llNoData.setVisibility(View.VISIBLE);
                }

            }
        });
    }
    /*获取本地缓存*/
    void getCacheData() {
        List<TeacherData> dataList = database.queryTeacherData();
        Log.d("TeacherData","TeacherData = " + dataList.size());
        viewModel.teacherItems.clear();
        if (dataList != null && dataList.size() > 0) {
            viewModel.dataList = dataList;
            binding.viewTeacherNull.llNoData.setVisibility(View.GONE);
            for (int i = 0; i < dataList.size(); i++) {
                TeacherItemVM itemVM = new TeacherItemVM(viewModel, dataList.get(i));
                viewModel.teacherItems.add(itemVM);
            }
        } else {
            binding.viewTeacherNull.llNoData.setVisibility(View.VISIBLE);
        }
        initAttendanceView(dataList,false);
    }

    /*考勤*/
    void initAttendanceView(List<TeacherData> dataList,boolean isAdd) {
        viewModel.attendanceItems.clear();
        for (int i = 0; i < dataList.size(); i++) {
            TeacherData data = dataList.get(i);
            ItemTeacherAttendanceBinding itemTeacherAttendanceBinding = DataBindingUtil.inflate(LayoutInflater.from(binding.getRoot().getContext()),
                    R.layout.item_teacher_attendance,
                    null,
                    false);

            TeacherAttendanceItemVM itemVM = new TeacherAttendanceItemVM(viewModel,data.name);
            RelativeLayout rlStatusView = initStatusView(data);
            itemVM.dynamicViews.set(rlStatusView);
            itemTeacherAttendanceBinding.setItemVM(itemVM);
            viewModel.attendanceItems.add(itemVM);
            if (isAdd) {
                database.insertTeacher(data);
            }

        }
        for (int i = 0; i < viewModel.teacherItems.size(); i++) {
            viewModel.teacherItems.get(i).setType(getType(dataList.get(i)));
        }
    }

    /**
     * Builds one teacher's row of blocks. A full-day leave or an empty record gives one
     * full-length block; otherwise each entry from setData draws a block from its own time up to
     * the next entry's time.
     */
    RelativeLayout initStatusView(TeacherData data) {
        /*请休假数据*/
        List<LeaveApplyInfo.ResultInfo> leaveInfoList = data.leaveList;
        /*打卡记录*/
        List<String> attendanceList = data.attendanceList;
        // Uses the measured size of the label strip, which is 0 before layout; in that case every
        // offset and width below comes out 0.
        int containerWidth = 0;
        if (isLandscape){//横屏
            containerWidth = binding.llTime.getWidth();
        }else{
            containerWidth = binding.llTime.getHeight();
        }
        int num = strTimes.length-1;
        // Pixels per minute. Example: size 1500 px with 15 intervals gives dl = 100; with dl_9 =
        // 18, divider = 1418 and dl1 = 1418 / 900 ≈ 1.576.
        int dl = containerWidth / num;
        int dl_9 = (int) getResources().getDimension(R.dimen.dp_9);
        int dl_12 = (int) getResources().getDimension(R.dimen.dp_12);
        int divider = containerWidth - dl + dl_9;
        float dl1 = (float) (divider) / (num * 60);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        RelativeLayout rlContainer = new RelativeLayout(binding.getRoot().getContext());
        rlContainer.setLayoutParams(layoutParams);
        int jobTime = DateUtils.getMinute(data.onTime);
        int offTime = DateUtils.getMinute(data.offTime);
        // No leave and no punches: a single type-10 block fills the row.
        if ((leaveInfoList == null || leaveInfoList.size() == 0) &&
                (attendanceList == null || attendanceList.size() == 0)){
            rlContainer.addView(initTextView(10, getString(R.string.str10), 0, MATCH_PARENT));
        }else{
            int startTime = 0;
            int endTime = 0;
            if (leaveInfoList != null && leaveInfoList.size() > 0) {
                String startTimeStr = DateUtils.dateToStrLong(leaveInfoList.get(0).startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                String endTimeStr = DateUtils.dateToStrLong(leaveInfoList.get(0).endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                startTime = DateUtils.getMinute(startTimeStr);
                endTime = DateUtils.getMinute(endTimeStr);
            }
            // Without leave, startTime and endTime stay 0, so this branch needs leave whose first
            // record starts by the shift start and ends at or after the shift end.
            if ((startTime <= jobTime && endTime >= offTime)) {
                /*全天请假*/
                if (leaveInfoList.get(0).leaveType == 2){
                    rlContainer.addView(initTextView(8, getString(R.string.str8), 0, MATCH_PARENT));
                }else  if (leaveInfoList.get(0).leaveType == 3){
                    rlContainer.addView(initTextView(6, getString(R.string.str6), 0, MATCH_PARENT));
                }else{
                    rlContainer.addView(initTextView(9, getString(R.string.str9), 0, MATCH_PARENT));
                }
            }else{
                List<AttendanceStatus> list = setData(data);
                // each entry spans from its own time to the next entry's time
                for (int i = 0,size = list.size(); i < size; ) {
                    // This local time1 shadows the field; the axis origin is read as this.time1.
                    int time1 = DateUtils.getMinute(list.get(i).time);
                    int type1 = list.get(i).type;
                    String typeTxt = getTypeTxt(type1);
                    // Example with origin 06:00 and dl1 ≈ 1.576: an 08:00 entry starts at (480 −
                    // 360) × 1.576 ≈ 189 px.
                    int startNum = (int) ((time1 - this.time1) * dl1);
                    i++;
                    if (i < size) {
                        int endNum = (int) ((DateUtils.getMinute(list.get(i).time) - this.time1) * dl1);
                        // The final entry only marks where the previous block ends. Every block
                        // except the one just before it is widened by dl_12, so it overlaps the
                        // next block.
                        if (i == size-1){
                            rlContainer.addView(initTextView(type1, typeTxt, startNum, (endNum - startNum)));
                        }else{
                            rlContainer.addView(initTextView(type1, typeTxt, startNum, (endNum - startNum)+dl_12));
                        }
                    }
                }
            }
        }
        return rlContainer;
    }

    /**
     * Label for a status type: 1 to 9 map to their own strings, and any other value, including 10,
     * gets str10.
     */
    private String getTypeTxt(int type1) {
        return type1 == 1 ? getString(R.string.str1) : type1 == 2 ?
                getString(R.string.str2) : type1 == 3 ?
                getString(R.string.str3) : type1 == 4 ?
                getString(R.string.str4) : type1 == 5 ?
                getString(R.string.str5) : type1 == 6 ?
                getString(R.string.str6) : type1 == 7 ?
                getString(R.string.str7) : type1 == 8 ?
                getString(R.string.str8) : type1 == 9 ?
                getString(R.string.str9) : getString(R.string.str10);
    }

    /**
     * 原始数据处理
     */
    private List<AttendanceStatus> setData(TeacherData data) {
        /*请休假数据*/
        List<LeaveApplyInfo.ResultInfo> leaveInfoList = data.leaveList;
        /*打卡记录*/
        List<String> attendanceList = data.attendanceList;
        int jobTime = DateUtils.getMinute(data.onTime);
        int offTime = DateUtils.getMinute(data.offTime);
        List<AttendanceStatus> list = new ArrayList<>();
        if (attendanceList != null && attendanceList.size() > 0) {
            int oneTime = DateUtils.getMinute(attendanceList.get(0));
            int lastTime = DateUtils.getMinute(attendanceList.get(attendanceList.size()-1));
            for (int i = 0; i < attendanceList.size(); i++) {
                // Punches alternate: the 1st, 3rd, … get type 1 and the 2nd, 4th, … get type 2.
                int type = i % 2 == 0 ? 1 : 2;
                list.add(new AttendanceStatus(attendanceList.get(i),type));
            }
        }
        int leaveType = 0;
        if (leaveInfoList != null && leaveInfoList.size() > 0) {/*有请假数据*/
            String startTimeStr = DateUtils.dateToStrLong(leaveInfoList.get(0).startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            String endTimeStr = DateUtils.dateToStrLong(leaveInfoList.get(0).endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            int startTime = DateUtils.getMinute(startTimeStr);
            int endTime = DateUtils.getMinute(endTimeStr);
            /*将休假时间内的考勤记录移除*/
            for (int i = 0; i < list.size(); i++) {
                int time1 = DateUtils.getMinute(list.get(i).time);
                // Drops punches strictly inside the leave and any punch exactly at its end; a
                // punch exactly at its start is kept.
                if ((time1 > startTime && time1 < endTime) || time1 == endTime) {
                    list.remove(i);
                    i--;
                }
            }
            if (leaveInfoList.get(0).leaveType == 2) {
                leaveType = 8;
            }else if (leaveInfoList.get(0).leaveType == 3) {
                leaveType = 6;
            }else{
                leaveType = 9;
            }
            // Leave starting by the shift start and ending by noon (720 minutes): the leave span
            // goes first, clamped to onTime, followed by an on-duty type-1 span from the leave
            // end. Other leave ranges not matched here add no leave entries, only the removal
            // above.
            if (startTime <= jobTime && endTime <= 12 * 60) {
                if (startTime < jobTime) {
                    startTimeStr = data.onTime;
                }
                list.add(0, new AttendanceStatus(startTimeStr,leaveType));
                list.add(1, new AttendanceStatus(endTimeStr,1));
                // A remaining first punch of type 1 would repeat the type-1 span just added, so it
                // is dropped.
                if (list.size() >= 3 && list.get(2).type == 1) {
                    list.remove(2);
                }
                if (attendanceList != null && attendanceList.size() > 0) {
                    // Parity of the original punch count, not of the trimmed list. Odd means still
                    // clocked in: extend to now, or past offTime add a type-4 span from offTime to
                    // now.
                    if (attendanceList.size() % 2 != 0) {
                        if (curTime <= offTime) {
                            list.add(new AttendanceStatus(curTimeStr,1));
                        } else {
                            list.add(new AttendanceStatus(data.offTime,4));
                            list.add(new AttendanceStatus(curTimeStr,4));
                        }
                    }else{
                        if (curTime <= offTime) {
                           list.add(new AttendanceStatus(curTimeStr,2));
                        }else{
                            list.add(new AttendanceStatus(data.offTime,2));
                        }
                    }
                }
            } else if (startTime >= 12 * 60) {
                for (int i = 0; i < list.size(); i++) {
                    int time1 = DateUtils.getMinute(list.get(i).time);
                    if (time1 > endTime) {
                        list.remove(i);
                        i--;
                    }
                }
                if (list.size()>1)list.get(list.size()-1).type = leaveType;
                endTimeStr = endTime > offTime ? data.offTime : endTimeStr;
                if (list.size()<=1){
                    list.add(new AttendanceStatus(startTimeStr,leaveType));
                }
                list.add(new AttendanceStatus(endTimeStr,leaveType));
            }
        } else {
            // No leave. Example: punches 08:00, 12:00, 13:00 with now 15:00 and offTime 17:00 give
            // 06:00/10, 08:00/1, 12:00/2, 13:00/1, 15:00/1.
            if (list.size() % 2 != 0) {
                if (curTime > offTime) {
                    // Past offTime while clocked in: the type-1 span stops at offTime, and offTime
                    // to now is drawn as type 4. The type-10 entry only marks the end.
                    list.add(new AttendanceStatus(data.offTime,4));
                    list.add(new AttendanceStatus(curTimeStr,10));
                } else {
                    list.add(new AttendanceStatus(curTimeStr,1));
                }
            } else {
                if (curTime > offTime) {
                    list.add(new AttendanceStatus(data.offTime,2));
                }else{
                    list.add(new AttendanceStatus(curTimeStr,2));
                }
            }
        }
        list.add(0,new AttendanceStatus(strTimes[0],10));
        return list;
    }
    
    /**
     * Current status for a teacher card. Leave covering the workday or the current moment wins;
     * otherwise the punch count's parity decides.
     */
    private int getType(TeacherData data) {
        /*请休假数据*/
        List<LeaveApplyInfo.ResultInfo> leaveInfoList = data.leaveList;
        /*打卡记录*/
        List<String> attendanceList = data.attendanceList;
        int jobTime = DateUtils.getMinute(data.onTime);
        int offTime = DateUtils.getMinute(data.offTime);
        if (leaveInfoList != null && leaveInfoList.size() > 0) {
            String startTimeStr = DateUtils.dateToStrLong(leaveInfoList.get(0).startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            String endTimeStr = DateUtils.dateToStrLong(leaveInfoList.get(0).endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            int startTime = DateUtils.getMinute(startTimeStr);
            int endTime = DateUtils.getMinute(endTimeStr);
            // leave covers the whole workday, or the current time falls within the leave
            if ((startTime <= jobTime && endTime >= offTime) || (curTime >= startTime && curTime <= endTime)){
                if (leaveInfoList.get(0).leaveType == 2) {
                    return 8;
                }else if (leaveInfoList.get(0).leaveType == 3) {
                    return 6;
                }else{
                    return 9;
                }
            }
        }
        if (attendanceList == null || attendanceList.size() <= 0)return 10;
        int size = attendanceList.size();
        int lastRecord = DateUtils.getMinute(attendanceList.get(size-1));
        // Example with offTime 17:00: three punches, the last at 13:00, and now 15:00 return 1;
        // the same at 18:00 returns 4.
        if (size % 2 != 0){/*奇数*/
            //上班状态
            if (lastRecord >= offTime)return 4;
            if (curTime >= offTime)return 4;
            return 1;
        }else{
            //下班状态
            if (lastRecord >= offTime)return 10;
            if (curTime >= offTime)return 10;
            return 2;
        }
    }

    /**
     * Creates one block. marginLeft is the offset along the timeline and width its length; in
     * portrait they become top margin and height. Labels show only in landscape, and only when the
     * block is wider than dp_30 or its width is 0 or negative.
     */
    private TextView initTextView(int type, String txt,int marginLeft,int width) {
        RelativeLayout.LayoutParams params2 =new RelativeLayout.LayoutParams(width, MATCH_PARENT);
        ItemAttendanceStatusBinding statusBinding = DataBindingUtil.inflate(LayoutInflater.from(binding.getRoot().getContext()),
                R.layout.item_attendance_status,
                null,
                false);
        TextView textView = statusBinding.tvTeacherStatus;
        RelativeLayout.LayoutParams params;
        if (isLandscape){
            params = new RelativeLayout.LayoutParams(width, MATCH_PARENT);
            params.leftMargin = marginLeft;
            int min = (int) getResources().getDimension(R.dimen.dp_30);
            if (width > 0 && width <= min)textView.setText("");
            else textView.setText(txt);
        }else{
            params = new RelativeLayout.LayoutParams(MATCH_PARENT, width);
            params.topMargin = marginLeft;
            textView.setText("");
        }
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        // The background is looked up by name, e.g. type 4 gives drawable shape_round4_7;
        // getIdentifier returns 0 when no such drawable exists.
        textView.setBackgroundResource(getResources().getIdentifier("shape_round"+
                type + "_"+7, "drawable", getContext().getPackageName()));
        return textView;
    }


    /**
     * Runs on the main thread for each LoginResponsePost event and logs in again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void relogin(LoginResponsePost loginResponsePost) {
        Log.d("relogin", "relogin 请求");
        viewModel.ajaxLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending messages are removed before the reference is cleared, so no queued message
        // reaches handleMessage afterwards.
        handler.removeMessages(0);
        handler = null;
        database = null;
    }

    boolean isAdd = false;
    /**
     * Uses the looper of the thread that constructs the fragment. Each message queries one teacher
     * and schedules the next; for 3 teachers, rounds run about 50, 100 and 150 ms after the list
     * arrives.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (queryIndex < viewModel.dataList.size()){
                viewModel.teacherId = viewModel.dataList.get(queryIndex).id;
                viewModel.queryAttendanceLeaveApplyByTeacherId();
                viewModel.queryOneDayAttendanceList();
                handler.sendEmptyMessageDelayed(0,DELAY_TIME);
                queryIndex++;
                // After the last teacher the message just scheduled is cancelled, which ends the
                // chain.
                if (queryIndex == viewModel.dataList.size()){
                    handler.removeMessages(0);
                }
            }else{
                handler.removeMessages(0);
            }
        }
    };
}
