/*
 * Runs each class-board fragment (notices, teachers, attendance, class blog) inside a bare
 * FragmentActivity against the manager server from ManagerApiTestBase. Each fragment's view model
 * is read out of the mvvmhabit BaseFragment field by reflection. Each test waits with until for
 * the view model to fill and checks its rows and the server's call log. It then stops the server
 * and shows a new fragment of the same kind, expecting the same rows with no server. show()
 * destroys any earlier host first, so only one lives at a time, and closeHost destroys the last
 * host and clears sticky EventBus events.
 */
package com.dormenix.classface.ui.activity.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenix.classface.R;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.model.ManagerApiTestBase;
import com.dormenix.classface.server.ManagerServer;
import com.dormenix.classface.viewModel.AttendanceViewModel;
import com.dormenix.classface.viewModel.ClassBlogViewModel;
import com.dormenix.classface.viewModel.NoticeViewModel;
import com.dormenix.classface.viewModel.TeacherViewModel;
import com.dormenix.edus.base.DoorApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 16 to 20: each page of the class board fetches its rows from the manager stand-in (after
 * the 10005 refusal of the missing token and the re-login it sets off), caches them, and shows the
 * cached rows when the server is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoorApplication.class)
public class HomePagesTest extends ManagerApiTestBase {
    /**
     * The activity holding the fragment being tested; it is replaced on each show() call.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void device() {
        // Static values set before any page is shown in a test.
        Constants.SCHOOL_ID = "s1";
        Constants.CLASS_ID = "c1";
        Constants.CLASS_NAME = "一年级一班";
    }

    @After
    public void closeHost() {
        if (host != null) {
            host.pause().stop().destroy();
        }
        // Sticky events stay on the default bus across tests unless they are removed.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private <F extends Fragment> F show(F fragment) {
        // The earlier host is destroyed first, so the page shown from cache is the only one alive.
        if (host != null) {
            host.pause().stop().destroy();
        }
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment synchronously, so its view and view model exist when show
        // returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @SuppressWarnings("unchecked")
    private static <T> T viewModel(Fragment fragment) throws Exception {
        // The field is declared on BaseFragment, so it is looked up there rather than on the
        // fragment's own class. The cast is unchecked: asking for the wrong type fails only when
        // the result is used.
        Field field = me.goldze.mvvmhabit.base.BaseFragment.class.getDeclaredField("viewModel");
        field.setAccessible(true);
        return (T) field.get(fragment);
    }

    private List<String> callNames() {
        List<String> names = new ArrayList<>();
        // Call names in the order the server received them.
        for (ManagerServer.Call call : server.calls()) names.add(call.name);
        return names;
    }

    @Test
    public void noticePageShowsSchoolNoticesFirstTwoClassNoticesAndCookbookThenFromCache() throws Exception {
        NoticeViewModel vm = viewModel(show(new NoticeFragment()));
        until(() -> vm.classItems.size() > 0 && vm.schoolItems.size() > 0 && vm.cookItems.size() > 0);
        // the first queries had no token: refused with 10005, then the page logged in and asked again
        List<String> names = callNames();
        // An index of ajaxLogin above 0 means at least one call came before the login, and a
        // queryNoticeAll after it means a query was repeated after the login; the names are the
        // failure message.
        assertTrue(names.toString(), names.indexOf("ajaxLogin") > 0 && names.lastIndexOf("queryNoticeAll") > names.indexOf("ajaxLogin"));
        assertEquals(1, vm.schoolItems.size());
        assertEquals("寒假放假通知", vm.schoolItems.get(0).title);
        assertEquals(2, vm.classItems.size());
        assertEquals(5, vm.cookItems.size());
        // Captured from the live answers so the cached page can be compared with them row for row.
        String today = countFilled(vm);
        String classTitle = vm.classItems.get(0).title;

        server.stop();
        NoticeViewModel cached = viewModel(show(new NoticeFragment()));
        // the page reads its cache 100 ms after it is laid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        until(() -> cached.classItems.size() == 2 && cached.schoolItems.size() == 1 && cached.cookItems.size() == 5);
        assertEquals(classTitle, cached.classItems.get(0).title);
        assertEquals("寒假放假通知", cached.schoolItems.get(0).title);
        assertEquals(today, countFilled(cached));
    }

    /** The cookbook's filled weekday rows (today's dish lands on its weekday row, none at weekends). */
    private static String countFilled(NoticeViewModel vm) {
        StringBuilder rows = new StringBuilder();
        // Each row's cookContent is appended followed by '|'; five rows with only the second
        // holding A give "|A||||", and a null content appends the text null.
        for (int i = 0; i < vm.cookItems.size(); i++) rows.append(vm.cookItems.get(i).cookContent.get()).append('|');
        return rows.toString();
    }

