/*
 * Formats bytes as a 0x-prefixed lowercase hex string with two digits per byte, so {1, -1} gives
 * "0x01ff".
 */
package com.common.pos.api.util;

public class Utils {

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("0x");
        // Null or empty input returns null, not the bare "0x" prefix.
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString();
    }
}
