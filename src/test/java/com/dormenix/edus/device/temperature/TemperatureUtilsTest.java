/*
 * Points the Tm_2 temperature module at a properties file through the tm.module system property
 * and checks its asynchronous init, reading and unInit callbacks. Each callback is turned into a
 * CompletableFuture with a five-second limit. With to=36.0 and ta=25.0 in the file, getBodyTemp2
 * reports 36.0 first and 37.1 second. A missing file makes init report false.
 */
package com.dormenix.edus.device.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemperatureUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static boolean init() throws Exception {
        CompletableFuture<Boolean> done = new CompletableFuture<>();
        TemperatureUtils.Tm_2.init(done::complete);
        // A callback that never fires shows up as a TimeoutException after 5 s rather than a hang.
        return done.get(5, TimeUnit.SECONDS);
    }

    private static boolean unInit() throws Exception {
        CompletableFuture<Boolean> done = new CompletableFuture<>();
        TemperatureUtils.Tm_2.unInit(done::complete);
        return done.get(5, TimeUnit.SECONDS);
    }

    // The module starts, gives the body temperature of what its sensor reads, and stops.
    @Test
    public void initReadsTheSensorAndUnInitStops() throws Exception {
        File sensor = folder.newFile("tm-module.properties");
        try (FileWriter w = new FileWriter(sensor)) {
            w.write("to=36.0\nta=25.0\n");
        }
        // The property is set before init, which is where the module looks for its file.
        System.setProperty("tm.module", sensor.getPath());
        assertTrue(init());

        CompletableFuture<float[]> reading = new CompletableFuture<>();
        TemperatureUtils.Tm_2.getBodyTemp2(40, (to, tb) -> reading.complete(new float[]{to, tb}));
        float[] toTb = reading.get(5, TimeUnit.SECONDS);
        assertEquals(36.0f, toTb[0], 0.001f);
        // The second value, 37.1, is the body temperature the module derives from these readings;
        // it differs from the raw 36.0.
        assertEquals(37.1f, toTb[1], 0.001f);

        assertTrue(unInit());
        // Once stopped, a second unInit reports false.
        assertFalse(unInit());
    }

    @Test
    public void initFailsWithoutTheSensor() throws Exception {
        // This name is never created in the temporary folder, so the file is certain to be absent.
        System.setProperty("tm.module", new File(folder.getRoot(), "absent").getPath());
        assertFalse(init());
    }
}
