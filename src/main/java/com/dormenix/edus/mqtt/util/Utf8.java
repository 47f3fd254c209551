/*
 * Converts between strings and UTF-8 bytes with strict coders that report malformed or unmappable
 * input instead of replacing it; such failures come back as IllegalArgumentException.
 */
package com.dormenix.edus.mqtt.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

public class Utf8 {
    private static final Charset CHARSET = Charset.forName("UTF-8");

    // 字符串----转成----->byte[]
    public static byte[] encode(CharSequence string) {
        try {
            // A new encoder per call, since a CharsetEncoder holds state and is not safe for
            // concurrent use.
            ByteBuffer bbuf = CHARSET.newEncoder().encode(CharBuffer.wrap(string));
            byte[] bytes = new byte[bbuf.limit()];
            // The backing array may be longer than the encoded data, so only bytes up to limit are
            // copied.
            System.arraycopy(bbuf.array(), 0, bytes, 0, bbuf.limit());
            return bytes;
        } catch (CharacterCodingException e) {
            throw new IllegalArgumentException("Encoding failed", e);
        }
    }

    // byte[]----转成----->字符串
    public static String decode(byte[] bytes) {
        try {
            return CHARSET.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            throw new IllegalArgumentException("Decoding failed", e);
        }
    }
}
