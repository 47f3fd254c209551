/*
 * Long-pressing the auth screen starts PwdActivity and finishes AuthActivity. The press on the
 * settings icon also sets the saved authCode to -1.
 */
package com.dormenix.classface.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.dormenix.classface.R;
import com.dormenix.classface.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A long press on the auth screen opens the PIN gate and closes the auth screen. */
@RunWith(RobolectricTestRunner.class)
public class AuthLongPressTest {

    @Test
    public void aLongPressOpensThePinGate() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // Clearing the started activities after setup means getNextStartedActivity returns only
        // what the long press starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The press goes to the root layout's first child, and performLongClick returns true only
        // when a listener handled it.
        assertTrue(((ViewGroup) auth.binding.getRoot()).getChildAt(0).performLongClick());
        assertEquals(PwdActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(auth.isFinishing());
    }

    /** Job 3: on the settings icon the long press also resets the licence state. */
    @Test
    public void aLongPressOnTheSettingsIconResetsTheLicence() {
        ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class).setup();
        // authCode is set to 1 after setup, so the -1 read below can only have come from the long
        // press.
        SpUtils.saveKey("authCode", "1");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(controller.get().findViewById(R.id.img_set).performLongClick());
        assertEquals("-1", SpUtils.getKey("authCode"));
        assertEquals(PwdActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        // Taking the controller through pause, stop and destroy ends the activity before the next
        // test.
        controller.pause().stop().destroy();
    }
}
