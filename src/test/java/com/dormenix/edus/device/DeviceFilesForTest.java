/*
 * Maps names to files under the classface.devices directory, target/devices by default, which the
 * device code under test reads and writes in place of hardware. Tests use plain read, write and
 * delete on these files, plus polling helpers. A serial port uses two files: .tx collects the
 * bytes the code sent and is read by offset through mark and sentSince, while .rx is appended to
 * by reply for the code to receive.
 */
package com.dormenix.edus.device;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Reads what the device stand-ins were told (files under target/devices) and waits for it. */
public class DeviceFilesForTest {

    public static File file(String name) {
        return new File(System.getProperty("classface.devices", "target/devices"), name);
    }

    public static String read(String name) {
        try {
            // trim drops a trailing newline, so "1\n" compares equal to "1". A missing file gives
            // null, which the callers treat as "not yet".
            return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }

    public static void set(String name, String value) throws IOException {
        file(name).getParentFile().mkdirs();
        Files.write(file(name).toPath(), value.getBytes(StandardCharsets.UTF_8));
    }

    public static void clear(String name) {
        file(name).delete();
    }

    /** Waits up to 5 s, running the main looper, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms give about 5 s. On timeout the method returns silently, so callers
        // must assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void awaitValue(String name, String expected) throws InterruptedException {
        await(() -> expected.equals(read(name)));
        // The file name is used as the failure message, so a timeout shows which file held the
        // wrong value.
        assertEquals(name, expected, read(name));
    }

    /** The bytes a serial stand-in port got since mark. */
    public static byte[] sentSince(String port, long mark) throws IOException {
        byte[] all = Files.readAllBytes(file(port + ".tx").toPath());
        // The mark is the .tx length taken before the action, so only bytes sent after it are
        // returned.
        return Arrays.copyOfRange(all, (int) mark, all.length);
    }

    public static long mark(String port) {
        // File.length gives 0 for a missing file, so marking before the first write still works.
        return file(port + ".tx").length();
    }

    public static void reply(String port, byte[] bytes) throws IOException {
        // Only APPEND is passed, without CREATE, so the .rx file must already exist; otherwise
        // Files.write throws.
        Files.write(file(port + ".rx").toPath(), bytes, java.nio.file.StandardOpenOption.APPEND);
    }
}
