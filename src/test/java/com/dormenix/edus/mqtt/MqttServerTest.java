package com.dormenix.edus.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.alibaba.fastjson.JSONObject;
import com.dormenix.edus.mqtt.inter.IMqttCallBack;
import com.dormenix.edus.mqtt.server.IotPlatform;
import com.dormenix.edus.mqtt.server.IotPlatformForTest;
import com.dormenix.edus.mqtt.util.Client;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The pad's MQTT connection against a real broker (the IoT platform stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MqttServerTest {

    private final List<String> calls = new CopyOnWriteArrayList<>();
    private IotPlatform platform;

    @After
    public void tearDown() {
        MqttServer.getInstance().disconnect();
        if (platform != null) {
            platform.stop();
        }
    }

    @Test
    public void connectsGoesOnlineRetriesAfterTenSecondsAndReportsAnUnregisteredDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IotPlatformForTest.bindPaho(app);
        platform = new IotPlatform();
        int port = IotPlatformForTest.start(platform);

        MqttServer.getInstance().setIMqttCallback(new Recorder());
        MqttServer.getInstance().init(new MqttServer.Builder().serverUrl("tcp://127.0.0.1:" + port).context(app));
        MqttServer.getInstance().connect();
        // not registered: refused with reason 4
        waitFor(() -> calls.contains("deviceNotRegistered"));
        assertFalse(calls.contains("connectFail"));
        assertFalse(MqttServer.getInstance().isConnected());

        platform.register(Client.CLIENT_ID);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(calls.contains("connectSuccess"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> calls.contains("onLine"));
        assertTrue(MqttServer.getInstance().isConnected());
        JSONObject hello = platform.received().get(0);
        assertEquals(Client.CLIENT_ID, hello.getString("deviceSN"));
        assertEquals(0, hello.getJSONObject("head").getIntValue("code"));
        assertEquals(1, hello.getJSONObject("head").getIntValue("type"));
        assertTrue(calls.indexOf("subscribeSuccess") < calls.indexOf("onLine"));

        // the platform goes away and comes back: retried 10 s after the loss
        calls.clear();
        platform.stop();
        waitFor(() -> calls.contains("connectionLost"));
        platform = new IotPlatform();
        platform.register(Client.CLIENT_ID);
        platform.start(port);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> calls.contains("onLine"));
        assertEquals(1, platform.received().size());
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(calls.toString(), condition.getAsBoolean());
    }

    private class Recorder implements IMqttCallBack {
        @Override public void connectSuccess(IMqttToken t) { calls.add("connectSuccess"); }
        @Override public void connectFail(IMqttToken t, Throwable e) { calls.add("connectFail"); }
        @Override public void subscribeSuccess(IMqttToken t) { calls.add("subscribeSuccess"); }
        @Override public void subscribeFail(IMqttToken t, Throwable e) { calls.add("subscribeFail"); }
        @Override public void connectionLost(Throwable e) { calls.add("connectionLost"); }
        @Override public void handleMessage(String msg) { calls.add("handleMessage"); }
        @Override public void deliveryComplete(IMqttDeliveryToken t) { }
        @Override public void onLine() { calls.add("onLine"); }
        @Override public void deviceNotRegistered() { calls.add("deviceNotRegistered"); }
    }
}
