/*
 * Drives ThermalImageUtil2 under Robolectric with native graphics. Each test writes the module
 * settings (port, forehead, room and sensor values) into a temporary file named by the
 * thermal.module property. It also sets the board model property before building an instance.
 * Reading tests go through getDataAndBitmap and check the corrected temperature, the unusual flag
 * or the failure message. Parsing tests set deviceType directly and feed hand-built byte frames to
 * decodeFrame, parseTemperature and parseTemperatures. The bitmap test checks pixels against
 * palette2, and the repair test calls ImageProcessor.repairImage on an 80×64 array of raw values.
 */
package com.common.thermalimage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import app.image.ImageProcessor;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThermalImageUtil2Test {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so one test's
     * settings never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Path of this file goes into thermal.module; module() overwrites its contents.
     */
    private File settings;
    /**
     * Held in a field so tearDown can reach its timer; bare() and the reading tests assign it.
     */
    private ThermalImageUtil2 util;

    @Before
    public void setUp() throws Exception {
        // Created empty; with no port in it the probe finds nothing, which bare() relies on to
        // keep type -1.
        settings = folder.newFile("thermal-module.properties");
        System.setProperty("thermal.module", settings.getPath());
        // The board model decides which serial port is probed: F10 here uses ttyUSB8, the TPS980P
        // test uses ttyUSB7.
        ShadowSystemProperties.override("ro.internal.model", "F10");
    }

    @After
    public void tearDown() {
        // The constructor can leave selfReadTimer running; cancelling it stops its task from
        // firing after the test ends.
        if (util != null && util.selfReadTimer != null) {
            util.selfReadTimer.cancel();
        }
    }

    private void module(String text) throws Exception {
        // FileWriter without append truncates, so each call replaces every setting, and a reading
        // made afterwards sees the new values, as the fever case relies on.
        try (FileWriter w = new FileWriter(settings)) {
            w.write(text);
        }
    }

    private TemperatureData2 read() throws Exception {
        // Every reading uses the same rectangle, the same numeric arguments and an empty callback,
        // so tests differ only in module settings, board and device type.
        return util.getDataAndBitmap(new Rect(10, 10, 200, 200), 5, 1, temps -> { });
    }

    // TempThread's reading: the module is found on the serial port, a frame is read and judged.
    @Test
    public void readsFrameFromModuleAndJudgesIt() throws Exception {
        // On F10 the module answers on ttyUSB8, so the constructor's probe sets type 7.
        module("port=/dev/ttyUSB8\nforehead=35.5\nroom=25.0\nsensor=30.0\n");
        util = new ThermalImageUtil2(RuntimeEnvironment.getApplication());
        assertEquals(7, util.deviceType);

        // Raw forehead 35.5 comes back unchanged as the uncorrected value and about 36.5 after
        // correction, inside the normal range.
        TemperatureData2 normal = read();
        assertEquals(35.5f, normal.getTemperatureNoCorrect(), 0.01f);
        assertEquals(36.5f, normal.getTemperature(), 0.11f);
        assertFalse(normal.isUnusualTem());

        // Only forehead changes; the raw 36.8 corrects to above 37.3, which is flagged unusual.
        module("port=/dev/ttyUSB8\nforehead=36.8\nroom=25.0\nsensor=30.0\n");
        TemperatureData2 fever = read();
        assertTrue(fever.getTemperature() > 37.3f);
        assertTrue(fever.isUnusualTem());
    }

    private static void put(byte[] frame, int at, float celsius) {
        // Stores a big-endian 16-bit value of tenths of a degree plus 2731: 36.5 gives 365 + 2731
        // = 3096 = 0x0C18, written as 0x0C then 0x18.
        int v = Math.round(celsius * 10) + 2731;
        frame[at] = (byte) (v >> 8);
        frame[at + 1] = (byte) v;
    }

    /**
     * Returns the message of the exception a reading throws and fails the test if the reading
     * succeeds; the trailing return only satisfies the return type.
     */
    private String failure() {
        try {
            read();
        } catch (Exception e) {
            return e.getMessage();
        }
        fail("reading accepted");
        return null;
    }

    // No module answers: the instance keeps type -1, the type is then set as a probe would.
    private ThermalImageUtil2 bare(int deviceType) {
        util = new ThermalImageUtil2(RuntimeEnvironment.getApplication());
        util.deviceType = deviceType;
        return util;
    }

    @Test
    public void parsesType7FramesAndRs485Limits() {
        // Type-7 layout: byte 0 holds 0xE1, bytes 1 to 2048 hold 1024 big-endian cells of a 32×32
        // grid row by row, and bytes 2049 to 2050 hold the value parseTemperature returns.
        byte[] frame = new byte[2055];
        frame[0] = (byte) 0xE1;
        // Every cell is filled with 20.0 °C first so only the three marked cells differ.
        for (int i = 0; i < 1024; i++) {
            put(frame, 1 + 2 * i, 20.0f);
        }
        put(frame, 1, 36.5f);                        // row 0, column 0
        put(frame, 1 + 2 * (10 * 32 + 4), 70.0f);    // row 10, column 4
        put(frame, 1 + 2 * (31 * 32 + 31), 34.2f);   // row 31, column 31
        put(frame, 2049, 30.2f);
        ThermalImageUtil2 util = bare(7);

        // Cell (row, column) sits at byte 1 + 2 × (row × 32 + column); grid[5][5] shows the
        // filler.
        float[][] grid = util.decodeFrame(frame);
        assertEquals(36.5f, grid[0][0], 0.001f);
        assertEquals(70.0f, grid[10][4], 0.001f);
        assertEquals(34.2f, grid[31][31], 0.001f);
        assertEquals(20.0f, grid[5][5], 0.001f);
        assertEquals(30.2f, util.parseTemperature(frame), 0.001f);

        // over RS485 the six top rows are dropped and readings above 60 °C count as none
        util.rs485Enabled = true;
        grid = util.parseTemperatures(frame, -1);
        // Row 0 is among the dropped rows and row 10 holds 70.0, above 60, so both read 0; row 31
        // passes through.
        assertEquals(0f, grid[0][0], 0f);
        assertEquals(0f, grid[10][4], 0f);
        assertEquals(34.2f, grid[31][31], 0.001f);
    }

    // A type-13 module sends little-endian hundredths: 3606 (16 0E) is 36.06 °C, shown as 36.1.
    @Test
    public void type13HundredthsKeepTheirLeadingZero() {
        ThermalImageUtil2 util = bare(13);
        byte[] frame = new byte[1548];
        // The same value sits at offsets 4 and 8, low byte first, and both parsers give 36.1 for
        // the first cell.
        frame[4] = frame[8] = (byte) 0x16;
        frame[5] = frame[9] = (byte) 0x0E;
        assertEquals(36.1f, util.parseTemperatures(frame)[0], 0.001f);
        assertEquals(36.1f, util.decodeFrame(frame)[0][0], 0.001f);
    }

    @Test
    public void readingWithoutStoredCompensationFails() throws Exception {
        // F10 keeps the calibration in files under /sdcard/ThermalImage, which hold none here
        module("port=/dev/ttyUSB8\nforehead=35.5\nroom=25.0\nsensor=30.0\n");
        util = new ThermalImageUtil2(RuntimeEnvironment.getApplication());
        // a type-11 module is read only with its calibration
        util.deviceType = 11;
        assertTrue(util.needsCompensation());
        // The failure message names the vendor lookup that finds no calibration.
        assertTrue(failure().contains("get vendor fail"));
    }

    @Test
    public void readingsOutside35To42AreRejected() throws Exception {
        // A raw 33.0 is refused as too cold, and after rewriting the file a raw 41.0 is refused as
        // too hot.
        module("port=/dev/ttyUSB8\nforehead=33.0\nroom=25.0\nsensor=30.0\n");
        util = new ThermalImageUtil2(RuntimeEnvironment.getApplication());
        assertTrue(failure().contains("too cold"));
        module("port=/dev/ttyUSB8\nforehead=41.0\nroom=25.0\nsensor=30.0\n");
        assertTrue(failure().contains("too hot"));
    }

    @Test
    public void boardModelPicksThePortAndUnsupportedBoardsGetNoReading() throws Exception {
        // On a TPS980P board the module is looked for on ttyUSB7, so it is found there as type 7.
        ShadowSystemProperties.override("ro.internal.model", "TPS980P");
        module("port=/dev/ttyUSB7\nforehead=35.5\nroom=25.0\nsensor=30.0\n");
        util = new ThermalImageUtil2(RuntimeEnvironment.getApplication());
        assertEquals(7, util.deviceType);
        // This instance's timer is cancelled now, since tearDown only reaches the instance
        // assigned to util last.
        util.selfReadTimer.cancel();

        // An X1 board is not supported: even with a module on ttyUSB8 the reading fails.
        ShadowSystemProperties.override("ro.internal.model", "X1");
        module("port=/dev/ttyUSB8\nforehead=35.5\nroom=25.0\nsensor=30.0\n");
        util = new ThermalImageUtil2(RuntimeEnvironment.getApplication());
        assertTrue(failure().contains("not telpo device"));
    }

    @Test
    public void bitmapColoursFollowThePalette() {
        ThermalImageUtil2 util = bare(7);
        // 32×32 grid drawn at 10 pixels per cell (320 wide), so pixel (x, y) shows temps[y / 10][x
        // / 10].
        float[][] temps = new float[32][32];
        for (float[] row : temps) {
            java.util.Arrays.fill(row, 20.0f);
        }
        temps[3][3] = -10.0f;
        temps[5][8] = 40.0f;
        temps[16][16] = 45.0f;
        Bitmap bitmap = util.createTemBitmap(null, temps, 0, false);
        assertEquals(320, bitmap.getWidth());
        // Palette index is (t − 5) × 10, so 20.0 gives 150 and 40.0 gives 350; pixel (85, 55) is
        // row 5, column 8.
        assertSame565(util.palette2[150], bitmap.getPixel(25, 25));  // 20.0 °C
        assertSame565(util.palette2[0], bitmap.getPixel(35, 35));    // at or below 5 °C
        assertSame565(util.palette2[350], bitmap.getPixel(85, 55));  // 40.0 °C
        assertSame565(Color.parseColor("#FF800080"), bitmap.getPixel(165, 165)); // hottest cell marked

        // With dataReady2 set, createTemBitmap draws nothing and returns null.
        util.dataReady2 = true;
        assertNull(util.createTemBitmap(null, temps, 0, false));
    }

    // A small spot above 45 °C (3×3 cells of the 80×64 frame) is repaired from the cells around
    // it, and the right-hand corners are refilled like the left-hand ones.
    @Test
    public void repairFillsTheMiddleOfASmallHotSpot() {
        // 80 × 64 = 5120 raw values, row-major, index row × 80 + column.
        int[] frame = new int[5120];
        Arrays.fill(frame, 3000);          // 26.9 °C
        for (int r = 30; r < 33; r++) {
            for (int c = 40; c < 43; c++) {
                frame[r * 80 + c] = 3250;            // 51.9 °C, outside 5..45 °C
            }
        }
        // Index 79 is row 0, column 79.
        frame[79] = 3100;                            // top-right corner
        int[] repaired = ImageProcessor.repairImage(frame);
        // (31, 41) is the centre of the 3×3 spot and comes back as the surrounding 3000.
        assertEquals(3000, repaired[31 * 80 + 41]);
        assertEquals(3000, repaired[79]);
    }

    private static void assertSame565(int expected, int actual) {
        // Compares only the top 5, 6 and 5 bits of red, green and blue, the precision an RGB 565
        // pixel keeps.
        assertEquals(Color.red(expected) >> 3, Color.red(actual) >> 3);
        assertEquals(Color.green(expected) >> 2, Color.green(actual) >> 2);
        assertEquals(Color.blue(expected) >> 3, Color.blue(actual) >> 3);
    }
}
