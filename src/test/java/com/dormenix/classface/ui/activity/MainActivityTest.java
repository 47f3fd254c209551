/*
 * Drives MainActivity, the class board, with the manager server from ManagerApiTestBase as its
 * weather and network-time host. start sets Constants.WEB_VALUE, builds the board and waits for
 * the weather, and close destroys it and resets the static flags. The page turns are driven by
 * backdating pageTime and running the main looper for 500 ms. Network-time results reach the board
 * as messages to timeHandler.
 */
package com.dormenix.classface.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dormenix.classface.R;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.model.ManagerApiTestBase;
import com.dormenix.classface.ui.activity.fragments.AttendanceFragment;
import com.dormenix.classface.ui.activity.fragments.ClassBlogFragment;
import com.dormenix.classface.ui.activity.fragments.NoticeFragment;
import com.dormenix.edus.base.DoorApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.regex.Pattern;

/** Job 7: the class board with the manager stand-in as its weather and network-time host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoorApplication.class)
public class MainActivityTest extends ManagerApiTestBase {
    /**
     * Kept in a field so close() can destroy the board; a test that destroys it itself sets this
     * to null.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void board() {
        // Set before each board is built, so any update request goes to this local address.
        System.setProperty("classface.update.url", "http://127.0.0.1:1/");
        Constants.FACE_OFF = false;
        // The page-turn tests backdate pageTime against this 15000 ms value.
        Constants.PLAY_TIME = 15000;
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // WEB_VALUE and FACE_OFF are static, so they are reset here for the next test.
        Constants.WEB_VALUE = "";
        Constants.FACE_OFF = false;
    }

    /**
     * WEB_VALUE is set before the board is built, since it decides the pages; waiting for the
     * weather also means the request to the manager host has come back.
     */
    private void start(String webValue) throws Exception {
        Constants.WEB_VALUE = webValue;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        until(() -> activity.viewModel.weather.get() != null);
    }

    /** Lets the page poll run once PLAY_TIME has passed (or not) since the last turn. */
    private void pollAfter(long elapsed) {
        // Backdating pageTime stands in for waiting; idleFor then runs the main-looper tasks due
        // within 500 ms, including the page poll.
        activity.pageTime = System.currentTimeMillis() - elapsed;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void boardShowsClockWeatherOfTheDistrictAndTurnsPagesInWebValueOrder() throws Exception {
        // Five codes give three pages, Attendance, Notice and ClassBlog in that order, so a
        // repeated or unmatched code adds no page.
        start("3,1,3,9,4");
        assertEquals(3, activity.fragments.size());
        assertTrue(activity.fragments.get(0) instanceof AttendanceFragment);
        assertTrue(activity.fragments.get(1) instanceof NoticeFragment);
        assertTrue(activity.fragments.get(2) instanceof ClassBlogFragment);

        // weather of 南山区, the district the location stand-in reports, from the weather host
        assertEquals("深圳市", activity.viewModel.cityName.get());
        assertEquals("22℃/15℃", activity.viewModel.weather.get());
        assertEquals("22℃/15℃", ((TextView) activity.findViewById(R.id.tvWeather)).getText().toString());
        // The clock text is checked against a pattern, not a value, since it shows the current
        // time.
        assertTrue(Pattern.matches("\\d{4}年\\d\\d月\\d\\d日  \\d\\d:\\d\\d:\\d\\d", activity.viewModel.dateTime.get()));

        assertEquals(0, activity.binding.viewPager.getCurrentItem());
        // 14000 ms since the last turn is short of PLAY_TIME, so the page stays; at 15000 ms it
        // turns, and after page 2 it wraps back to 0.
        pollAfter(Constants.PLAY_TIME - 1000);
        assertEquals(0, activity.binding.viewPager.getCurrentItem());
        pollAfter(Constants.PLAY_TIME);
        assertEquals(1, activity.binding.viewPager.getCurrentItem());
        pollAfter(Constants.PLAY_TIME);
        assertEquals(2, activity.binding.viewPager.getCurrentItem());
        pollAfter(Constants.PLAY_TIME);
        assertEquals(0, activity.binding.viewPager.getCurrentItem());
    }

    @Test
    public void withoutWebValueAllFourPagesShowInTheDefaultOrder() throws Exception {
        // With an empty WEB_VALUE, all four pages are built, with Notice first and ClassBlog last.
        start("");
        assertEquals(4, activity.fragments.size());
        assertTrue(activity.fragments.get(0) instanceof NoticeFragment);
        assertTrue(activity.fragments.get(3) instanceof ClassBlogFragment);
    }

    @Test
    public void clockSkewOfFiveMinutesOpensTheDateSettingsDialogOnlyAtStart() throws Exception {
        start("1");
        // the time host (this machine) agrees with the device clock: no dialog at start
        assertTrue(Math.abs(com.dormenix.edus.base.entity.Constants.TIME_DIFFERENCE) < 60_000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // what 1 with the clock 4 min 50 s ahead is under the five-minute line, so no dialog
        // opens.
        send(1, System.currentTimeMillis() + 4 * 60_000 + 50_000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // what 2 with the clock 10 minutes behind opens no dialog, yet it still records the
        // difference, as the next assert shows.
        send(2, System.currentTimeMillis() - 10 * 60_000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(com.dormenix.edus.base.entity.Constants.TIME_DIFFERENCE < -9 * 60_000);

        // what 1 with the clock 5 min 1 s behind is over the line, so the date-settings dialog
        // opens.
        send(1, System.currentTimeMillis() - 5 * 60_000 - 1000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The positive button starts the system date settings, and the main looper is idled so
        // that start is recorded.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_DATE_SETTINGS, settings.getAction());
    }

    /** The network time can come back after the board has closed (a long press, a disconnect): it is dropped. */
    @Test
    public void aNetworkTimeArrivingAfterTheBoardClosedIsDropped() throws Exception {
        start("1");
        // The TimeThread is made while the board is alive and run only after it is destroyed, as a
        // late network-time result would be.
        MainActivity.TimeThread late = activity.new TimeThread();
        controller.pause().stop().destroy();
        // Cleared so close() does not destroy the board a second time.
        controller = null;
        // Running it after destroy must not throw, and timeHandler must stay null, so the late
        // result is dropped.
        late.run();
        assertNull(activity.timeHandler);
    }

    /**
     * Wraps what and the boxed long time in a Message for timeHandler, then idles the looper so it
     * is handled before the caller's asserts.
     */
    private void send(int what, long netTime) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = netTime;
        activity.timeHandler.sendMessage(msg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressOpensPwdActivityAndClosesTheBoard() throws Exception {
        start("1");
        // Long-pressing the school area starts PwdActivity and finishes the board.
        activity.findViewById(R.id.llSchool).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PwdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingTheTimeTogglesTheFaceOverlay() throws Exception {
        start("1");
        View faceContent = activity.findViewById(R.id.faceContent);
        View show = activity.findViewById(R.id.ivShow);
        // Each tap on ivShow flips isShowFace and the overlay's visibility, so two taps return to
        // the start state.
        show.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, faceContent.getVisibility());
        assertFalse(activity.isShowFace);
        show.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, faceContent.getVisibility());
        assertTrue(activity.isShowFace);
    }

    @Test
    public void faceWindowAlarmsOpenAndCloseTheFaceOverlay() throws Exception {
        // Face recognition is turned on, with a window that spans the whole day, before the board
        // is built, so the window is already open at start.
        Constants.FACE_OFF = true;
        Constants.TIME_QUANTUM = "00:00-23:59";
        start("1");
        View faceContent = activity.findViewById(R.id.faceContent);
        // the window has begun: the overlay shows, and the window's end is set as an alarm
        assertEquals(View.VISIBLE, faceContent.getVisibility());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The first alarm scheduled carries the close action, which is the window's end.
        assertEquals("action.face.recognition.close1", shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getAction());

        // setPackage limits the broadcast to the app's package; the close action hides both the
        // overlay and the ivShow toggle, and the open action shows the overlay again.
        activity.sendBroadcast(new Intent("action.face.recognition.close1").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, faceContent.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivShow).getVisibility());
        activity.sendBroadcast(new Intent("action.face.recognition.open1").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, faceContent.getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeBoardShowsWeatherAndItsFirstPages() throws Exception {
        // The land qualifier gives a landscape configuration; the codes 2 and 3 make two pages.
        start("2,3");
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
        assertEquals("22℃/15℃", ((TextView) activity.findViewById(R.id.tvWeather)).getText().toString());
        // the pager lays out the current page and the next one
        assertNotNull(activity.fragments.get(0).getView());
        assertNotNull(activity.fragments.get(1).getView());
        assertTrue(activity.fragments.get(0).getView().findViewById(R.id.rcyTeachers) != null);
    }
}
