/*
 * Connects the app's MQTT client to a local IotPlatform and checks traffic both ways. Messages the
 * platform sends (person data, pad config, school config) are handled by MqttService, which stores
 * settings and posts EventBus events. Messages the app sends through UploadDataUtils reach the
 * platform with the expected head codes, types, ids and times. setUp clears the MqttServer
 * singleton's connection by reflection, re-initialises database and preferences, saves the
 * platform's port as the server address, and registers the test on EventBus so each posted event
 * lands in events. Tests call goOnline before any traffic. waitFor runs the main looper while
 * polling, because client callbacks arrive there. topics, codes and last reread platform.received
 * on each call.
 */
package com.dormenix.classface.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.ConnectState;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.entity.DownLoadResponse;
import com.dormenix.classface.entity.PadConfigChange;
import com.dormenix.classface.entity.SyncResponsePost;
import com.dormenix.classface.mqtt.response.SchoolConfig;
import com.dormenix.classface.ui.activity.presenter.SyncDataPresenter;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.DoorApplication;
import com.dormenix.edus.mqtt.MqttServer;
import com.dormenix.edus.mqtt.server.IotPlatform;
import com.dormenix.edus.mqtt.server.IotPlatformForTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The pad against the IoT platform stand-in through MqttService and UploadDataUtils, as the app
 * joins them: MyApplication registers MqttService, AuthActivity.initMqtt connects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoorApplication.class)
public class MqttServiceTest {

    /**
     * These strings appear as the body type of packets on these three subjects, in both
     * directions.
     */
    private static final String SYNC = "/edus/client/student/syncPersonData";
    private static final String PAD_CONFIG = "/edus/client/device/syncPadConfig";
    private static final String SCHOOL = "/edus/client/config/querySchoolConfig";

