package com.dormenix.edus.mqtt.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.ServerSocket;

/** The IoT platform stand-in on this machine, as the app's Paho client reaches it in the tests. */
public final class IotPlatformForTest {
    private IotPlatformForTest() {
    }

    /** What the host does for the manifest's Paho service: the app's binds reach this one. */
    public static void bindPaho(Application app) {
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
    }

    /** Starts the platform on a free port of this machine and gives the port. */
    public static int start(IotPlatform platform) throws IOException {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        platform.start(port);
        return port;
    }
}
