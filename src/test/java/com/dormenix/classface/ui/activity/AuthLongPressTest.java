package com.dormenix.classface.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A long press on the auth screen opens the PIN gate and closes the auth screen. */
@RunWith(RobolectricTestRunner.class)
public class AuthLongPressTest {

    @Test
    public void aLongPressOpensThePinGate() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(((ViewGroup) auth.binding.getRoot()).getChildAt(0).performLongClick());
        assertEquals(PwdActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(auth.isFinishing());
    }
}
