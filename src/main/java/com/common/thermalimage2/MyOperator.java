package com.common.thermalimage2;

import java.util.Arrays;

/**
 * Hex helpers in the form ThermalImageUtil2 and Ch34xDriver call them; the work is Tools2's.
 */
public class MyOperator {

    // "D04E" gives {0xD0, 0x4E}
    public static byte[] ToByte(char[] hex) {
        return Tools2.toBytes(new String(hex));
    }

    // the first len bytes as upper-case hex
    public static String bytesToHexString(byte[] bytes, int len) {
        return Tools2.toHexString(Arrays.copyOf(bytes, len));
    }
}
