/*
 * Exercises the DeviceUtils singleton once per board model, choosing the model by setting the
 * Build model before each init. Depending on the model, an action shows up as a value written to a
 * file, a byte frame on the dev/ttyS1 port, a broadcast intent, a scheduled alarm or a started
 * service, and DeviceFilesForTest reads these back. getInstance returns the same object each time,
 * so each init replaces the model set by the previous one. PAD.xml is deleted in setUp so that
 * only the Build model decides.
 */
package com.dormenix.edus.device;

import static com.dormenix.edus.device.DeviceFilesForTest.await;
import static com.dormenix.edus.device.DeviceFilesForTest.awaitValue;
import static com.dormenix.edus.device.DeviceFilesForTest.clear;
import static com.dormenix.edus.device.DeviceFilesForTest.mark;
import static com.dormenix.edus.device.DeviceFilesForTest.read;
import static com.dormenix.edus.device.DeviceFilesForTest.sentSince;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;

import org.robolectric.RuntimeEnvironment;

import com.dormenix.edus.device.entity.DeviceEnum;
import com.dormenix.edus.device.infrared.BjInfraredService;
import com.dormenix.edus.device.infrared.CtvsInfraredService;
import com.dormenix.edus.device.infrared.TbInfraredService;
import com.dormenix.edus.device.infrared.WsjInfraredService;
import com.dormenix.edus.device.util.AlarmDeviceUtils;
import com.dormenix.edus.device.util.Tb2LedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

