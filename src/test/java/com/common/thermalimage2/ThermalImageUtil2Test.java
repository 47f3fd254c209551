package com.common.thermalimage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThermalImageUtil2Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File settings;
    private ThermalImageUtil2 util;

    @Before
    public void setUp() throws Exception {
        settings = folder.newFile("thermal-module.properties");
        System.setProperty("thermal.module", settings.getPath());
        ShadowSystemProperties.override("ro.internal.model", "F10");
    }

    @After
    public void tearDown() {
        if (util != null && util.selfReadTimer != null) {
            util.selfReadTimer.cancel();
        }
    }

    private void module(String text) throws Exception {
        try (FileWriter w = new FileWriter(settings)) {
            w.write(text);
        }
    }

    private TemperatureData2 read() throws Exception {
        return util.getDataAndBitmap(new Rect(10, 10, 200, 200), 5, 1, temps -> { });
    }

    // TempThread's reading: the module is found on the serial port, a frame is read and judged.
    @Test
    public void readsFrameFromModuleAndJudgesIt() throws Exception {
        module("port=/dev/ttyUSB8\nforehead=35.5\nroom=25.0\nsensor=30.0\n");
        util = new ThermalImageUtil2(RuntimeEnvironment.getApplication());
        assertEquals(7, util.deviceType);

        TemperatureData2 normal = read();
        assertEquals(35.5f, normal.getTemperatureNoCorrect(), 0.01f);
        assertEquals(36.5f, normal.getTemperature(), 0.11f);
        assertFalse(normal.isUnusualTem());

        module("port=/dev/ttyUSB8\nforehead=36.8\nroom=25.0\nsensor=30.0\n");
        TemperatureData2 fever = read();
        assertTrue(fever.getTemperature() > 37.3f);
        assertTrue(fever.isUnusualTem());
    }
}
