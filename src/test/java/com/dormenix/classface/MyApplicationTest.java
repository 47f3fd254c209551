/*
 * Checks that MyApplication writes the xh/statusbar value through DeviceUtils as activities come
 * and go: "0" while any activity is started, "1" once the last one stops. The model is set to
 * ZK-R322A before DeviceUtils.init, and the file is cleared first so each value read comes from
 * this test.
 */
package com.dormenix.classface;

import static com.dormenix.edus.device.DeviceFilesForTest.clear;
import static com.dormenix.edus.device.DeviceFilesForTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dormenix.edus.device.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/** The manifest's MyApplication hides the system bars while the app is in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void statusBarHiddenInTheForegroundAndShownInTheBackground() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        ShadowBuild.setModel("ZK-R322A");
        DeviceUtils.getInstance().init(RuntimeEnvironment.getApplication());
        clear("xh/statusbar");
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("0", read("xh/statusbar"));
        // moving between the app's own screens keeps it in the foreground
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The second activity starts before the first stops, so the app never leaves the
        // foreground and the value stays "0".
        first.pause().stop();
        assertEquals("0", read("xh/statusbar"));
        second.pause().stop();
        assertEquals("1", read("xh/statusbar"));
    }
}
