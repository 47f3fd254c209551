/*
 * Drives AuthActivity's launch against local servers that each test starts: a LicenceServer, an
 * IotPlatform that the MQTT client connects to, and the manager API from ManagerApiTestBase,
 * reached through its server field and the edit helper. startPad writes PAD.xml to external
 * storage and grants the permissions. It also points the saved iotIp and iotPort at the platform
 * and resets the MqttServer connection and the login flags, so each test begins a fresh launch.
 * The tests then read the outcome from the licence server's request log, the latest PopupDialog,
 * the device database, the preferences and the static Constants.
 */
package com.dormenix.classface.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.dormenix.classface.R;
import com.dormenix.classface.dao.DeviceData;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.ConnectState;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.model.ManagerApiTestBase;
import com.dormenix.classface.mqtt.MqttService;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.auth.server.LicenceServer;
import com.dormenix.edus.base.utils.PopupDialog;
import com.dormenix.edus.base.utils.SpBaseUtils;
import com.dormenix.edus.mqtt.MqttServer;
import com.dormenix.edus.mqtt.server.IotPlatform;
import com.dormenix.edus.mqtt.server.IotPlatformForTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The launch on the auth screen with the pad's servers as stand-ins: the manager, the licence
 * server and the IoT platform at the broker address; an A8 board; the permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthLaunchTest extends ManagerApiTestBase {
    /**
     * Keeps a log of the licence requests the launch sends; tests check its size to see whether a
     * licence was asked for, and how many times.
     */
    private LicenceServer licence;
    private IotPlatform platform;

    @Before
    public void startPad() throws Exception {
        licence = new LicenceServer(0, "tcp://127.0.0.1:1884");
        licence.apply();
        // The board description must be on disk before the launch runs, and try-with-resources
        // closes the stream before the permissions and servers are set up.
        try (FileOutputStream pad = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "PAD.xml"))) {
            pad.write("<PADS><PAD><TAG>A8</TAG><DEVICE>robolectric</DEVICE></PAD></PADS>".getBytes("UTF-8"));
        }
        // Granting these up front means the launch meets no permission request for storage, camera
        // or location.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // bindPaho is called before the platform starts, and the platform registers
        // Constants.CLIENT_ID before start, in that order.
        IotPlatformForTest.bindPaho(app);
        platform = new IotPlatform();
        platform.register(Constants.CLIENT_ID);
        // start returns the port the platform bound, and that port is saved as a string under
        // iotPort, next to the loopback address under iotIp.
        int port = IotPlatformForTest.start(platform);
        SpUtils.saveKey("iotIp", "127.0.0.1");
        SpUtils.saveKey("iotPort", String.valueOf(port));
        // Nulls the static connection field by reflection, so a connection left from an earlier
        // test is not picked up by MqttServer.getInstance().
        ReflectionHelpers.setStaticField(MqttServer.class, "mqttConnection", null);
        MqttServer.getInstance().setIMqttCallback(new MqttService(app));
        // These static flags outlive a test, so they are reset here to keep one launch's login
        // from showing up in the next test's assertions.
        Constants.loginSuccess = false;
        Constants.faceInitSuccess = false;
    }

    @After
    public void stopPad() {
        // The MQTT client is disconnected before the platform and the licence server stop.
        MqttServer.getInstance().disconnect();
        platform.stop();
        licence.stop();
        System.clearProperty("classface.auth.url");
    }

    /**
     * Yields the latest AlertDialog only while it is a PopupDialog and still showing, otherwise
     * null, so until(() -> dialog() != null) waits for a shown popup.
     */
    private static PopupDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog instanceof PopupDialog && dialog.isShowing() ? (PopupDialog) dialog : null;
    }

    /**
     * Counts the ajaxLogin calls the manager server logged, one for each login attempt.
     */
    private long logins() {
        return server.calls().stream().filter(c -> c.name.equals("ajaxLogin")).count();
    }

    /** Job 1: login, device row, school, MQTT online, then the licence is refused and can be asked again. */
    @Test
    public void theLaunchGoesOnlineAndIsRefusedALicence() throws Exception {
        // setup() takes the activity through create, start and resume, which starts the launch on
        // its own.
        Robolectric.buildActivity(AuthActivity.class).setup();
        // Both conditions are needed: the refusal dialog and at least one licence request logged.
        until(() -> dialog() != null && !licence.licenceRequests().isEmpty());
        // The count at the first refusal is kept so the retry below can be checked to add exactly
        // one request.
        int asked = licence.licenceRequests().size();
        assertTrue(asked > 0);
        // The class name, school and online flag all come from the launch's talk with the manager
        // and the platform before the licence step.
        assertEquals("一年级一班", DatabaseImpl.getInstance().queryDevice().className);
        assertEquals("示范小学", Constants.SCHOOL);
        assertEquals("示范小学", SpBaseUtils.getKey("school"));
        assertTrue((Boolean) SpUtils.getKey("is_online"));
        assertEquals("授权失败：此设备没有可用的授权", shadowOf(dialog()).getMessage());
        // The positive button asks for the licence again; the wait and the check below expect
        // exactly asked + 1 requests.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> licence.licenceRequests().size() > asked);
        assertEquals(asked + 1, licence.licenceRequests().size());
    }

    /** Without a network no licence is asked for: the dialog offers a retry and the Wi-Fi settings. */
    @Test
    public void withoutANetworkTheDialogOpensTheWifiSettings() {
        // Only create() runs, so the launch does not go ahead on its own; the test drives it by
        // calling onConnected directly.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).create().get();
        // With no active network info set, the device looks offline when onConnected checks it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        auth.onConnected(new ConnectState(true));
        // Runs the work onConnected posted to the main looper, so the dialog is shown before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.network_error), shadowOf(dialog()).getMessage());
        assertEquals("重试", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The negative button starts an activity with the Wi-Fi settings action, and no licence
        // request is made on the way.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(0, licence.licenceRequests().size());
    }

    /** Job 2: with the manager unreachable the device row and school of the last launch are used, and the launch goes on. */
    @Test
    public void offlineTheCachedDeviceAndSchoolAreUsed() throws Exception {
        // Stopping the manager server before the launch makes every manager call fail, so the
        // launch must fall back to the cached data.
        server.stop();
        // The cached row sets the class id c1 and the class name that are asserted below.
        DeviceData cached = new DeviceData("c1", "2", "s1", "1,2,3,4", "一年级一班", 30, 0, "MTIzNDU2Nzg=", "", "07:00");
        DatabaseImpl.getInstance().insertDevice(cached);
        // The school is cached in the base preferences, the same key the online launch writes.
        SpBaseUtils.saveKey("school", "示范小学");
        Robolectric.buildActivity(AuthActivity.class).setup();
        // Reaching the licence step shows that the launch went on without the manager, and the
        // cached values then fill Constants.
        until(() -> !licence.licenceRequests().isEmpty());
        assertFalse(licence.licenceRequests().isEmpty());
        assertTrue(Constants.loginSuccess);
        assertEquals("示范小学", Constants.SCHOOL);
        assertEquals("c1", Constants.CLASS_ID);
        assertEquals("一年级一班", Constants.CLASS_NAME);
    }

    /** A device the manager has in no school is told it is not added, and nothing is kept. */
    @Test
    public void aDeviceInNoSchoolIsToldItIsNotAdded() throws Exception {
        // edit changes the manager's data so the deviceCardSn it holds reads other instead of
        // test01.
        edit("\"deviceCardSn\": \"test01\"", "\"deviceCardSn\": \"other\"");
        Robolectric.buildActivity(AuthActivity.class).setup();
        until(() -> dialog() != null);
        assertNotNull(dialog());
        assertEquals("您的设备未添加到电子班牌，请添加后重试！", shadowOf(dialog()).getMessage());
        // No device row and no login: nothing from the manager's answer is kept.
        assertNull(DatabaseImpl.getInstance().queryDevice());
        assertFalse(Constants.loginSuccess);
    }

    /** With no cached device a refused login is tried five times more, then no more. */
    @Test
    public void aRefusedLoginIsRetriedFiveTimes() throws Exception {
        // edit changes the manager's password, so every ajaxLogin is refused.
        edit("\"password\": \"PASSWORD_PLACEHOLDER\"", "\"password\": \"changed\"");
        Robolectric.buildActivity(AuthActivity.class).setup();
        // Six logins mean the first try plus five retries.
        until(() -> logins() == 6);
        // Fifty rounds of idling the looper and sleeping 20 ms each, about one second in all, give
        // a seventh attempt time to show if one were made.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(6, logins());
        assertFalse(Constants.loginSuccess);
    }
}
