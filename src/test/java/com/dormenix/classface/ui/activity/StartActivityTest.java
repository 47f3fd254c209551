/*
 * Builds StartActivity and waits, through ManagerApiTestBase's until, for it to finish. The test
 * then expects MainActivity as the next started activity, and Constants.SCHOOL and CLASS_NAME set
 * to the school and class the manager server returned.
 */
package com.dormenix.classface.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.model.ManagerApiTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the splash logs in, looks up the device and its school, then opens the class board. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends ManagerApiTestBase {

    @Test
    public void theSplashLogsInAndOpensTheClassBoard() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Finishing is the sign that the splash has done its lookups and launched the next screen.
        until(start::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("示范小学", Constants.SCHOOL);
        assertEquals("一年级一班", Constants.CLASS_NAME);
    }
}