    @Test
    public void teacherPageShowsEachTeachersDayThenFromCache() throws Exception {
        // 李强's sick leave covers his whole shift (08:00-17:00)
        edit("\"startTime\": \"{today} 13:00:00\", \"endTime\": \"{today} 17:00:00\"",
                "\"startTime\": \"{today} 07:00:00\", \"endTime\": \"{today} 18:00:00\"");
        TeacherViewModel vm = viewModel(show(new TeacherFragment()));
        until(() -> vm.attendanceItems.size() == 2 && "病假".equals(vm.teacherItems.get(1).statusTxt.get()));
        List<String> names = callNames();
        // Each of the two calls must appear exactly twice in the log.
        assertEquals(2, names.stream().filter("queryOneDayAttendanceList"::equals).count());
        assertEquals(2, names.stream().filter("queryAttendanceLeaveApplyByTeacherId"::equals).count());
        assertEquals("王芳", vm.attendanceItems.get(0).teacherName);
        assertEquals("李强", vm.attendanceItems.get(1).teacherName);
        // each teacher's hourly line holds at least one block (punch, leave or the day's state)
        assertTrue(((RelativeLayout) vm.attendanceItems.get(1).dynamicViews.get()).getChildCount() > 0);
        // the last teacher's answers arrive after the rows are first drawn, and still show
        assertEquals("病假", vm.teacherItems.get(1).statusTxt.get());
        // each drawn row holds its teacher's line, laid out with room for its first block
        RecyclerView rows = host.get().findViewById(R.id.rcyAttendance);
        // Advances the clock by 1 s so the RecyclerView lays out and measures its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each child is mapped back to its adapter position, so the check holds whatever order
            // the children are in.
            RelativeLayout line = vm.attendanceItems.get(rows.getChildAdapterPosition(rows.getChildAt(i))).dynamicViews.get();
            // assertSame requires the view model's own line instance, not a copy, to be the first
            // child of the row's second child.
            assertSame(line, ((ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(1)).getChildAt(0));
            // A height above 0 shows the first block was measured and laid out.
            assertTrue(line.getChildAt(0).getHeight() > 0);
        }

        server.stop();
        TeacherViewModel cached = viewModel(show(new TeacherFragment()));
        // The teachers' page is expected to rebuild both lists from its cache once the server is
        // stopped.
        until(() -> cached.attendanceItems.size() == 2);
        assertEquals(2, cached.teacherItems.size());
        assertEquals("李强", cached.attendanceItems.get(1).teacherName);
        assertEquals("病假", cached.teacherItems.get(1).statusTxt.get());
    }

    @Test
    public void attendancePageShowsClassTotalsAndStudentListsThenFromCache() throws Exception {
        AttendanceViewModel vm = viewModel(show(new AttendanceFragment()));
        // Waiting on the total alone; the other counts are checked afterwards.
        until(() -> "应到：3人".equals(vm.total.get()));
        assertEquals("请假：1人", vm.leave.get());
        assertEquals("在校：1人", vm.atSchool.get());
        assertEquals("代接：0人", vm.substitute.get());
        assertEquals("离校：0人", vm.leaveSchool.get());
        // The unconfirmed count is a bare number string, without the label the other counts carry.
        assertEquals("1", vm.unconfirmed.get());
        assertEquals(1, vm.leaveStudents.size());
        assertEquals(1, vm.atSchoolStudents.size());
        assertEquals(1, vm.unconfirmedStudents.size());

        server.stop();
        AttendanceViewModel cached = viewModel(show(new AttendanceFragment()));
        until(() -> "应到：3人".equals(cached.total.get()));
        assertEquals("在校：1人", cached.atSchool.get());
        assertEquals(1, cached.unconfirmedStudents.size());
    }

    @Test
    public void classBlogPageShowsLatestPostAndTaskCompletionThenFromCache() throws Exception {
        ClassBlogViewModel vm = viewModel(show(new ClassBlogFragment()));
        // Waits until the content, the scale and both lists are filled, so no check runs on a
        // half-filled model.
        until(() -> vm.content.get() != null && vm.scale.get() != null && vm.finishedList.size() > 0 && vm.unfinishedList.size() > 0);
        assertEquals("今天的春游大家玩得很开心！", vm.content.get());
        assertEquals("发布人：王芳", vm.creator.get());
        assertEquals("语文作业", vm.taskTitle.get());
        // One finished of three students gives 33%.
        assertEquals("完成率：33%", vm.scale.get());
        assertEquals(1, vm.finishedList.size());
        assertEquals(2, vm.unfinishedList.size());

        server.stop();
        ClassBlogViewModel cached = viewModel(show(new ClassBlogFragment()));
        // The cached page only needs the post's content and the completion rate to match.
        until(() -> cached.content.get() != null && cached.scale.get() != null);
        assertEquals("今天的春游大家玩得很开心！", cached.content.get());
        assertEquals("完成率：33%", cached.scale.get());
    }
}
