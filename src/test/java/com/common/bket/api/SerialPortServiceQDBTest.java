/*
 * Drives SerialPortServiceQDB with intents and reads back what it wrote to the port file. Each
 * byte string a command writes is found between mark and sentSince. Replies are pushed in with
 * reply, and the resulting broadcasts are found in the Robolectric application's list. Work from
 * the service reaches the main looper, so the tests idle it or poll with await before they assert.
 * The update tests walk the boot-loader exchange step by step and wait on each expected packet
 * before they answer it.
 */
package com.common.bket.api;

import static com.dormenix.edus.device.DeviceFilesForTest.await;
import static com.dormenix.edus.device.DeviceFilesForTest.mark;
import static com.dormenix.edus.device.DeviceFilesForTest.read;
import static com.dormenix.edus.device.DeviceFilesForTest.reply;
import static com.dormenix.edus.device.DeviceFilesForTest.sentSince;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.common.bket.api.resources.Resources;
import com.common.bket.api.service.SerialPortServiceQDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;

/** The QDB board service: commands out as BK frames, replies in as broadcasts, module power. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SerialPortServiceQDBTest {

    private static final String PORT = "dev/ttyS1";
    private Application app;
    private ServiceController<SerialPortServiceQDB> controller;

    /**
     * Idles the main looper so anything posted during onCreate runs before a test sends commands.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(SerialPortServiceQDB.class).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Closes the service's serial port after each test, so the next test's service opens its own.
     */
    @After
    public void tearDown() {
        controller.get().qdb_closeSerial();
    }

    /**
     * Marks the port before starting the command, so only bytes written for this intent come back.
     */
    private byte[] command(Intent intent) throws Exception {
        long mark = mark(PORT);
        controller.withIntent(intent).startCommand(0, 1);
        return sentSince(PORT, mark);
    }

    /**
     * Narrows each int to a byte, so values such as 0xCB can be written as they appear on the
     * wire.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /**
     * Polls until the action has been broadcast. assertNotNull then names the action if it never
     * came.
     */
    private Intent lastBroadcast(String action) throws InterruptedException {
        await(() -> findLast(action) != null);
        assertNotNull(action, findLast(action));
        return findLast(action);
    }

    /**
     * Searches newest first, so a repeated action yields its latest intent. Returns null when
     * there is none.
     */
    private Intent findLast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void commandsGoOutAsFrames() throws Exception {
        // Each length byte counts the bytes after it. In the getVersion frame, 05 covers 02 00 01
        // CB FB.
        assertArrayEquals(bytes(0x42, 0x4B, 0x05, 0x02, 0x00, 0x01, 0xCB, 0xFB),
                command(new Intent(Resources.action_system_to_drive_getVersion)));
        assertArrayEquals(bytes(0x42, 0x4B, 0x06, 0x02, 0x00, 0x04, 0x01, 0x3C, 0x07),
                command(new Intent(Resources.action_system_to_drive_openLed)));
        // The intpowerStatus extra of 1 becomes the data byte 01.
        assertArrayEquals(bytes(0x42, 0x4B, 0x06, 0x02, 0x00, 0x05, 0x01, 0x3D, 0x97),
                command(new Intent(Resources.action_system_to_drive_setRelayPower).putExtra("intpowerStatus", 1)));
        // the NFC request carries an XOR of its first seven bytes (0x89) before the CRC
        assertArrayEquals(bytes(0x42, 0x4B, 0x0D, 0x02, 0x00, 0x02, 0x01, 0x08, 0xA1, 0x20, 0x00, 0x01, 0x00, 0x89, 0xB2, 0xDF),
                command(new Intent(Resources.action_system_to_drive_getNfcId)));
    }

    @Test
    public void repliesBecomeBroadcasts() throws Exception {
        // The length 0x15 covers 02 00 01, the 16 text bytes and the CRC. The zero padding after
        // "V1.2.3" must not reach the extra.
        reply(PORT, bytes(0x42, 0x4B, 0x15, 0x02, 0x00, 0x01, 0x56, 0x31, 0x2E, 0x32, 0x2E, 0x33,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0xD0, 0x8D));
        assertEquals("V1.2.3", lastBroadcast(Resources.action_drive_to_system_sendVersion).getStringExtra("driverVersion"));

        // The extras hold the reply fields as hex text: status "00", the two-byte type "0004" and
        // the four id bytes "DEADBEEF".
        reply(PORT, bytes(0x42, 0x4B, 0x10, 0x02, 0x00, 0x03, 0x01, 0x0C, 0x00, 0x00, 0x00, 0x00, 0x04,
                0xDE, 0xAD, 0xBE, 0xEF, 0x2F, 0x2F));
        Intent nfc = lastBroadcast(Resources.action_drive_to_system_sendNfcId);
        assertEquals("00", nfc.getStringExtra("status"));
        assertEquals("0004", nfc.getStringExtra("NfcType"));
        assertEquals("DEADBEEF", nfc.getStringExtra("NfcId"));
    }

    /**
     * Only frames with the 42 4B header and a matching CRC may change the sensor state. The second
     * and third frames differ only in their last CRC byte, F8 against F7, so the CRC alone
     * decides. The state stays 0 after the two bad frames and becomes 1 after the good one.
     */
    @Test
    public void sensorFramesCountOnlyWithBkHeaderAndGoodCrc() throws Exception {
        // a wrong header (41 4B) with a right CRC, then the right header with a wrong CRC
        reply(PORT, bytes(0x41, 0x4B, 0x06, 0x02, 0x00, 0x07, 0x01, 0x0F, 0xF7));
        // Gives the service time to take in the bytes before the main looper runs.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        reply(PORT, bytes(0x42, 0x4B, 0x06, 0x02, 0x00, 0x07, 0x01, 0x3C, 0xF8));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        controller.withIntent(new Intent(Resources.action_system_to_drive_getPriximitySensorStatus)).startCommand(0, 1);
        assertEquals(0, lastBroadcast("InfraredService").getIntExtra("Infrared", -1));

        reply(PORT, bytes(0x42, 0x4B, 0x06, 0x02, 0x00, 0x07, 0x01, 0x3C, 0xF7));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        controller.withIntent(new Intent(Resources.action_system_to_drive_getPriximitySensorStatus)).startCommand(0, 1);
        assertEquals(1, lastBroadcast("InfraredService").getIntExtra("Infrared", -1));
    }

    /**
     * Slides a window over data. An empty part matches at once.
     */
    private static boolean contains(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (java.util.Arrays.equals(java.util.Arrays.copyOfRange(data, i, i + part.length), part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Treats a failed read as not yet sent. The final assert fails the test if await ended without
     * the bytes.
     */
    private void awaitSent(long mark, byte[] part) throws Exception {
        await(() -> {
            try {
                return contains(sentSince(PORT, mark), part);
            } catch (java.io.IOException e) {
                return false;
            }
        });
        assertTrue(contains(sentSince(PORT, mark), part));
    }

    // The one packet of an update from "ABC": 43 B0, length, address 0, last-packet flag, data,
    // 4-byte sum (0xC6), 55.
    private static final byte[] ABC_PACKET = bytes(0x43, 0xB0, 0x0C, 0, 0, 0, 0, 0x01, 0x41, 0x42, 0x43, 0xC6, 0, 0, 0, 0x55);

    /** Starts an update from firmware holding "ABC" and waits until that one packet is sent. */
    private long updateToTheFirstPacket(java.io.File firmware) throws Exception {
        // Three bytes of firmware give a single packet, ABC_PACKET.
        java.nio.file.Files.write(firmware.toPath(), "ABC".getBytes());
        long mark = mark(PORT);
        controller.withIntent(new Intent(Resources.action_system_to_drive_updateSoftware)
                .putExtra("filePath", firmware.getPath())).startCommand(0, 1);
        // jump into the boot loader, then ask for its version until it answers
        awaitSent(mark, bytes(0x42, 0x4B, 0x05, 0x02, 0x00, 0xF5));
        // The service asks this until it gets an answer. Echoing the same frame back lets it move
        // on to the data packet.
        awaitSent(mark, bytes(0x43, 0xBF, 0x00, 0x55));
        reply(PORT, bytes(0x43, 0xBF, 0x00, 0x55));
        awaitSent(mark, ABC_PACKET);
        return mark;
    }

    @Test
    public void firmwareUpdateSendsSummedPacketsAndConfirmsTheEcho() throws Exception {
        java.io.File firmware = java.io.File.createTempFile("mdb", ".bin");
        // Returns only after ABC_PACKET has gone out, so the echo below answers that packet.
        long mark = updateToTheFirstPacket(firmware);
        byte[] echo = ABC_PACKET.clone();
        // The echo is the same packet with B1 in place of B0.
        echo[1] = (byte) 0xB1;
        reply(PORT, echo);
        // After the echo, the service must send 43 B4 01 00 55 followed by 43 B2 00 55, and then
        // broadcast updateOk.
        awaitSent(mark, bytes(0x43, 0xB4, 0x01, 0x00, 0x55, 0x43, 0xB2, 0x00, 0x55));
        lastBroadcast(Resources.action_drive_to_system_updateOk);
        firmware.delete();
    }

    @Test
    public void echoArrivingInTwoReadsDoesNotCrashTheMainThread() throws Exception {
        java.io.File firmware = java.io.File.createTempFile("mdb", ".bin");
        // The first packet is on the wire before the echo is cut short.
        updateToTheFirstPacket(firmware);
        // the first four bytes of the echo come alone; its length byte points past them
        reply(PORT, bytes(0x43, 0xB1, 0x0C, 0x00));
        // Passes if the partial echo raises nothing on the main thread while the looper runs.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        firmware.delete();
    }

    @Test
    public void missingUpdateFileStartsNoUpdate() throws Exception {
        // After 600 ms the port must hold nothing, not even the jump frame seen in a real update.
        long mark = mark(PORT);
        controller.withIntent(new Intent(Resources.action_system_to_drive_updateSoftware)
                .putExtra("filePath", "target/no-such-firmware.bin")).startCommand(0, 1);
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sentSince(PORT, mark).length);
    }

    @Test
    public void cameraPowerDrivesGpio1OfThePinController() throws Exception {
        controller.withIntent(new Intent(Resources.action_system_to_drive_setCameraPower).putExtra("powerStatus", 1)).startCommand(0, 1);
        // Power 1 and power 0 must write gpio1=1 and gpio1=0 to the pin-controller file.
        assertTrue(read("dev/bjpinctrl").contains("gpio1=1"));
        controller.withIntent(new Intent(Resources.action_system_to_drive_setCameraPower).putExtra("powerStatus", 0)).startCommand(0, 1);
        assertTrue(read("dev/bjpinctrl").contains("gpio1=0"));
    }
}
