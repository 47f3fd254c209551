/*
 * Starts each model's infrared service directly through Robolectric and checks the presence values
 * it broadcasts under Infrared.INFRARED_ACTION. Three services read a value file (xh/gpio0 or
 * pos/proximity), and one decodes frames arriving on the dev/ttyS1 port. A receiver registered in
 * setUp collects every broadcast value, and awaitPresence waits for the next one after clearing
 * the list. tearDown stops each service's executorService so its polling does not carry into later
 * tests.
 */
package com.dormenix.edus.device;

import static com.dormenix.edus.device.DeviceFilesForTest.await;
import static com.dormenix.edus.device.DeviceFilesForTest.reply;
import static com.dormenix.edus.device.DeviceFilesForTest.set;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dormenix.edus.device.infrared.BjInfraredService;
import com.dormenix.edus.device.infrared.CtvsInfraredService;
import com.dormenix.edus.device.infrared.Infrared;
import com.dormenix.edus.device.infrared.TbInfraredService;
import com.dormenix.edus.device.infrared.WsjInfraredService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/** Each model's infrared service polls its sensor and broadcasts presence. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfraredServicesTest {

    /**
     * Broadcast values in arrival order, with -1 where the extra was missing.
     */
    private final List<Integer> received = new ArrayList<>();
    /**
     * Every service started in a test, kept so that tearDown can stop its executor.
     */
    private final List<Service> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        set("xh/gpio0", "0");
        set("pos/proximity", "0");
        // The receiver is registered before any service starts, so the first broadcast is not
        // missed.
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getIntExtra(Infrared.INFRARED_KEY, -1));
            }
        }, new IntentFilter(Infrared.INFRARED_ACTION));
    }

    @After
    public void tearDown() throws Exception {
        for (Service service : services) {
            ((ScheduledExecutorService) ReflectionHelpers.getField(service, "executorService")).shutdownNow();
        }
        set("xh/gpio0", "0");
        set("pos/proximity", "0");
    }

    private void start(Class<? extends Service> type) {
        services.add(Robolectric.buildService(type).create().get());
    }

    private void awaitPresence(int value) throws InterruptedException {
        // Clearing first means a broadcast from before this step cannot satisfy the wait.
        received.clear();
        await(() -> received.contains(value));
        // The latest value must also match, so a later differing broadcast fails the check.
        assertEquals(Integer.valueOf(value), received.get(received.size() - 1));
    }

    @Test
    public void d8ReadsXhGpio0() throws Exception {
        start(WsjInfraredService.class);
        awaitPresence(0);
        set("xh/gpio0", "1");
        awaitPresence(1);
    }

    @Test
    public void a8ReadsTheProximitySensor() throws Exception {
        start(TbInfraredService.class);
        awaitPresence(0);
        set("pos/proximity", "1");
        awaitPresence(1);
    }

    @Test
    public void e8ReadsTheProximitySensor() throws Exception {
        start(CtvsInfraredService.class);
        awaitPresence(0);
        set("pos/proximity", "1");
        awaitPresence(1);
    }

    @Test
    public void c8ReadsSensorFramesFromTheSerialBoard() throws Exception {
        start(BjInfraredService.class);
        awaitPresence(0);
        // 42 4B, len 6, code 2, num 0, command 07 (sensor), 01 present, CRC-16/Modbus
        reply("dev/ttyS1", new byte[]{0x42, 0x4B, 0x06, 0x02, 0x00, 0x07, 0x01, 0x3C, (byte) 0xF7});
        awaitPresence(1);
        // a frame split over two reads is joined until its CRC checks
        reply("dev/ttyS1", new byte[]{0x42, 0x4B, 0x06, 0x02});
        // The pause lets the service read the first four bytes on their own before the rest
        // arrives.
        Thread.sleep(1200);
        reply("dev/ttyS1", new byte[]{0x00, 0x07, 0x00, (byte) 0xFD, 0x37});
        awaitPresence(0);
    }

    @Test
    public void valuesOtherThanZeroOrOneAreNotBroadcast() throws Exception {
        set("xh/gpio0", "-1");
        start(WsjInfraredService.class);
        // The service runs for 700 ms and the looper is drained. A value of -1 must produce no
        // broadcast in that time.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, received.size());
    }
}
