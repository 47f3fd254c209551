/*
 * Shows one class's attendance inside a ViewPager through an AttendanceViewModel. initData sets up
 * the lists and fills the screen from the AttendanceData cached in the database, or with blank
 * placeholders. It then requests fresh data. Each response on liveData replaces the cache and
 * redraws through setView, and a response with no payload resets the unconfirmed lists to
 * placeholders. A LoginResponsePost on the EventBus triggers a new login, and its result on
 * loginLiveData requests attendance again. Showing the page again refetches only after
 * Constants.QUERY_TIME seconds since the last request.
 */
package com.dormenix.classface.ui.activity.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dormenix.classface.MyApplication;
import com.dormenix.classface.R;
import com.dormenix.classface.bean.AttendanceInfo;
import com.dormenix.classface.dao.AttendanceData;
import com.dormenix.classface.dao.dbmanager.Database;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.databinding.FragmentAttendanceBinding;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.entity.LoginResponsePost;
import com.dormenix.classface.model.AttendanceModel;
import com.dormenix.classface.viewModel.AttendanceViewModel;
import com.dormenix.classface.viewModel.StudentItemVM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class AttendanceFragment
    extends me.goldze.mvvmhabit.base.BaseFragment<FragmentAttendanceBinding, AttendanceViewModel> {
  /**
   * Obtained in initData and set to null in onDestroy; the cache can only be used between those
   * two calls.
   */
  Database database;
  /**
   * Cleared on the first visible hint, so the first showing sends no request from
   * setUserVisibleHint; initData already requested.
   */
  private boolean isFirstVisible = true;//是否第一次显示
  //上次请求时间
  long queryTime = 0;

  @Override
  public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return R.layout.fragment_attendance;
  }

  @Override
  public int initVariableId() {
    return 3;
  }

  @Override
  public AttendanceViewModel initViewModel() {
    AttendanceViewModel attendanceViewModel = new AttendanceViewModel(MyApplication.getApp(), new AttendanceModel());
    return attendanceViewModel;
  }

  public void lazyInit() {
    // The hint can arrive before the base class has created the view model; then nothing is
    // requested and queryTime is left unchanged.
    if (viewModel == null) {
      return;
    }
    viewModel.queryEntranceClassAttendance();
    // Records when the request was sent, not when a response came back.
    queryTime = System.currentTimeMillis();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  //Viewpager 中 显示才请求
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      // Integer division floors the elapsed time: if QUERY_TIME were 60, a return after 59,900 ms
      // gives 59 and sends no request, while 60,000 ms gives 60 and does.
      if (!isFirstVisible && (System.currentTimeMillis() - queryTime) / 1000 >= Constants.QUERY_TIME) lazyInit();
      isFirstVisible = false;
    }
  }

  @Override
  public void initData() {
    super.initData();
    database = DatabaseImpl.getInstance();
    // Guarded so a repeated initData does not register twice, which EventBus rejects with an
    // exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    binding.rcyLeave.setLayoutManager(linearLayoutManager);
    LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(requireContext());
    linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
    binding.rcyAtSchool.setLayoutManager(linearLayoutManager1);
    LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(requireContext());
    linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
    binding.rcyUnconfirmedLeave.setLayoutManager(linearLayoutManager2);
    // Landscape uses a vertical list and puts the class name and status on one line; portrait uses
    // a two-column grid and breaks the line.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // 横向
      LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(requireContext());
      linearLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
      binding.rcyUnconfirmed.setLayoutManager(linearLayoutManager3);
      viewModel.className.set(Constants.CLASS_NAME + getString(R.string.str_status));
    } else {
      // 竖向
      binding.rcyUnconfirmed.setLayoutManager(new GridLayoutManager(requireContext(), 2));
      viewModel.className.set(Constants.CLASS_NAME + "\n" + getString(R.string.str_status));
    }
    // Cached data is drawn before the request so the screen is not empty while it runs.
    getCacheData();
    lazyInit();
  }

  /**
   * 查询数据库获取点名信息并更新view
   */
  void getCacheData() {
    AttendanceData attendanceData = database.queryAttendance();
    if (attendanceData == null) {
      // 无缓存时填充空白占位项
      for (int i = 0; i < 8; i++) {
        // No cache yet: 8 blank unconfirmed items and 6 blank unconfirmed-leave items keep the
        // grids filled.
        StudentItemVM item = new StudentItemVM(viewModel, new AttendanceInfo.StudentInfo());
        viewModel.unconfirmedStudents.add(item);
      }
      for (int i = 0; i < 6; i++) {
        StudentItemVM item = new StudentItemVM(viewModel, new AttendanceInfo.StudentInfo());
        viewModel.unconfirmedLeaveStudents.add(item);
      }
    } else {
      // Rebuilds a ResData from the cached row so cached and live data go through the same setView
      // path.
      AttendanceInfo.ResData resData =
          new AttendanceInfo.ResData(attendanceData.classId, attendanceData.className, attendanceData.total,
              attendanceData.unconfirmedList, attendanceData.leaveApplyList, attendanceData.atSchoolList,
              attendanceData.substituteApplyList, attendanceData.leaveSchoolList);
      setView(resData);
    }
  }

  private static int sizeOf(List<?> list) {
    // Treats a null list as empty, so counters show 0 instead of throwing.
    return list == null ? 0 : list.size();
  }

  void setView(AttendanceInfo.ResData resData) {
    // A null response leaves the view as it is. The counters below count a null list as zero.
    if (resData == null) return;
    viewModel.total.set(getString(R.string.total, resData.total));
    viewModel.leave.set(getString(R.string.leave, sizeOf(resData.leaveApplyList)));
    viewModel.atSchool.set(getString(R.string.atSchool, sizeOf(resData.atSchoolList)));
    viewModel.substitute.set(getString(R.string.substitute, sizeOf(resData.substituteApplyList)));
    viewModel.leaveSchool.set(getString(R.string.leaveSchool, sizeOf(resData.leaveSchoolList)));
    viewModel.unconfirmed.set(String.valueOf(sizeOf(resData.unconfirmedList)));
    viewModel.leaveCount.set(String.valueOf(sizeOf(resData.atSchoolList)));
    // All four lists are cleared before refilling, so repeated calls replace items instead of
    // appending duplicates.
    viewModel.leaveStudents.clear();
    viewModel.atSchoolStudents.clear();
    viewModel.unconfirmedStudents.clear();
    viewModel.unconfirmedLeaveStudents.clear();
    if (resData.leaveApplyList != null && resData.leaveApplyList.size() > 0) {
      // The "no data" views are toggled only for the leave and at-school lists; the unconfirmed
      // lists fall back to placeholders instead.
      binding.viewLeaveNull.llNoData.setVisibility(View.GONE);
      for (int i = 0; i < resData.leaveApplyList.size(); i++) {
        StudentItemVM item = new StudentItemVM(viewModel, resData.leaveApplyList.get(i));
        viewModel.leaveStudents.add(item);
      }
    } else {
      binding.viewLeaveNull.llNoData.setVisibility(View.VISIBLE);
    }
    if (resData.atSchoolList != null && resData.atSchoolList.size() > 0) {
      binding.viewAtschoolNull.llNoData.setVisibility(View.GONE);
      for (int i = 0; i < resData.atSchoolList.size(); i++) {
        StudentItemVM item = new StudentItemVM(viewModel, resData.atSchoolList.get(i));
        viewModel.atSchoolStudents.add(item);
      }
    } else {
      binding.viewAtschoolNull.llNoData.setVisibility(View.VISIBLE);
    }
    if (resData.unconfirmedList != null && resData.unconfirmedList.size() > 0) {
      for (int i = 0; i < resData.unconfirmedList.size(); i++) {
        StudentItemVM item = new StudentItemVM(viewModel, resData.unconfirmedList.get(i));
        viewModel.unconfirmedStudents.add(item);
      }
    } else {
      // An empty unconfirmed list becomes 8 blank items with isShow set to false after each is
      // added.
      for (int i = 0; i < 8; i++) {
        StudentItemVM item = new StudentItemVM(viewModel, new AttendanceInfo.StudentInfo());
        viewModel.unconfirmedStudents.add(item);
        item.isShow = false;
      }
    }
    if (resData.atSchoolList != null && resData.atSchoolList.size() > 0) {
      for (int i = 0; i < resData.atSchoolList.size(); i++) {
        StudentItemVM item = new StudentItemVM(viewModel, resData.atSchoolList.get(i));
        viewModel.unconfirmedLeaveStudents.add(item);
      }
    } else {
      // With no at-school students, 6 blank items fill this list.
      for (int i = 0; i < 6; i++) {
        StudentItemVM item = new StudentItemVM(viewModel, new AttendanceInfo.StudentInfo());
        viewModel.unconfirmedLeaveStudents.add(item);
      }
    }
  }

  @Override
  public void initViewObservable() {
    super.initViewObservable();
    //登陆成功后自动再请求点名
    viewModel.loginLiveData.observe(this, loginInfo -> {
      // Each login result requests attendance again and resets queryTime. The log line expects
      // getResData() to be non-null.
      Log.d("relogin", "loginLiveData ==" + loginInfo.getResData().getMtk());
      lazyInit();
    });
    viewModel.liveData.observe(this, attendanceInfo -> {
      AttendanceInfo.ResData resData = attendanceInfo.getResData();
      Log.d("Attendance", "获取数据 = "
          + (resData != null && resData.unconfirmedList != null ? resData.unconfirmedList.size() : 0));
      // The cache is cleared before every response, so a response with no payload leaves no cache
      // and the next getCacheData shows placeholders.
      database.clearAttendance();
      if (resData != null) {
        setView(resData);
        AttendanceData attendanceData =
            new AttendanceData(resData.classId, resData.className, resData.total, resData.unconfirmedList,
                resData.leaveApplyList, resData.atSchoolList, resData.substituteApplyList, resData.leaveSchoolList);
        database.insertAttendance(attendanceData);
      } else {
        // With no payload only the two unconfirmed lists are reset; counters and the other lists
        // keep their previous values.
        viewModel.unconfirmedStudents.clear();
        viewModel.unconfirmedLeaveStudents.clear();
        for (int i = 0; i < 8; i++) {
          StudentItemVM item = new StudentItemVM(viewModel, new AttendanceInfo.StudentInfo());
          viewModel.unconfirmedStudents.add(item);
        }
        for (int i = 0; i < 6; i++) {
          StudentItemVM item = new StudentItemVM(viewModel, new AttendanceInfo.StudentInfo());
          viewModel.unconfirmedLeaveStudents.add(item);
        }
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void relogin(LoginResponsePost msg) {
    Log.d("relogin", "relogin 请求");
    // The login result comes back through loginLiveData, which requests attendance again.
    viewModel.ajaxLogin();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in initData, so events stop reaching a destroyed fragment.
    EventBus.getDefault().unregister(this);
    database = null;
  }
}
