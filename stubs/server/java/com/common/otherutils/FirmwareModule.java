// Stand-in for a thermal module on USB that takes a firmware update (UsbUpdateFirmware's far end).
// It sits in Robolectric's UsbManager under its module VID/PID; a valid update request header
// (AA AA AA 96 69 00 07 80 20, file length and CRC-16 low byte first, XOR of the nine bytes from
// 00 07) makes it re-enumerate as the update loader 28E9:0289, which gathers the file and, once the
// announced length is in, answers status 00 when the CRC-16 (XModem) matches, 03 when not. Every
// answer is AA AA AA 96 69 00 07 80 20, the status, the XOR. Tests and PartsExample register ShadowConnection.
package com.common.otherutils;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import static org.robolectric.Shadows.shadowOf;

public class FirmwareModule {
    static final byte[] HEAD = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x07, (byte) 0x80, 0x20};
    static FirmwareModule attached;

    private final ShadowUsbManager usb;
    private UsbDevice device;
    private final ArrayDeque<byte[]> answers = new ArrayDeque<>();
    private ByteArrayOutputStream received;
    private int length;
    private int crc;
    private byte[] firmware;

    private FirmwareModule(UsbManager usbManager) {
        usb = shadowOf(usbManager);
    }

    /** Plugs the module in under the given ids, permission granted. */
    public static FirmwareModule attach(UsbManager usbManager, int vendorId, int productId) {
        attached = new FirmwareModule(usbManager);
        attached.enumerate(vendorId, productId);
        return attached;
    }

    /** The firmware the loader took, or null. */
    public byte[] firmware() {
        return firmware;
    }

    private void enumerate(int vendorId, int productId) {
        if (device != null) {
            usb.removeUsbDevice(device);
        }
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface iface = new UsbInterface(0, 0, "update", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        iface.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, "update", 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{iface});
        device = new UsbDevice.Builder("/dev/bus/usb/001/00" + (productId & 7), vendorId, productId, 0, 0, 0,
                "module", "thermal module", "1.0", new UsbConfiguration[]{configuration}, null,
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        usb.addOrUpdateUsbDevice(device, true);
    }

    static byte[] answer(int status) {
        byte[] a = Arrays.copyOf(HEAD, 11);
        a[9] = (byte) status;
        for (int i = 5; i < 10; i++) {
            a[10] ^= a[i];
        }
        return a;
    }

    static int crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    synchronized void write(byte[] data) {
        if (data.length == 16 && Arrays.equals(Arrays.copyOf(data, 9), HEAD)) {
            byte xor = 0;
            for (int i = 5; i < 15; i++) {
                xor ^= data[i];
            }
            if (xor != data[15]) {
                answers.add(answer(2));
                return;
            }
            length = (data[9] & 0xFF) | (data[10] & 0xFF) << 8 | (data[11] & 0xFF) << 16 | (data[12] & 0xFF) << 24;
            crc = (data[13] & 0xFF) | (data[14] & 0xFF) << 8;
            received = new ByteArrayOutputStream();
            answers.add(answer(1));
            if (device.getVendorId() != 0x28E9) {
                enumerate(0x28E9, 0x0289);
            }
        } else if (received != null) {
            received.write(data, 0, data.length);
            if (received.size() < length) {
                answers.add(answer(1));
            } else if (received.size() == length && crc16(received.toByteArray()) == crc) {
                firmware = received.toByteArray();
                received = null;
                answers.add(answer(0));
            } else {
                received = null;
                answers.add(answer(3));
            }
        }
    }

    synchronized int read(byte[] buffer) {
        byte[] a = answers.poll();
        if (a == null) {
            return -1;
        }
        System.arraycopy(a, 0, buffer, 0, Math.min(a.length, buffer.length));
        return Math.min(a.length, buffer.length);
    }

    /** Bulk transfers go to the attached module: OUT endpoints write to it, IN endpoints read its answer. */
    @Implements(UsbDeviceConnection.class)
    public static class ShadowConnection {
        @Implementation
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            return true;
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (attached == null) {
                return -1;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                return attached.read(buffer);
            }
            attached.write(Arrays.copyOf(buffer, length));
            return length;
        }
    }
}