    /**
     * Events may be added by the posting thread while a test reads the list, and a copy-on-write
     * list allows both without a ConcurrentModificationException.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private IotPlatform platform;
    private DoorApplication app;

    @Before
    public void setUp() throws Exception {
        app = (DoorApplication) DoorApplication.getApp();
        // The static mqttConnection outlives a test, and clearing it makes each test build a fresh
        // connection.
        Field single = MqttServer.class.getDeclaredField("mqttConnection");
        single.setAccessible(true);
        single.set(null, null);
        // Starting offline means goOnline's wait can only be met by this test's connection.
        Constants.isOnline = false;
        // Person data is handled only while this is true; the dropped-data test clears it on
        // purpose.
        Constants.faceInitSuccess = true;
        DatabaseImpl.getInstance().init(app);
        SpUtils.initValue();
        SpUtils.init(app, true);
        SpUtils.changeMqtt();
        // send and pick windows that hold no time of day
        for (String key : new String[]{"sendTimeStart", "sendTimeEnd", "pickTimeStart", "pickTimeEnd"}) {
            SpUtils.saveKey(key, "00:00");
        }
        // MqttService receives what the platform sends, so it is set as the callback before any
        // connection.
        MqttServer.getInstance().setIMqttCallback(new MqttService(app));
        IotPlatformForTest.bindPaho(app);
        platform = new IotPlatform();
        platform.register(Constants.CLIENT_ID);
        // The port is taken from start, so the address saved next is the one the platform listens
        // on.
        int port = IotPlatformForTest.start(platform);
        SpUtils.updateMqttServerAddress("127.0.0.1", String.valueOf(port));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        MqttServer.getInstance().disconnect();
        platform.stop();
        // This static flag outlives the test, so it is reset for whatever runs next.
        Constants.faceInitSuccess = false;
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    private void goOnline() throws InterruptedException {
        // The builder reads the address saved in setUp, or a newer one if a test changed it.
        MqttServer.getInstance().init(new MqttServer.Builder().serverUrl(SpUtils.getMqttServerAddress()).context(app));
        MqttServer.getInstance().connect();
        // Waiting for the online flag and then for the school query ensures the start-up messages
        // were sent before a test sends or counts packets.
        waitFor(() -> Constants.isOnline);
        // the queries sent on coming online
        waitFor(() -> topics().contains(SCHOOL));
    }

    @Test
    public void goesOnlineAndAsksForSchoolConfigAndAds() throws Exception {
        // With needSync set, coming online also sends a person-data sync request, which is checked
        // below.
        SpUtils.saveKey("needSync", 1);
        goOnline();
        assertTrue((Boolean) SpUtils.getKey("is_online"));
        waitFor(() -> topics().contains("/edus/client/poster/screen/queryPadScreenPlan"));
        assertTrue(topics().contains(SYNC));
        // Coming online posted a ConnectState event on EventBus.
        ConnectState state = first(ConnectState.class);
        assertNotNull(state);
    }

    @Test
    public void personDataIsStoredAndHandedOnAsDownLoadResponse() throws Exception {
        goOnline();
        JSONObject person = new JSONObject();
        person.put("personId", "P1");
        person.put("personName", "张三");
        person.put("roleTypeId", "3");
        JSONObject body = new JSONObject();
        body.put("dataVersion", "v7");
        body.put("personList", new JSONArray(java.util.Collections.singletonList(person)));
        platform.send(Constants.CLIENT_ID, SYNC, 1, body, null);
        // A DownLoadResponse can appear only if the data passed the engine, running-sync and
        // send-window checks, all open in the state setUp leaves.
        waitFor(() -> first(DownLoadResponse.class) != null);
    }

    @Test
    public void personDataIsDroppedOrDeferredByTheRules() throws Exception {
        goOnline();
        JSONObject body = new JSONObject();
        // All three sends use this body, so only the state set before each send differs.
        body.put("dataVersion", "v8");
        // engine not ready: dropped, no retry is marked
        Constants.faceInitSuccess = false;
        platform.send(Constants.CLIENT_ID, SYNC, 1, body, null);
        // paho hands messages on from the main looper: let this one arrive while the engine is
        // not ready, so the wait below is met by the next message alone
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // sync running: deferred
        Constants.faceInitSuccess = true;
        // Marking a sync as running makes the next message be deferred, which sets needSyncIng to
        // 1.
        SyncDataPresenter.getInstance().setSyncDataStart();
        platform.send(Constants.CLIENT_ID, SYNC, 1, body, null);
        waitFor(() -> (Integer) SpUtils.getKey("needSyncIng") == 1);
        SyncDataPresenter.getInstance().setSyncDataFinish();
        // Neither of the first two messages produced a DownLoadResponse.
        assertNull(first(DownLoadResponse.class));
        // inside the send window: deferred and told
        SpUtils.saveKey("needSyncIng", 0);
        // Waits out the last minutes before midnight, so that the present time lies inside the
        // window 00:00 to 23:59 set next. Example: at 23:59:30 it sleeps until about 00:00:01,
        // when the time is inside the window. The ten seconds before 23:59 leave time for the
        // message to arrive.
        while (java.time.LocalTime.now().isAfter(java.time.LocalTime.of(23, 58, 50))) {
            Thread.sleep(1000);
        }
        SpUtils.saveKey("sendTimeEnd", "23:59");
        platform.send(Constants.CLIENT_ID, SYNC, 1, body, null);
        // Inside the window the pad posts a SyncResponsePost, marks a retry, and does not pass the
        // data on.
        waitFor(() -> first(SyncResponsePost.class) != null);
        assertEquals(1, (int) (Integer) SpUtils.getKey("needSyncIng"));
        assertNull(first(DownLoadResponse.class));
    }

    @Test
    public void messageIdsAndTimesFollowEachKindOfMessage() throws Exception {
        goOnline();
        SpUtils.saveKey("data_version", "v9");
        // The stored data version v9 becomes the msgId of the data-version check, as asserted
        // below.
        UploadDataUtils.getInstance().uploadDataVersion();
        UploadDataUtils.getInstance().uploadFailRecord("P1", "3", "u", 0.5f, "s");
        UploadDataUtils.getInstance().uploadLogMessage("Tag", 4, "2024-05-06 07:08:09", "m");
        UploadDataUtils.getInstance().requestAlive();
        UploadDataUtils.getInstance().requestUpgrade();
        // The uploads are sent asynchronously, so each kind is waited for before any is read.
        waitFor(() -> codes().contains(118));
        waitFor(() -> topics().contains("/edus/client/device/aliveStatus"));
        waitFor(() -> last("/edus/client/signIn/fail") != null);
        assertEquals("123456", last(SCHOOL).getString("msgId"));
        assertEquals("v9", last("/edus/client/device/checkDataVersion").getString("msgId"));
        JSONObject fail = last("/edus/client/signIn/fail");
        assertEquals("1234", fail.getString("msgId"));
        // The fail record's signInTime equals the packet's sendTime, so both come from one time
        // reading.
        assertEquals(fail.getString("sendTime"), fail.getJSONObject("msgBody").getString("signInTime"));
        // codes and received list the same packets in the same order, so an index found in one
        // picks the same packet in the other. indexOf gives the first packet with that code.
        JSONObject log = platform.received().get(codes().indexOf(204));
        // The time given to uploadLogMessage travels as the head's requestId.
        assertEquals("2024-05-06 07:08:09", log.getJSONObject("head").getString("requestId"));
        assertEquals("m", log.getJSONObject("body").getString("message"));
        assertEquals(Constants.CLIENT_ID, platform.received().get(codes().indexOf(118)).getJSONObject("body").getString("sn"));
    }

    @Test
    public void aNewServerAddressMovesThePadThereTenSecondsLater() throws Exception {
        goOnline();
        IotPlatform other = new IotPlatform();
        other.register(Constants.CLIENT_ID);
        int port = IotPlatformForTest.start(other);
        try {
            // what the network settings and the IoT config do
            SpUtils.updateMqttServerAddress("127.0.0.1", String.valueOf(port));
            // idleFor advances the main looper's clock by 10 s, which runs the delayed move to the
            // new address without waiting real time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
            waitFor(() -> other.received().size() > 0);
            assertEquals(0, other.received().get(0).getJSONObject("head").getIntValue("code"));
        } finally {
            // Stopping in finally frees the second platform even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void padConfigIsValidatedStoredAnnouncedAndEchoed() throws Exception {
        goOnline();
        JSONObject config = new JSONObject();
        // Values are sent as strings, as the pad receives them.
        config.put("faceComparisonThreshold", "90");
        config.put("silentLiveThreshold", "500");
        config.put("silentLiveSwitch", "1");
        config.put("pictureCompressionSwitch", "1");
        config.put("detectFaceSwitch", "0");
        platform.send(Constants.CLIENT_ID, PAD_CONFIG, 1, config, null);
        waitFor(() -> first(PadConfigChange.class) != null);
        assertEquals(90f, (Float) SpUtils.getKey("threshold"), 0f);
        // The stored livebody is 2, not the 500 that was sent, so the value is converted before it
        // is stored; the test fixes that result.
        assertEquals(2f, (Float) SpUtils.getKey("livebody"), 0f);
        assertTrue((Boolean) SpUtils.getKey("openLive"));
        assertTrue((Boolean) SpUtils.getKey("openCompressPic"));
        assertFalse((Boolean) SpUtils.getKey("openDetectFace"));
        waitFor(() -> topics().contains(PAD_CONFIG));
        JSONObject echo = last(PAD_CONFIG).getJSONObject("msgBody");
        // The echo carries the stored threshold as "90.0", not the "90" that was sent, so it is
        // read back from storage as a float.
        assertEquals("90.0", echo.getString("faceComparisonThreshold"));
        assertEquals("0", echo.getString("detectFaceSwitch"));
    }

    @Test
    public void schoolConfigIsStoredMirroredAndPosted() throws Exception {
        goOnline();
        JSONObject type = new JSONObject();
        type.put("classTypeId", "CT1");
        type.put("classTypeName", "一年级");
        type.put("openTime", "07:30");
        JSONObject config = new JSONObject();
        config.put("sendTimeStart", "07:00");
        config.put("sendTimeEnd", "08:00");
        config.put("voiceModel", "1");
        config.put("schoolShortName", "一小");
        config.put("gateOpeningModel", "2");
        config.put("classTypeOpenTime", new JSONArray(java.util.Collections.singletonList(type)));
        // answer sets the platform's reply to the pad's own school query, and send pushes the same
        // config unasked, so the stored values are the same whichever arrives first.
        platform.answer(SCHOOL, config);
        platform.send(Constants.CLIENT_ID, SCHOOL, 1, config, null);
        waitFor(() -> first(SchoolConfig.class) != null);
        assertEquals("07:00", SpUtils.getKey("sendTimeStart"));
        // voiceModel "1" is stored as the integer 1 under openSpeckEngine.
        assertEquals(1, (int) (Integer) SpUtils.getKey("openSpeckEngine"));
        assertEquals("一小", SpUtils.getKey("school_short_name"));
        assertEquals("2", SpUtils.getKey("mode_open_door"));
        // The class type ids from classTypeOpenTime are written to the database.
        assertEquals(java.util.Collections.singletonList("CT1"), DatabaseImpl.getInstance().queryAllClassTypeId());
        // daily sync, alive and upgrade alarms
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        // Three or more alarms stand for the daily sync, alive and upgrade schedules.
        waitFor(() -> shadowOf(alarms).getScheduledAlarms().size() >= 3);
    }

    @Test
    public void aFaceSignAckMarksTheHistoryRowUploaded() throws Exception {
        goOnline();
        // A three-byte file serves as the snapshot whose path the history row carries for upload.
        File snap = new File(app.getFilesDir(), "snap.jpg");
        Files.write(snap.toPath(), new byte[]{1, 2, 3});
        History history = new History();
        // The upload id is used as the msgId of the face-sign packet, as asserted below.
        history.setUploadId(Constants.CLIENT_ID + "1700000000000");
        history.setName("张三");
        history.setPersonId("P1");
        history.setTakePath(snap.getPath());
        DatabaseImpl.getInstance().insertHistory(history);
        UploadDataUtils.getInstance().uploadHistory(history);
        // The row's isUpdate becomes 1 once the platform acknowledges the face sign, and the
        // database is polled for that change.
        waitFor(() -> DatabaseImpl.getInstance().queryHistoryByUploadId(history.getUploadId()).getIsUpdate() == 1);
        assertEquals(history.getUploadId(), last("/edus/client/signIn/faceSign").getString("msgId"));
    }

    @Test
    public void versionInfoGoesOutOnlyWhenOnline() throws Exception {
        // This call comes before going online. The count of exactly one code-203 packet afterwards
        // shows it was neither sent nor queued for later.
        UploadDataUtils.getInstance().uploadVersionMessage();
        goOnline();
        UploadDataUtils.getInstance().uploadVersionMessage();
        waitFor(() -> codes().contains(203));
        assertEquals(1, java.util.Collections.frequency(codes(), 203));
    }

    /**
     * Returns the earliest matching event in arrival order, or null when none has arrived.
     */
    private <T> T first(Class<T> type) {
        for (Object e : events) {
            if (type.isInstance(e)) {
                return type.cast(e);
            }
        }
        return null;
    }

    /**
     * Packets with no body or no type are skipped, so this list can be shorter than received.
     */
    private List<String> topics() {
        List<String> topics = new java.util.ArrayList<>();
        for (JSONObject p : platform.received()) {
            JSONObject body = p.getJSONObject("body");
            if (body != null && body.getString("type") != null) {
                topics.add(body.getString("type"));
            }
        }
        return topics;
    }

    private List<Integer> codes() {
        List<Integer> codes = new java.util.ArrayList<>();
        for (JSONObject p : platform.received()) {
            codes.add(p.getJSONObject("head").getIntValue("code"));
        }
        return codes;
    }

    /** The data of the last packet the pad sent on this topic. */
    private JSONObject last(String topic) {
        JSONObject data = null;
        for (JSONObject p : platform.received()) {
            JSONObject body = p.getJSONObject("body");
            if (body != null && topic.equals(body.getString("type"))) {
                data = body.getJSONObject("data");
            }
        }
        return data;
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, about ten seconds plus looper work. On failure the
     * message lists all events and packets received.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events + " " + platform.received(), condition.getAsBoolean());
    }
}
