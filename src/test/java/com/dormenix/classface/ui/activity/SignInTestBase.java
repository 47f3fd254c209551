/*
 * Shared JUnit fixture for the sign-in screen tests; it runs before each subclass's own set-up. It
 * initialises settings and the database, sets the build model, clears the three pos/ device files
 * and initialises DeviceUtils. It brings up text-to-speech by firing the init listener by hand,
 * and connects MqttServer to a local IotPlatform started by IotPlatformForTest. Helpers insert
 * Person rows, pick received packets by topic, read spoken text and poll a condition while running
 * the main looper. tearDownPad disconnects before stopping the platform, then resets the static
 * Constants fields and the speech singleton.
 */
package com.dormenix.classface.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.alibaba.fastjson.JSONObject;
import com.dormenix.classface.dao.Person;
import com.dormenix.classface.dao.dbmanager.Database;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.mqtt.MqttService;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.DoorApplication;
import com.dormenix.edus.base.tts.TtsUtil;
import com.dormenix.edus.device.DeviceFilesForTest;
import com.dormenix.edus.device.DeviceUtils;
import com.dormenix.edus.mqtt.MqttServer;
import com.dormenix.edus.mqtt.server.IotPlatform;
import com.dormenix.edus.mqtt.server.IotPlatformForTest;
import com.dormenix.edus.mqtt.util.Client;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The pad as a user meets it behind the licence check: settings and database ready, an A8 board
 * (LEDs and relay under target/devices), speech through Android's engine, and an MQTT connection
 * to the IoT platform stand-in with the app's own MqttService as its callback.
 */
public abstract class SignInTestBase {
    /**
     * Set in setUpPad and used by subclasses in their own set-up and tests.
     */
    protected DoorApplication app;
    protected Database db;
    protected IotPlatform platform;

    @Before
    public void setUpPad() throws Exception {
        app = (DoorApplication) RuntimeEnvironment.getApplication();
        SpUtils.init(app, true);
        SpUtils.initValue();
        db = DatabaseImpl.getInstance();
        db.init(app);
        ShadowBuild.setModel("TPS469");
        // Clears LED 61, LED 62 and the relay, so a value left by an earlier test cannot satisfy
        // awaitValue or read checks.
        for (String file : new String[]{"pos/led61", "pos/led62", "pos/relay"}) {
            DeviceFilesForTest.clear(file);
        }
        DeviceUtils.getInstance().init(app);
        // Without this, the shadow engine reports Chinese as unavailable.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        TtsUtil.getInstance().init(app, new TtsUtil.TtsCallback() {
            public void initSuccess() { }
            public void initFail() { }
        });
        // Robolectric never calls onInit itself; firing SUCCESS on the last created engine
        // completes TtsUtil's init, and spoken() later reads from this same instance.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        IotPlatformForTest.bindPaho(app);
        platform = new IotPlatform();
        // The platform is told to expect the client id the app connects with before it starts;
        // start returns the port it listens on.
        platform.register(Client.CLIENT_ID);
        int port = IotPlatformForTest.start(platform);
        // a fresh connection for this test's application and Paho service
        ReflectionHelpers.setStaticField(MqttServer.class, "mqttConnection", null);
        // The callback is set before init and connect, so the connection's first events reach
        // MqttService.
        MqttServer.getInstance().setIMqttCallback(new MqttService(app));
        MqttServer.getInstance().init(new MqttServer.Builder().serverUrl("tcp://127.0.0.1:" + port).context(app));
        MqttServer.getInstance().connect();
        // Set-up waits, for up to 10 s, until the app has marked itself online and the client
        // reports connected.
        waitFor(() -> Constants.isOnline && MqttServer.getInstance().isConnected());
    }

    @After
    public void tearDownPad() {
        // The client disconnects while the platform is still running, and only then is the
        // platform stopped.
        MqttServer.getInstance().disconnect();
        platform.stop();
        // These are static fields, so they are reset here to keep one test's values out of the
        // next.
        Constants.isOnline = false;
        Constants.TIME_DIFFERENCE = 0;
        TtsUtil.getInstance().release();
        TtsUtil.getInstance().setInitSuccess(false);
    }

    protected Person person(String id, String name, String role, String token, String phone) {
        // Every field is filled, with the image URL and path built from the id; the row is
        // inserted before it is returned.
        Person person = new Person();
        person.setPersonId(id);
        person.setPersonName(name);
        person.setRoleTypeId(role);
        person.setImageToken(token);
        person.setImageUrl("http://img/" + id);
        person.setImagePath("/lib/" + id);
        person.setPhoneNumber(phone);
        db.insertPerson(person);
        return person;
    }

    /** The packets the pad published under this topic, oldest first. */
    protected List<JSONObject> sent(String topic) {
        // Packets without a body are skipped, and a topic nothing was sent under gives an empty
        // list.
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject packet : platform.received()) {
            JSONObject body = packet.getJSONObject("body");
            if (body != null && topic.equals(body.getString("type"))) {
                list.add(body.getJSONObject("data"));
            }
        }
        return list;
    }

    protected List<String> spoken() {
        // Reads from the most recently created engine, which is the one setUpPad initialised as
        // long as nothing creates another.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** Waits up to 10 s, running the main looper. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s; the looper is idled before each sleep so posted
        // work runs as the wait goes on.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
