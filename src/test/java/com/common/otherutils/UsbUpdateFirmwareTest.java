/*
 * Tests UsbUpdateFirmware on Robolectric. One test writes 15000 seeded random bytes to
 * /sdcard/project.bin and attaches a FirmwareModule under a USB vendor and product id. It opens
 * the reader, runs usbModuleUpdate and requires the module to end up with exactly those bytes. The
 * other test needs getBytes4File to throw IOException for a path that exists but is a directory.
 */
package com.common.otherutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric applies FirmwareModule.ShadowConnection as a shadow while these tests run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FirmwareModule.ShadowConnection.class)
public class UsbUpdateFirmwareTest {
    // the update file stands where the code names it, the device's shared storage
    private final File bin = new File("/sdcard/project.bin");

    @After
    public void tearDown() {
        // Removes the file, or the empty directory the second test makes, so neither test sees the
        // other's leftovers.
        bin.delete();
    }

    @Test
    public void sendsFirmwareFileToTheModule() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Points external storage at the file's folder, so the code's shared-storage path resolves
        // to bin.
        ShadowEnvironment.setExternalStorageDirectory(bin.getParentFile().toPath());
        bin.getParentFile().mkdirs();
        byte[] firmware = new byte[15000];
        // The fixed seed gives the same firmware bytes on every run.
        new Random(7).nextBytes(firmware);
        try (FileOutputStream out = new FileOutputStream(bin)) {
            out.write(firmware);
        }
        FirmwareModule module = FirmwareModule.attach((UsbManager) context.getSystemService(Context.USB_SERVICE), 0x0483, 0x5760);

        UsbUpdateFirmware update = new UsbUpdateFirmware();
        // The reader must open before usbModuleUpdate can send anything.
        assertTrue(update.openReader(context, UsbUpdateFirmware.MODULE_MELEXIS90640_WIDE, false));
        assertTrue(update.usbModuleUpdate(context));
        assertArrayEquals(firmware, module.firmware());
    }

    // a firmware file that is there but cannot be read is an error, not a file without content
    @Test(expected = IOException.class)
    public void unreadableFirmwareFileIsAnError() throws Exception {
        // Makes bin a directory, so the path exists but cannot be read as a file.
        bin.mkdirs();
        UsbUpdateFirmware.getBytes4File(bin.getPath());
    }
}
