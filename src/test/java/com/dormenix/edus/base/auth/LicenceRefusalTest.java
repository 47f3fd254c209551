/*
 * Starts a local licence server, asks AuthManager for a face licence using a device-info file, and
 * checks that the server's refusal reaches the listener as an error. It also checks that exactly
 * one request carrying the file's contents was sent, that no licence file appears, and that the
 * stored authCode is not "1". The answer arrives asynchronously, so the test polls a result slot
 * while draining the main looper.
 */
package com.dormenix.edus.base.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dormenix.edus.base.auth.server.LicenceServer;
import com.dormenix.edus.base.utils.SpBaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** The licence request goes to the licence server's stand-in, which refuses it; nothing is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenceRefusalTest {
    private LicenceServer server;

    @Before
    public void start() throws Exception {
        server = new LicenceServer(0, "tcp://127.0.0.1:1884");
        server.apply();
        // SpBaseUtils is initialised before the request so that the final authCode read has a
        // store to read from.
        SpBaseUtils.init(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void stop() {
        server.stop();
        // Clearing classface.auth.url keeps the auth address from leaking into later tests that
        // run in the same JVM.
        System.clearProperty("classface.auth.url");
    }

    @Test
    public void aLicenceRequestIsRefusedAndNoLicenceIsWritten() throws Exception {
        File info = File.createTempFile("device", ".info");
        Files.write(info.toPath(), "serial=test01".getBytes());
        // The nanoTime suffix makes the path unique, so a file left behind by an earlier run
        // cannot make the final exists check fail.
        File licence = new File(info.getParent(), "licence-" + System.nanoTime() + ".lic");
        // A one-element array lets the anonymous listener record its result. Null means neither
        // callback has fired yet.
        String[] outcome = new String[1];
        AuthManager.getInstance().getFaceLicence(info, "", "md5", "dormenix", "classface",
                licence.getPath(), "1.0", new AuthListener() {
                    @Override
                    public void onSuccess() {
                        outcome[0] = "success";
                    }

                    @Override
                    public void onError(String error) {
                        outcome[0] = error;
                    }
                });
        // The 20 s deadline bounds the wait. If no callback fires, outcome stays null and the
        // first assertEquals fails instead of the test hanging.
        long end = System.currentTimeMillis() + 20000;
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Idling the main looper delivers callbacks posted to it, which would otherwise never
            // run in this test thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("授权失败：此设备没有可用的授权", outcome[0]);
        assertEquals(1, server.licenceRequests().size());
        // The request body must carry the device-info text written above, showing that the file
        // was read and sent.
        assertTrue(server.licenceRequests().get(0).contains("serial=test01"));
        assertFalse(licence.exists());
        assertNotEquals("1", SpBaseUtils.getKey("authCode"));
    }
}
