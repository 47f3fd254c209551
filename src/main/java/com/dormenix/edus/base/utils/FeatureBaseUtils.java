/*
 * Turns float feature vectors into Base64 text and back, and reads a binary set of id-to-vector
 * entries from a stream. Floats are stored as 4-byte big-endian values, the ByteBuffer default, by
 * both encode and decode.
 */
package com.dormenix.edus.base.utils;

import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description base64转换
 */
public class FeatureBaseUtils {
    public static String encode(float[] feature) {
        if (feature == null) return null;
        ByteBuffer byteBuf = ByteBuffer.allocate(feature.length * Float.BYTES);
        for (float f : feature) byteBuf.putFloat(f);
        return Base64.getEncoder().encodeToString(byteBuf.array());
    }

    public static float[] decode(String encodeString) {
        if (TextUtils.isEmpty(encodeString)) return null;

        byte[] base64Decoded = Base64.getDecoder().decode(encodeString);
        ByteBuffer byteBuf = ByteBuffer.wrap(base64Decoded);
        // Trailing bytes that do not fill a whole float are ignored, so 10 bytes give 2 floats.
        float[] feature = new float[base64Decoded.length / Float.BYTES];
        for (int i = 0; i < feature.length; i++) {
            float f = byteBuf.getFloat();
            feature[i] = f;
        }

        return feature;
    }

    public static Map<String, float[]> decodeFaceSet(InputStream contentStream) throws IOException {
        DataInputStream dis = new DataInputStream(contentStream);
        Map<String, float[]> faces = new HashMap<>(10);
        // Stream layout: an int count, then an int vector length, then for each entry 16 id bytes
        // followed by that many floats. A count of 0 stops reading before the length.
        final int faceCount = dis.readInt();
        if (faceCount == 0) {
            return faces;
        }
        final int featureLength = dis.readInt();
        byte[] idBytes = new byte[16];
        for (int i = 0; i < faceCount; i++) {
            // One 16-byte buffer is refilled for every entry before it is converted.
            dis.readFully(idBytes);
            String id = RedisIdGenerator.asUuid(idBytes).toString();
            float[] feature = readFeature(dis, featureLength);
            // A repeated id replaces the earlier vector.
            faces.put(id, feature);
        }
        return faces;
    }

    private static float[] readFeature(DataInputStream dis, int length) throws IOException {
        // Starts with no more than 1024 slots and doubles up to length, so a large declared length
        // is allocated only as data arrives: 3000 grows 1024, 2048, 3000.
        float[] feature = new float[Math.min(length, 1024)];
        for (int j = 0; j < length; j++) {
            if (j == feature.length) {
                feature = Arrays.copyOf(feature, (int) Math.min((long) length, j * 2L));
            }
            feature[j] = dis.readFloat();
        }
        return feature;
    }
}
