/*
 * startRecognize is called on a created AuthActivity with login already marked successful. The
 * test checks which screen it starts for each mix of the saved temperature setting and
 * Constants.adExist.
 */
package com.dormenix.classface.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Behind the licence check, the auth screen opens the recognition screen the settings choose. */
@RunWith(RobolectricTestRunner.class)
public class GotoRecognizeTest {

    /**
     * Sets the flags, builds the activity with create() only, clears earlier starts, then calls
     * startRecognize and returns the class name it started; each call also checks that the auth
     * screen finishes.
     */
    private String next(boolean temperature, boolean ads) {
        Constants.loginSuccess = true;
        Constants.adExist = ads;
        SpUtils.saveKey("setting_temperature", temperature);
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        auth.startRecognize();
        assertTrue(auth.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void temperatureFirstThenAdsThenTheClassBoard() {
        // The temperature setting wins even when ads exist, ads come next, and MainActivity opens
        // only when neither is set.
        assertEquals(RecognizeTemperatureActivity.class.getName(), next(true, true));
        assertEquals(RecognizeAdActivity.class.getName(), next(false, true));
        assertEquals(MainActivity.class.getName(), next(false, false));
    }
}