/** Door, LEDs, status bar, power schedule and model choice of DeviceUtils on each board model. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceUtilsTest {

    /**
     * Serial port name under the device directory; its .tx file is what mark and sentSince
     * measure.
     */
    private static final String PORT = "dev/ttyS1";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A PAD.xml left by padXmlTagOverridesTheBuildModel would override the Build model in
        // every other test.
        new File(Environment.getExternalStorageDirectory(), "PAD.xml").delete();
    }

    private DeviceUtils init(String model) {
        // The model must be set before init, which reads it. A false result from init fails the
        // test at once.
        ShadowBuild.setModel(model);
        DeviceUtils device = DeviceUtils.getInstance();
        assertTrue(device.init(app));
        return device;
    }

    /**
     * Lets frames be written as int literals, including values above 0x7F, without a (byte) cast
     * on each one.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void doorOpensAndClosesOnEachModel() throws Exception {
        DeviceUtils d8 = init("ZK-R322A");
        // Clearing first means awaitValue cannot pass on a "1" left by an earlier run.
        clear("xh/gpio2");
        d8.openDoor();
        awaitValue("xh/gpio2", "1");
        d8.closeDoor();
        awaitValue("xh/gpio2", "0");

        DeviceUtils a8 = init("TPS469");
        clear("pos/relay");
        a8.openDoor();
        awaitValue("pos/relay", "1");
        a8.closeDoor();
        awaitValue("pos/relay", "0");

        DeviceUtils c8 = init("BKS908M");
        // Marks the .tx length, then waits for 9 more bytes, which is the length of one frame.
        long mark = mark(PORT);
        c8.openDoor();
        await(() -> mark(PORT) >= mark + 9);
        assertArrayEquals(bytes(0x42, 0x4B, 0x06, 0x02, 0x00, 0x05, 0x01, 0x3D, 0x97), sentSince(PORT, mark));
        long mark2 = mark(PORT);
        c8.closeDoor();
        await(() -> mark(PORT) >= mark2 + 9);
        // The close frame differs from the open frame only in its seventh byte and its last two
        // bytes.
        assertArrayEquals(bytes(0x42, 0x4B, 0x06, 0x02, 0x00, 0x05, 0x00, 0xFC, 0x57), sentSince(PORT, mark2));
    }

    @Test
    public void a8ColourLedsLightOneColourAtATime() throws Exception {
        DeviceUtils a8 = init("TPS469");
        a8.openRedColorLed();
        awaitValue("pos/led61", "1");
        // Lighting one colour must write 0 to the colour lit before it.
        assertEquals("0", read("pos/led60"));
        a8.openWhiteColorLed();
        awaitValue("pos/led60", "1");
        assertEquals("0", read("pos/led61"));
        a8.openGreenColorLed();
        awaitValue("pos/led62", "1");
        assertEquals("0", read("pos/led60"));
        a8.closeColorLed();
        // These reads run without await, so closeColorLed must have written all three files before
        // it returns.
        assertEquals("0", read("pos/led60"));
        assertEquals("0", read("pos/led61"));
        assertEquals("0", read("pos/led62"));
    }

    @Test
    public void fillLightOnEachModel() throws Exception {
        DeviceUtils d8 = init("ZK-R322A");
        d8.openLed();
        assertEquals("1", read("xh/gpio3"));
        d8.closeLed();
        assertEquals("0", read("xh/gpio3"));

        DeviceUtils a8 = init("TPS469");
        File brightness = DeviceFilesForTest.file("sys/leds/white/brightness");
        brightness.getParentFile().mkdirs();
        // ledPath is static and is pointed into the device directory so that the brightness writes
        // can be read back here.
        Tb2LedUtils.ledPath = brightness.getPath();
        a8.adjustLed(128);
        assertEquals("128", read("sys/leds/white/brightness"));
        a8.closeLed();
        assertEquals("0", read("sys/leds/white/brightness"));
        // closeLed writes 0, but openLed restores 128, the last level set by adjustLed.
        a8.openLed();
        assertEquals("128", read("sys/leds/white/brightness"));
        // 256 is refused, and the file keeps 128.
        a8.adjustLed(256);
        assertEquals("128", read("sys/leds/white/brightness"));

        DeviceUtils c8 = init("BKS908M");
        long mark = mark(PORT);
        c8.openLed();
        c8.adjustLed(100);
        c8.closeLed();
        // Three frames in call order: open, brightness 0x64 (100, matching adjustLed), then close.
        // They are checked straight away, without await.
        assertArrayEquals(bytes(0x42, 0x4B, 0x06, 0x02, 0x00, 0x04, 0x01, 0x3C, 0x07,
                0x42, 0x4B, 0x06, 0x02, 0x00, 0x0B, 0x64, 0xF9, 0xDC,
                0x42, 0x4B, 0x06, 0x02, 0x00, 0x04, 0x00, 0xFD, 0xC7), sentSince(PORT, mark));
    }

    @Test
    public void statusBarHiddenAndShownOnEachModel() {
        init("ZK-R322A").setStatusBar(0);
        assertEquals("0", read("xh/statusbar"));
        DeviceUtils.getInstance().setStatusBar(1);
        assertEquals("1", read("xh/statusbar"));

        init("TPS469").setStatusBar(0);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last two broadcasts must be the navigation-bar hide followed by the status-bar
        // close, in that order.
        assertEquals("com.android.internal.policy.impl.hideNavigationBar", sent.get(sent.size() - 2).getAction());
        assertEquals("com.android.systemui.statusbar.phone.statusclose", sent.get(sent.size() - 1).getAction());

        init("BKS908M").setStatusBar(1);
        Intent c8 = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.navibardisplay", c8.getAction());
        // The extra key is "dispaly" as spelled in the code under test, and its value is the
        // argument given to setStatusBar.
        assertEquals(1, c8.getIntExtra("dispaly", -1));
    }

    @Test
    public void d8ProgramsPowerOffAndOnTimes() {
        init("ZK-R322A").setShutDownTime("07:00", "22:00");
        String schedule = read("xh/power_off_on");
        // The off time 22:00 comes first and the on time 07:00 second, the reverse of the argument
        // order. The dates are matched loosely because they depend on the current day.
        assertTrue(schedule, schedule.matches("\\d{4}-\\d\\d-\\d\\d-22-00 \\d{4}-\\d\\d-\\d\\d-07-00 true"));
    }

    @Test
    public void otherModelsRebootDailyThroughTheAlarmReceiver() throws Exception {
        // The second argument, 03:00, sets the daily reboot time. The first argument is not
        // checked on this model.
        init("ZC-328").setShutDownTime("07:00", "03:00");
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The trigger time is read in GMT+8, where it must fall exactly at 03:00.
        java.util.Calendar at = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(3, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(java.util.Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // The alarm must be the next 03:00 after now, so at most one day ahead.
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmDeviceUtils.RECEIVE_ACTION_REBOOT, fired.getAction());

        PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        int before = shadowOf(powerManager).getTimesRebooted();
        // Sending the PendingIntent delivers the reboot action to its receiver. The test waits
        // because the reboot happens asynchronously.
        alarm.operation.send();
        await(() -> shadowOf(powerManager).getTimesRebooted() > before);
        assertEquals(before + 1, shadowOf(powerManager).getTimesRebooted());
    }

    @Test
    public void startsTheInfraredServiceOfEachModel() {
        // The two arrays are parallel. getNextStartedService consumes one start per iteration, so
        // the order of the arrays matters.
        String[] models = {"ZK-R322A", "TPS469", "BKS908M", "ZC-328"};
        Class<?>[] services = {WsjInfraredService.class, TbInfraredService.class, BjInfraredService.class, CtvsInfraredService.class};
        for (int i = 0; i < models.length; i++) {
            init(models[i]).startInfraredService();
            assertEquals(services[i].getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
    }

    @Test
    public void padXmlTagOverridesTheBuildModel() throws Exception {
        // Two entries are used: DEVICE is matched against the Build model, and TAG picks the
        // DeviceEnum value.
        Files.write(new File(Environment.getExternalStorageDirectory(), "PAD.xml").toPath(),
                ("<PADS><PAD><TAG>C8</TAG><DEVICE>SOME-PAD</DEVICE></PAD>"
                        + "<PAD><TAG>E8</TAG><DEVICE>OTHER-PAD</DEVICE></PAD></PADS>").getBytes(StandardCharsets.UTF_8));
        assertEquals(DeviceEnum.C8, init("SOME-PAD").getDeviceModel());
        assertEquals(DeviceEnum.E8, init("OTHER-PAD").getDeviceModel());
    }
}
