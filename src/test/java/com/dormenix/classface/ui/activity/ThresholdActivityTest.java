/*
 * Tests ThresholdActivity's temperature switch. setUp resets settings and builds the activity.
 * Each test points the tm.module property at a sensor file, or at a path that does not exist,
 * toggles the switch, and polls with await until the setting_temperature key changes or the
 * expected toast appears. With a readable file the test expects true and a success toast, then
 * false and a closing toast. With a missing file it expects a failure toast, the switch flipped
 * back off, and a key that is not true.
 */
package com.dormenix.classface.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import com.dormenix.classface.R;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.DoorApplication;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = DoorApplication.class)
public class ThresholdActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SwitchCompat temperatureSwitch;

    @Before
    public void setUp() {
        // Settings are reset before the activity is built, so the switch starts from the initial
        // values.
        SpUtils.init(RuntimeEnvironment.getApplication(), true);
        SpUtils.initValue();
        ThresholdActivity activity = Robolectric.buildActivity(ThresholdActivity.class).setup().get();
        temperatureSwitch = activity.findViewById(R.id.setting_temperature);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s; it sleeps before idling the looper, so it works
        // for results that arrive from another thread.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // Job: the temperature switch starts the TM module, and switching it off stops it.
    @Test
    public void temperatureSwitchRunsModuleInitAndUnInit() throws Exception {
        File sensor = folder.newFile("tm-module.properties");
        try (FileWriter w = new FileWriter(sensor)) {
            w.write("to=36.0\nta=25.0\n");
        }
        // The property is set before the switch is touched, so module init sees this file.
        System.setProperty("tm.module", sensor.getPath());

        temperatureSwitch.setChecked(true);
        await(() -> Boolean.TRUE.equals(SpUtils.getKey("setting_temperature")));
        assertEquals("测温模块打开成功", ShadowToast.getTextOfLatestToast());

        temperatureSwitch.setChecked(false);
        await(() -> Boolean.FALSE.equals(SpUtils.getKey("setting_temperature")));
        assertEquals("测温模块关闭成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedInitTurnsTheSwitchBackOff() throws Exception {
        // The file under the temporary root is never created, so init has nothing to read.
        System.setProperty("tm.module", new File(folder.getRoot(), "absent").getPath());
        temperatureSwitch.setChecked(true);
        await(() -> "测温模块打开失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(temperatureSwitch.isChecked());
        // Passes whether the key holds false or was never stored.
        assertFalse(Boolean.TRUE.equals(SpUtils.getKey("setting_temperature")));
    }
}
