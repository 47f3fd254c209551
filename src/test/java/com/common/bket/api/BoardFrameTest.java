/*
 * Checks the frames of XHCommand and the CRC of CRC16Util. A frame starts with the bytes 42 4B and
 * a length byte, and ends with a CRC-16/Modbus sent low byte first. CRC16Util.isverify must accept
 * a hex string of a whole frame and reject it when one byte changes, when the text is cut short or
 * too short, and when it holds non-hex text.
 */
package com.common.bket.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.bket.api.util.CRC16Util;
import com.common.bket.api.util.HexUtil;
import com.common.bket.api.util.XHCommand;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** Frame building and checking rules of the QDB / C8 board: BK header, length, CRC-16/Modbus. */
public class BoardFrameTest {

    @Test
    public void crcIsModbusSentLowByteFirst() {
        // Nine data bytes plus two CRC bytes, so index 9 holds the low byte and index 10 the high
        // byte.
        byte[] framed = CRC16Util.serialdata("123456789".getBytes(StandardCharsets.US_ASCII));
        // CRC-16/MODBUS check value 0x4B37
        assertEquals(0x37, framed[9] & 0xFF);
        assertEquals(0x4B, framed[10] & 0xFF);
    }

    @Test
    public void everyCommandIsHeaderLengthFieldsAndCrc() {
        XHCommand c = new XHCommand();
        int[] eight = {1, 2, 3, 4, 5, 6, 7, 8};
        // Each builder gets (0, 2) and, where it takes data, the eight values above.
        byte[][] frames = {c.getVersion(0, 2), c.query(0, 2), c.checkCmd(0, 2), c.updateJump(0, 2),
                c.controlTemperature(0, 2, eight), c.pollMotor(0, 2, eight), c.controlRelay(0, 2, eight),
                c.operateNfc(0, 2, eight), c.modificationAddress(0, 2, eight), c.openLed(0, 2),
                c.closeLed(0, 2), c.operateDoor(0, 2, eight), c.enableNfc(0, 2, eight), c.changeLightVal(0, 2, eight)};
        // Expected command byte for each frame, in the same order as frames, so the two arrays
        // must stay aligned.
        int[] commands = {1, 3, 6, 0xF5, 4, 5, 7, 2, 8, 4, 4, 5, 10, 11};
        for (int i = 0; i < frames.length; i++) {
            byte[] f = frames[i];
            assertArrayEquals(new byte[]{0x42, 0x4B}, new byte[]{f[0], f[1]});
            // the length byte counts the bytes after it: code, num, command, data and the CRC
            assertEquals("frame " + i, f.length - 3, f[2]);
            // With the arguments (0, 2), the frame carries 2 in byte 3 and 0 in byte 4.
            assertEquals(2, f[3]);
            assertEquals(0, f[4]);
            // Masking makes 0xF5 compare as 245 rather than as the negative byte value.
            assertEquals(commands[i], f[5] & 0xFF);
            assertTrue(CRC16Util.isverify(HexUtil.bytesToHexString(f)));
        }
    }

    @Test
    public void checkRejectsAlteredShortAndNonHexText() {
        String frame = HexUtil.bytesToHexString(new XHCommand().operateDoor(0, 2, new int[]{1}));
        assertTrue(CRC16Util.isverify(frame));
        // Changes one data byte of the door frame while the old CRC stays, so the check must fail.
        assertFalse(CRC16Util.isverify(frame.replace("0501", "0500")));
        // Drops the last hex digit, leaving an odd-length string.
        assertFalse(CRC16Util.isverify(frame.substring(0, frame.length() - 1)));
        assertFalse(CRC16Util.isverify("42"));
        assertFalse(CRC16Util.isverify("ZZ" + frame.substring(2)));
    }
}
