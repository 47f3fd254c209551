/*
 * Drives ApkUpdateManager's update check as an activity would, against a local UpdateServer that
 * serves versions.json and APK files from a temporary directory. The server's URL reaches the
 * manager through the classface.update.url system property, which is set in setUp and cleared in
 * tearDown. Outcomes are observed through UpdateEvents collected from EventBus, the UpdateDialog
 * fragment attached to the activity, toasts, started intents, and the status reports the server
 * records. check() builds a fresh Activity for each call and waits for one more event, so the
 * tests can assert on the dialog once the check has finished. Downloads also need permissions,
 * free storage and FileDownloader's service binding set up by hand.
 */
package com.dormenix.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dormenix.classface.mqtt.MqttService;
import com.dormenix.edus.base.utils.SpBaseUtils;
import com.dormenix.update.dialogfragment.UpdateDialog;
import com.dormenix.update.server.UpdateServer;
import com.dormenix.update.util.PreferenceUtil;
import com.google.gson.JsonObject;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** ApkUpdateManager as MainActivity calls it, against the update stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkUpdateManagerTest {

    /** The device's shared storage (/sdcard): where ApkUpdateManager's constant download folder lies. */
    private File sdcard;
    /**
     * Events in the order they are posted; check() compares the size before and after a call to
     * detect that the call has finished.
     */
    private final List<UpdateEvent> events = new ArrayList<>();
    /**
     * Holds versions.json and any APK files the server offers; it is a new directory for each
     * test.
     */
    private File dir;
    /**
     * Built on dir's versions.json; its url() goes into the system property, and reports() returns
     * the status reports it has received.
     */
    private UpdateServer server;
    private Application app;

    /**
     * Receives events only while the instance is registered, between setUp and tearDown.
     */
    @Subscribe
    public void onUpdateEvent(UpdateEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reads the private static M_FILE by reflection. Its parent becomes the shadowed external
        // storage directory, so the download folder and the paths asserted later lie inside the
        // same sdcard.
        Field folder = ApkUpdateManager.class.getDeclaredField("M_FILE");
        folder.setAccessible(true);
        sdcard = ((File) folder.get(null)).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        dir = Files.createTempDirectory("update").toFile();
        server = new UpdateServer(new File(dir, "versions.json"), 0);
        // Set before any check runs, so every request in the test goes to this server.
        System.setProperty("classface.update.url", server.url());
        // The default EventBus is process-wide, so registration is paired with the unregister in
        // tearDown; without it, earlier test instances would keep collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        System.clearProperty("classface.update.url");
    }

    /**
     * Overwrites the version list the server answers with, wrapping the entries in a versions
     * array.
     */
    private void versions(String... entries) throws Exception {
        Files.write(new File(dir, "versions.json").toPath(),
                ("{\"versions\":[" + String.join(",", entries) + "]}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds one version entry. versionCode is the version with dots removed, so "2.4" gives "24"
     * and "2.10" gives "210"; taskId is "T" plus the version, and the file is
     * class_gate_v<version>.apk.
     */
    private static String version(String version, int type, String msgCode) {
        return "{\"projectId\":\"YOUR_APP_ID\",\"version\":\"" + version + "\",\"versionCode\":\"" + version.replace(".", "")
                + "\",\"versionDesc\":\"修复问题\",\"taskId\":\"T" + version + "\",\"type\":" + type
                + ",\"msgCode\":\"" + msgCode + "\",\"file\":\"class_gate_v" + version + ".apk\"}";
    }

    /**
     * Waits up to 15 seconds. Each round advances the paused main looper by 20 ms and also sleeps
     * 20 ms of real time, so both main-thread posts and background threads make progress; on
     * timeout fail throws AssertionError.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Returns the first UpdateDialog among the activity's fragments, or null when the check showed
     * none.
     */
    private static UpdateDialog dialogOf(Activity activity) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof UpdateDialog) return (UpdateDialog) fragment;
        }
        return null;
    }

    /**
     * Uses a new Activity for every call, so dialogs from earlier checks cannot be found. If the
     * call posts no event within 15 seconds, waitFor fails the test; the final idle lets the
     * dialog fragment attach before the caller looks for it.
     */
    private Activity check(String appVersion, boolean isClickCheck) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int before = events.size();
        ApkUpdateManager.checkUpdate4App(activity, "YOUR_APP_ID", appVersion, "SN001", "class_gate", isClickCheck);
        waitFor(() -> events.size() > before);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void eachUpgradeCodeShowsTheDialogForcedOnlyForTypeOne() throws Exception {
        // Even indexes use type 1 and odd indexes type 0: 400001 and 400003 are forced, 400002 and
        // 400004 are not.
        String[] codes = {"400001", "400002", "400003", "400004"};
        for (int i = 0; i < codes.length; i++) {
            boolean forced = i % 2 == 0;
            versions(version("2.4", forced ? 1 : 0, codes[i]));
            Activity activity = check("2.3", false);

            assertTrue(events.get(events.size() - 1).isHasNewVersion());
            UpdateDialog dialog = dialogOf(activity);
            assertNotNull(codes[i], dialog);
            // A forced dialog cannot be cancelled; an optional one can.
            assertEquals(!forced, dialog.isCancelable());
            View view = dialog.getView();
            assertEquals("发现新版本 V2.4", ((TextView) view.findViewById(R.id.version_tv)).getText().toString());
            // The code is passed as the assertion message, so a failure names the iteration.
            assertEquals(codes[i], forced ? View.GONE : View.VISIBLE, view.findViewById(R.id.cancel_tv).getVisibility());
            assertEquals(forced ? View.VISIBLE : View.GONE, view.findViewById(R.id.update_force_tv).getVisibility());
            // Dismissed so the finished iteration leaves no dialog behind.
            dialog.dismiss();
        }
    }

    @Test
    public void otherCodesAndNoNewerVersionShowNoDialog() throws Exception {
        // 400005 is not one of the four codes in the test above, so the event reports no new
        // version even though 2.4 is newer than 2.3.
        versions(version("2.4", 0, "400005"));
        Activity activity = check("2.3", false);
        assertFalse(events.get(0).isHasNewVersion());
        assertNull(dialogOf(activity));

        // the server has nothing above 2.4: a check by hand says so
        activity = check("2.4", true);
        // Index 1 is the event from this second check.
        assertFalse(events.get(1).isHasNewVersion());
        assertNull(dialogOf(activity));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // no package left in the download folder: nothing to delete, no report 2
        assertTrue(server.reports().isEmpty());
    }

    @Test
    public void versionsCompareByNumberNotByText() throws Exception {
        // Compared number by number, 2.10 is highest because 10 > 9, although "2.10" sorts before
        // "2.9" as text; 2.2 is below the current 2.3.
        versions(version("2.9", 0, "400001"), version("2.10", 0, "400001"), version("2.2", 0, "400001"));
        Activity activity = check("2.3", false);
        assertEquals("发现新版本 V2.10",
                ((TextView) dialogOf(activity).getView().findViewById(R.id.version_tv)).getText().toString());
    }

    @Test
    public void aCheckByHandIsNeverForced() throws Exception {
        // Type 1 would normally force the update, but isClickCheck is true below.
        versions(version("2.4", 1, "400001"));
        Activity activity = check("2.3", true);
        UpdateDialog dialog = dialogOf(activity);
        assertTrue(dialog.isCancelable());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.cancel_tv).getVisibility());
    }

    @Test
    public void aFailedCheckByHandToastsANetworkError() throws Exception {
        // With the server stopped, the request cannot connect.
        server.stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears earlier toasts, so waitFor below reacts only to one raised by this check.
        ShadowToast.reset();
        ApkUpdateManager.checkUpdate4App(activity, "YOUR_APP_ID", "2.3", "SN001", "class_gate", true);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        // The failed request posts no UpdateEvent, which is also why this test calls
        // checkUpdate4App directly instead of check().
        assertTrue(events.isEmpty());
    }

    @Test
    public void downloadShowsProgressInstallsThroughTheProviderAndReports() throws Exception {
        // A 3 MiB package whose bytes repeat 0 to 255, so the byte-for-byte comparison below
        // catches truncation or reordering.
        byte[] apk = new byte[3 * 1024 * 1024];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        Files.write(new File(dir, "class_gate_v2.4.apk").toPath(), apk);
        versions(version("2.4", 0, "400001"));
        // With both storage permissions granted, the click below goes straight to the download;
        // compare the refused case in the next test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a device with free storage, what MyApplication does, and Android's binding to FileDownloader's service
        ShadowStatFs.registerStats(sdcard, 1 << 20, 1 << 20, 1 << 20);
        // The download library is set up on the Application, and its separate-process service is
        // built in-process. Binding by that component name then returns its binder, so
        // FileDownloader talks to the service directly.
        FileDownloader.setupOnApplicationOnCreate(app).commit();
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));

        Activity activity = check("2.3", false);
        View view = dialogOf(activity).getView();
        // Clicking update starts the download; the force text view then shows progress.
        view.findViewById(R.id.update_tv).performClick();
        assertEquals("下载中…", ((TextView) view.findViewById(R.id.update_force_tv)).getText().toString());

        // The install intent is the signal that the download has finished.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dormenix.classface.update.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI path is the provider's update_apk root followed by the file's path under sdcard.
        assertEquals("/update_apk/UpdateApk/class_gate_v2.4.apk", install.getData().getPath());
        File file = new File(sdcard, "UpdateApk/class_gate_v2.4.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The manager records that an install was started; the replaced-package test below depends
        // on this flag.
        assertTrue(ApkUpdateManager.getIsInStallApp());

        // Only after both reports have arrived is their order checked.
        waitFor(() -> server.reports().size() == 2);
        // downloaded (1) and installing (5), sent one right after the other, may arrive in either order
        JsonObject first = server.reports().get(0);
        // Picks whichever of the two reports has status 1; the other one must be 5.
        JsonObject downloaded = first.get("status").getAsString().equals("1") ? first : server.reports().get(1);
        assertEquals("1", downloaded.get("status").getAsString());
        assertEquals("5", (downloaded == first ? server.reports().get(1) : first).get("status").getAsString());
        assertEquals("SN001", downloaded.get("deviceSn").getAsString());
        assertEquals("2.4", downloaded.get("appVerision").getAsString());
        // "24" is the versionCode that version() derived from "2.4".
        assertEquals("24", downloaded.get("versionCode").getAsString());
        assertEquals("T2.4", downloaded.get("taskId").getAsString());

        // after the update the app is at 2.4: the next check finds nothing newer, deletes the package and reports 2
        check("2.4", false);
        // The third report, from the check at 2.4, must be status 2.
        waitFor(() -> server.reports().size() == 3);
        assertEquals("2", server.reports().get(2).get("status").getAsString());
        assertFalse(file.exists());
    }

    @Test
    public void aRefusedStoragePermissionDownloadsNothingAndLeadsToTheSettings() throws Exception {
        versions(version("2.4", 0, "400001"));
        Activity activity = check("2.3", false);
        dialogOf(activity).getView().findViewById(R.id.update_tv).performClick();
        // Idling lets the permission request fragment attach, since the permissions were not
        // granted.
        shadowOf(Looper.getMainLooper()).idle();

        // Android answers the request: both refused for good
        XXPermissions.RequestFragment request = null;
        // Keeps the last RequestFragment found among the activity's fragments.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof XXPermissions.RequestFragment) request = (XXPermissions.RequestFragment) fragment;
        }
        assertNotNull(request);
        // Delivers Android's answer by hand, with request code 1024 and a denial for both storage
        // permissions.
        request.onRequestPermissionsResult(1024, Permission.Group.STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("被永久拒绝授权，请手动授予权限", ShadowToast.getTextOfLatestToast());
        // A permanent refusal leads to the app's details screen in Settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Nothing was downloaded, so nothing was reported.
        assertTrue(server.reports().isEmpty());
    }

    @Test
    public void theReplacedPackageStartsTheAppAgainOnlyAfterARecordedUpgrade() throws Exception {
        // With an empty recorded app version, the replaced-package broadcast starts no activity.
        PreferenceUtil.setAppVersion(app, "");
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        versions(version("2.4", 0, "400001"));
        // A check at 2.3 followed by the install flag sets up the state in which the broadcast
        // below restarts the app.
        check("2.3", false);
        ApkUpdateManager.setIsInStallApp(true);
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dormenix.classface.ui.activity.AuthActivity", launch.getComponent().getClassName());
        // Handling the broadcast clears the install flag again.
        assertFalse(ApkUpdateManager.getIsInStallApp());
    }

    @Test
    public void anUpgradeRequestOverMqttIsTakenWithoutAction() throws Exception {
        versions(version("2.4", 1, "400001"));
        // MqttService hands head codes 118 and 203 to ApkUpdateManager.handleIotMessage, which reads them only
        SpBaseUtils.init(app, true); // as MyApplication does before it makes the MqttService
        // SpBaseUtils is initialised first, in the same order the application uses before it
        // builds MqttService.
        MqttService mqtt = new MqttService(app);
        // Head code 118 with an upgrade body and code 203 with an empty body. Neither starts an
        // activity, posts an event or sends a report, even though versions.json offers a forced
        // 2.4.
        mqtt.handleMessage("{\"head\":{\"code\":118,\"id\":1,\"version\":1},\"body\":{\"type\":\"upgrade\"}}");
        mqtt.handleMessage("{\"head\":{\"code\":203,\"id\":2,\"version\":1},\"body\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(events.isEmpty());
        assertTrue(server.reports().isEmpty());
        try {
            // A message with no head throws NullPointerException, which is what the catch below
            // expects.
            ApkUpdateManager.handleIotMessage(app, new JSONObject("{\"body\":{}}"));
            fail("a message without head throws, for MqttService to log");
        } catch (NullPointerException expected) {
        }
    }
}
