/*
 * Converts between the hex text used for board frames and byte arrays, and joins fixed numbers of
 * byte arrays into one frame. Malformed hex gives null, or an empty string in the ASCII case, and
 * never throws.
 */
package com.common.bket.api.util;

/**
 * Hex helpers for the board frames: hex text is upper case, two characters a byte, no separator.
 */
public class HexUtil {

    /**
     * 十进制数字字符串转成一个字节
     */
    public static byte[] lenarr2(String value) {
        // The parsed int is narrowed to a single byte, so values over 127 come out negative and
        // values over 255 wrap around. For example "200" becomes 0xC8 and "256" becomes 0x00. Text
        // that is not a number throws NumberFormatException.
        return new byte[]{(byte) Integer.parseInt(value.trim())};
    }

    public static byte[] byteMerger5(byte[] b1, byte[] b2, byte[] b3, byte[] b4, byte[] b5) {
        return byteMerger(b1, b2, b3, b4, b5);
    }

    public static byte[] byteMerger6(byte[] b1, byte[] b2, byte[] b3, byte[] b4, byte[] b5, byte[] b6) {
        return byteMerger(b1, b2, b3, b4, b5, b6);
    }

    /**
     * The total length is added up first, so the array is allocated once and the parts are copied
     * in argument order. A null part throws.
     */
    private static byte[] byteMerger(byte[]... parts) {
        int len = 0;
        for (byte[] part : parts) {
            len += part.length;
        }
        byte[] merged = new byte[len];
        int pos = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, merged, pos, part.length);
            pos += part.length;
        }
        return merged;
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder builder = new StringBuilder();
        if (src == null) {
            return "";
        }
        // Masking with 0xFF stops negative bytes from sign-extending, so (byte)0xFF is written as
        // "FF", not "FFFFFFFF".
        for (byte b : src) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * 十六进制字符串转字节数组; null when the text is not whole hex bytes.
     */
    public static byte[] hexStr2Bytes(String hex) {
        // Odd-length text cannot be split into whole bytes and is rejected before any parsing.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit also accepts lower case, so "d04e" parses the same as "D04E" and
            // gives {0xD0, 0x4E}.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    /**
     * 十六进制字符串转ASCII字符串, dropping the zero bytes that pad the field.
     */
    public static String hexStr2Str(String hex) {
        byte[] bytes = hexStr2Bytes(hex);
        if (bytes == null) {
            return "";
        }
        // For example, "41420000" decodes to "AB" once the padding is removed.
        return new String(bytes, java.nio.charset.StandardCharsets.US_ASCII).replace("\0", "").trim();
    }
}
