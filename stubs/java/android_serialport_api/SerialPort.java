/*
 * The constructor maps the device path to files. Writes through out go to .tx and are logged as
 * hex. Reads come from .rx, starting at its length when the port opened, and poll every 10 ms
 * until bytes arrive. After close(int), reads return -1, and the fd arguments are ignored.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import standin.DeviceFiles;

/**
 * Stand-in for the vendor's serial port (android_serialport_api.SerialPort with the 485 extras).
 * The port /dev/X is served as two files under the stand-in folder: dev/X.tx gets every byte the
 * app sends, and the bytes the user appends to dev/X.rx after the port opened are what the app
 * reads, as the board's replies.
 */
public class SerialPort {

    private static int nextFd = 3;

    public int fd485;
    private final File tx;
    private final RandomAccessFile rx;
    private final OutputStream out;
    private final InputStream in;
    private volatile boolean closed;

    public SerialPort(File device, int baudrate, char parity) throws SecurityException, IOException {
        File served = DeviceFiles.file(device.getAbsolutePath());
        served.getParentFile().mkdirs();
        tx = new File(served.getPath() + ".tx");
        File rxFile = new File(served.getPath() + ".rx");
        rxFile.createNewFile();
        rx = new RandomAccessFile(rxFile, "r");
        rx.seek(rx.length());
        synchronized (SerialPort.class) {
            fd485 = nextFd++;
        }
        final String name = device.getPath();
        out = new FilterOutputStream(new FileOutputStream(tx, true)) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                super.out.write(b, off, len);
                StringBuilder hex = new StringBuilder();
                for (int i = off; i < off + len; i++) {
                    hex.append(String.format("%02X", b[i] & 0xFF));
                }
                DeviceFiles.record("serial: " + name + " tx " + hex);
            }
        };
        in = new InputStream() {
            @Override
            public int available() throws IOException {
                return closed ? 0 : (int) (rx.length() - rx.getFilePointer());
            }

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                while (!closed && available() == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
                return closed ? -1 : rx.read(b, off, Math.min(len, available()));
            }
        };
        DeviceFiles.record("serial: open " + device + " baud " + baudrate + " parity " + parity);
    }

    public InputStream getInputStream1() {
        return in;
    }

    public OutputStream getOutputStream1() {
        return out;
    }

    public void uartWrite(int fd, int[] data, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) data[i];
        }
        try {
            out.write(bytes, 0, len);
        } catch (IOException e) {
            DeviceFiles.record("serial: write failed " + e);
        }
    }

    public void close(int fd) {
        closed = true;
        try {
            out.close();
            rx.close();
        } catch (IOException e) {
            DeviceFiles.record("serial: close failed " + e);
        }
    }
}
