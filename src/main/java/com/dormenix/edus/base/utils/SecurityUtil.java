/*
 * Hashes the UTF-8 bytes of a string with SHA-256 and returns the 32-byte digest as hex text.
 */
package com.dormenix.edus.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名和 MQTT 密码的单向派生：SHA-256，64 位小写十六进制。
 * 服务端用同样的方法计算后比对。
 */
public class SecurityUtil {

    public String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0..255 and %02x pads, so byte -1 gives ff and 0x0a gives 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
