/*
 * Drives the admin screens with Robolectric: the PIN gate, the settings menu, the PIN change
 * screen, the network address screen, the threshold switches, the face lists and the About screen
 * with its crash logs. Each test builds a fresh activity, clicks through click() so queued
 * main-looper work runs, and checks navigation by taking the next started intent from the
 * application shadow. setUp resets the preferences and the database, and makes RxJava's
 * computation scheduler a TestScheduler, so timers move only when the test advances it; tearDown
 * restores the defaults. Keys and list views are found by a recursive search of the view tree.
 */
package com.dormenix.classface.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenix.classface.R;
import com.dormenix.classface.dao.Student;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.DoorApplication;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 21 to 28: the admin screens from the PIN gate on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoorApplication.class)
public class AdminScreensTest {
    private Application app;
    /**
     * Returned for every computation scheduler request. advanceTimeBy on it fires timers such as
     * the PIN countdown, and the main looper must then be idled for results posted there.
     */
    private TestScheduler clock;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SpUtils.init(app, true);
        SpUtils.initValue();
        DatabaseImpl.getInstance().init(app);
        clock = new TestScheduler();
        // The handler ignores the default scheduler it is given and always returns the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // THEME "1" shows the standard keyboard; the PIN test shows that "2" switches to the
        // orange one.
        Constants.THEME = "1";
        Constants.adExist = false;
    }

    @After
    public void tearDown() {
        // Resetting stops the test clock from leaking into other test classes in the same run.
        RxJavaPlugins.reset();
    }

    /** Job 21: the right PIN opens settings, a wrong one is refused. */
    @Test
    public void pinGateOpensSettings() {
        // With THEME "2", keyboard_orange is visible and keyboard is gone; "1" gives the reverse.
        Constants.THEME = "2";
        PwdActivity orange = Robolectric.buildActivity(PwdActivity.class).setup().get();
        assertEquals(View.VISIBLE, orange.findViewById(R.id.keyboard_orange).getVisibility());
        assertEquals(View.GONE, orange.findViewById(R.id.keyboard).getVisibility());
        Constants.THEME = "1";
        PwdActivity pwd = Robolectric.buildActivity(PwdActivity.class).setup().get();
        View keyboard = pwd.findViewById(R.id.keyboard);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals(View.GONE, pwd.findViewById(R.id.keyboard_orange).getVisibility());
        // Entered one key per button press. A wrong eight-digit PIN shows a toast and keeps the
        // screen open.
        type(keyboard, "12345678");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());
        // Eight presses of the delete key clear the wrong entry before the right PIN is typed.
        for (int i = 0; i < 8; i++) {
            key(keyboard, "删除").performClick();
        }
        // 12344321 is accepted here; passwordChangeScreen uses the same value as the old PIN.
        type(keyboard, "12344321");
        assertNext(SettingActivity.class);
        assertTrue(pwd.isFinishing());
    }

    /** Job 21: no PIN for 30 s, or back, returns to recognition when online and licensed, else to Auth. */
    @Test
    public void pinGateTimesOutOrGoesBack() {
        PwdActivity pwd = Robolectric.buildActivity(PwdActivity.class).setup().get();
        // After 10 s of the 30 s countdown the toolbar reads 20 seconds left. The idle call
        // delivers the text update on the main thread.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入管理密码（20 秒后返回）", ((TextView) pwd.findViewById(R.id.toolbar_tv)).getText().toString());
        // The remaining 20 s end the countdown. With the default preferences this leads to
        // AuthActivity.
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNext(AuthActivity.class);
        assertTrue(pwd.isFinishing());

        // Online with authCode "1", back leads to MainActivity. With authCode "-1" it leads to
        // AuthActivity even while online.
        SpUtils.saveKey("is_online", true);
        SpUtils.saveKey("authCode", "1");
        pwd = Robolectric.buildActivity(PwdActivity.class).setup().get();
        click(pwd.findViewById(R.id.toolbar_img));
        assertNext(MainActivity.class);

        SpUtils.saveKey("authCode", "-1");
        click(Robolectric.buildActivity(PwdActivity.class).setup().get().findViewById(R.id.toolbar_img));
        assertNext(AuthActivity.class);
    }

    /** Job 22: each row opens its screen, restart asks first, home opens the launcher. */
    @Test
    public void settingsMenu() {
        // These are parallel arrays: row i must open screen i. A new SettingActivity is built for
        // each row because every click finishes the screen.
        int[] rows = {R.id.pwd_ll, R.id.net_ll, R.id.about_ll, R.id.face_recognition_ll};
        Class<?>[] screens = {PwdSettingActivity.class, NetActivity.class, AboutActivity.class, FaceSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            click(setting.findViewById(rows[i]));
            assertNext(screens[i]);
            assertTrue(setting.isFinishing());
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting.findViewById(R.id.runmode_ll));
        // The run-mode row only shows a toast and starts nothing.
        assertEquals("此功能暂未开放，敬请期待！！！", ShadowToast.getTextOfLatestToast());
        click(setting.findViewById(R.id.gohome_ll));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // Restart opens a popup. The PowerManager shadow records no reboot reason until bt_save
        // inside the popup is clicked.
        click(setting.findViewById(R.id.dialog_restart_scene_ll));
        android.os.PowerManager pm = (android.os.PowerManager) app.getSystemService(android.content.Context.POWER_SERVICE);
        assertTrue("nothing restarts before the confirmation", shadowOf(pm).getRebootReasons().isEmpty());
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bt_save));
        assertEquals(1, shadowOf(pm).getRebootReasons().size());
    }

    /** Job 23: the change screen refuses a mismatch and stores a matching new PIN. */
    @Test
    public void passwordChangeScreen() {
        PwdSettingActivity screen = Robolectric.buildActivity(PwdSettingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_oldpwd)).setText("12344321");
        ((EditText) screen.findViewById(R.id.et_newpwd)).setText("11112222");
        ((EditText) screen.findViewById(R.id.et_confimpwd)).setText("11112223");
        // The new PIN and its confirmation differ in the last digit, so submit is refused.
        click(screen.findViewById(R.id.but_submit));
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_confimpwd)).setText("11112222");
        click(screen.findViewById(R.id.but_submit));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Once the entries match, the new PIN is stored under "pwd" and the screen returns to
        // settings.
        assertEquals("11112222", SpUtils.getKey("pwd"));
        assertNext(SettingActivity.class);
    }

    /** Job 24: a preset or typed address is saved, MQTT is told, the local data is cleared and a sync asked for. */
    @Test
    public void networkScreen() {
        // AsyncTasks run inline, so the work started by submit finishes before the following
        // assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<String> changes = new ArrayList<>();
        // The observer records each ip:port notification, so the test can check there was exactly
        // one.
        SpUtils.addServerAddressObserver((ip, port) -> changes.add(ip + ":" + port));
        // One student is inserted so that clearing the local data shows as the count dropping to
        // 0.
        DatabaseImpl.getInstance().insertStudent(new Student("s", "学生", "一班", null, "t", "ct", "c", null, 0));
        NetActivity net = Robolectric.buildActivity(NetActivity.class).setup().get();
        EditText ip = net.findViewById(R.id.et_ipIot);
        assertEquals(SpUtils.getKey("iotIp"), ip.getText().toString());
        click(net.findViewById(R.id.rbNet));
        // The rbNet button fills in the first preset address.
        assertEquals(SpUtils.IOT_ADDRESS[0], ip.getText().toString());
        ((EditText) net.findViewById(R.id.et_iotPort)).setText("1885");
        click(net.findViewById(R.id.but_submit));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one notification arrives, carrying the preset address and the typed port 1885.
        assertEquals(List.of(SpUtils.IOT_ADDRESS[0] + ":1885"), changes);
        assertEquals(0, DatabaseImpl.getInstance().queryStudentCount());
        // needSync is set to 1, which asks for a sync.
        assertEquals(1, (int) SpUtils.getKey("needSync"));
        assertNext(SettingActivity.class);

        net = Robolectric.buildActivity(NetActivity.class).setup().get();
        click(net.findViewById(R.id.but_wifi));
        // but_wifi starts the system Wi-Fi settings action.
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    }

    /** Job 25: each switch is stored at once; back goes to face settings. */
    @Test
    public void thresholdSwitches() throws Exception {
        ThresholdActivity screen = Robolectric.buildActivity(ThresholdActivity.class).setup().get();
        SwitchCompat detect = screen.findViewById(R.id.setting_detect_face);
        // The detect-face switch starts on, so one click stores false.
        assertTrue(detect.isChecked());
        detect.performClick();
        assertFalse((Boolean) SpUtils.getKey("openDetectFace"));
        SwitchCompat led = screen.findViewById(R.id.setting_led);
        led.performClick();
        assertEquals(led.isChecked(), SpUtils.getKey("setting_led"));
        click(screen.findViewById(R.id.student_recognize));
        assertEquals(((SwitchCompat) screen.findViewById(R.id.student_recognize)).isChecked(), SpUtils.getKey("setStudentRecognize"));
        // The recompense row stays disabled while the temperature switch is off.
        assertFalse("recompense row off while temperature is off", screen.findViewById(R.id.setting_temperature_recompense).isEnabled());
        // no temperature module on this device: the switch falls back and nothing is stored
        SwitchCompat temperature = screen.findViewById(R.id.setting_temperature);
        temperature.performClick();
        // The failure is reported asynchronously. The loop polls up to 50 times at 100 ms (about 5
        // s), idling the main looper each time until the toast appears.
        for (int i = 0; i < 50 && !"测温模块打开失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(temperature.isChecked());
        assertFalse((Boolean) SpUtils.getKey("setting_temperature"));
        click(screen.findViewById(R.id.toolbar_img));
        assertNext(FaceSettingActivity.class);
    }

    /** Job 26: face settings opens the lists; a list shows a page, searches by name and goes back. */
    @Test
    public void faceSettingsAndLists() {
        int[] rows = {R.id.threshold_ll, R.id.student_ll, R.id.teacher_ll, R.id.parent_ll};
        Class<?>[] screens = {ThresholdActivity.class, StudentListActivity.class, TeacherListActivity.class, UserListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(Robolectric.buildActivity(FaceSettingActivity.class).setup().get().findViewById(rows[i]));
            assertNext(screens[i]);
        }
        // Without an IoT connection, the sync row only shows a toast.
        click(Robolectric.buildActivity(FaceSettingActivity.class).setup().get().findViewById(R.id.sync_face_ll));
        assertEquals("物联网未连接，请稍后再试", ShadowToast.getTextOfLatestToast());

        // Creates 25 students named 学生00 to 学生24.
        for (int i = 0; i < 25; i++) {
            DatabaseImpl.getInstance().insertStudent(new Student("s" + i, String.format("学生%02d", i), "一班", null, "t" + i, "ct", "c", null, 0));
        }
        StudentListActivity list = Robolectric.buildActivity(StudentListActivity.class).setup().get();
        // One second of idling lets the list load and fill the title and adapter.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("学生列表 ( 25 )", ((TextView) list.findViewById(R.id.toolbar_tv)).getText().toString());
        RecyclerView.Adapter<?> adapter = find(list.findViewById(R.id.recyler), RecyclerView.class).getAdapter();
        // The adapter holds a first page of 20 of the 25 rows.
        assertEquals(20, adapter.getItemCount());

        click(list.findViewById(R.id.toolbar_sear_img));
        SearchView search = list.findViewById(R.id.searchview);
        // "学生1" matches only 学生10 to 学生19, which gives 10 rows.
        search.setQuery("学生1", true);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(10, adapter.getItemCount());
        // The first back clears the search and restores the 20-row page. The second back leaves
        // for FaceSettingActivity.
        click(list.findViewById(R.id.toolbar_img));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("back closes the search first", 20, adapter.getItemCount());
        click(list.findViewById(R.id.toolbar_img));
        assertNext(FaceSettingActivity.class);
    }

    /** Jobs 27 and 28: About shows the version and device, and opens the crash logs. */
    @Test
    public void aboutAndCrashLogs() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("2.3", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        click(about.findViewById(R.id.log_ll));
        assertNext(LogListActivity.class);

        // A crash.log file is written in this external-storage folder so that LogListActivity has
        // one entry to list.
        File dir = new File(Environment.getExternalStorageDirectory(), "DeviceMonitorCrash/" + app.getPackageName());
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "crash.log"))) {
            w.write("boom");
        }
        LogListActivity logs = Robolectric.buildActivity(LogListActivity.class).setup().get();
        RecyclerView rv = logs.findViewById(R.id.recycler_view);
        // The RecyclerView is measured and laid out by hand at 600×800 so that its first child
        // view exists and can be read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 800);
        assertEquals("crash.log", ((TextView) rv.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        click(rv.getChildAt(0));
        // Clicking a log entry starts an activity whose MIME type is text/plain.
        assertEquals("text/plain", shadowOf(app).getNextStartedActivity().getType());
    }

    /** ButterKnife's click listener drops clicks until the main looper runs its re-enable. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call takes one intent off the shadow's queue, so successive calls match starts in the
     * order they happened. If nothing was started, the null intent fails with a
     * NullPointerException.
     */
    private void assertNext(Class<?> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /**
     * Presses each character's button by its label. If a key is missing, key returns null and
     * performClick throws.
     */
    private static void type(View keyboard, String digits) {
        for (char c : digits.toCharArray()) {
            key(keyboard, String.valueOf(c)).performClick();
        }
    }

    private static Button key(View view, String label) {
        Button b = find(view, Button.class, label);
        return b;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        return find(v, type, null);
    }

    /**
     * Depth-first search that returns the first view of the given type whose text equals the given
     * text exactly. A null text matches any view of that type, and null is returned when nothing
     * matches. Passing a text assumes the type is a TextView subclass, because the cast is
     * unchecked.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
