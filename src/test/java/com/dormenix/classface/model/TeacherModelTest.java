package com.dormenix.classface.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dormenix.classface.viewModel.TeacherViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 17's per-teacher answers: one LiveData per kind of answer serves every teacher in turn. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeacherModelTest extends ManagerApiTestBase {

    @Test
    public void answersOfTwoTeachersArrivingTogetherEachReachThePage() throws Exception {
        TeacherViewModel vm = new TeacherViewModel(app, new TeacherModel());
        vm.ajaxLogin();
        await(vm.loginLiveData);
        List<Object> leaves = new ArrayList<>();
        List<String> days = new ArrayList<>();
        vm.leaveLiveData.observeForever(leaves::add);
        vm.onedayAttendanceLiveData.observeForever(day -> days.add(day.getTeacherId()));
        for (String id : new String[] {"t1", "t2"}) {
            vm.teacherId = id;
            vm.queryAttendanceLeaveApplyByTeacherId();
            vm.queryOneDayAttendanceList();
        }
        // the four answers wait together on the main thread, as when it is busy drawing the rows
        for (int i = 0; i < 500 && server.calls().size() < 5; i++) Thread.sleep(10);
        Thread.sleep(500);
        until(() -> leaves.size() == 2 && days.size() == 2);
        assertEquals(2, leaves.size());
        assertEquals(2, days.size());
    }
}
