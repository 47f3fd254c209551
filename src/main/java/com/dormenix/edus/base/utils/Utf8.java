/*
 * Converts between strings and UTF-8 bytes with a strict encoder and decoder from the JDK charset
 * API. Input that cannot be converted, such as an unpaired surrogate or an invalid byte sequence,
 * throws IllegalArgumentException wrapping the CharacterCodingException instead of being replaced.
 */
package com.dormenix.edus.base.utils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public class Utf8 {

    /**
     * 默认字符集
     **/

    private final static Charset CHARSET = Charset.forName("UTF-8");

    /**
     * 编码：String --> byte[]
     *
     * @param s 待编码的字符串
     */
    public static byte[] encode(final CharSequence s) {
        try {
            final CharsetEncoder encoder = CHARSET.newEncoder();
            final CharBuffer buf = CharBuffer.wrap(s);
            // The encoder's backing array may be larger than the encoded output, so only the bytes
            // up to the buffer's limit are copied.
            final ByteBuffer byteBuffer = encoder.encode(buf);
            final byte[] bytes = new byte[byteBuffer.limit()];
            System.arraycopy(byteBuffer.array(), 0, bytes, 0, byteBuffer.limit());
            return bytes;
        } catch (final CharacterCodingException e) {
            throw new IllegalArgumentException("Encoding failed", e);
        }
    }

    /**
     * 解码：byte[] --> String
     *
     * @param bytes 待解码的字节数组
     */
    public static String decode(final byte[] bytes) {
        try {
            final CharsetDecoder decoder = CHARSET.newDecoder();
            final ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
            // A new decoder on each call reports malformed input as an error, so invalid UTF-8
            // ends in the IllegalArgumentException below.
            final CharBuffer charbuf = decoder.decode(byteBuffer);
            return charbuf.toString();
        } catch (final CharacterCodingException e) {
            throw new IllegalArgumentException("Decoding failed", e);
        }
    }

}
