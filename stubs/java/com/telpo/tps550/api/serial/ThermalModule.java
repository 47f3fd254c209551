// Stand-in for the 32x32 thermal imaging module wired to the board's serial port (the module that
// answers EE B3 as type 7). It answers the commands ThermalImageUtil2 sends with frames built from
// temperatures the user sets in a properties file: the system property "thermal.module" names it,
// else ./thermal-module.properties. The file is read again for every command.
//   port=/dev/ttyUSB8   device path the module is on (TPS980P/Q and TPS950/L boards use /dev/ttyUSB7)
//   baud=115200         the module answers only at this rate
//   forehead=36.0       hottest spot of the frame: a face disc of radius 6 around the centre (°C)
//   room=25.0           every other pixel (°C)
//   sensor=30.0         the module's own temperature, sent after the pixels (°C)
package com.telpo.tps550.api.serial;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

public class ThermalModule {
    static final byte[] PROBE = {(byte) 0xEE, (byte) 0xB3, (byte) 0xFF, (byte) 0xFC, (byte) 0xFD, (byte) 0xFF};
    static final byte[] VERSION = {(byte) 0xEE, (byte) 0xB0, (byte) 0xFF, (byte) 0xFC, (byte) 0xFD, (byte) 0xFF};
    static final byte[] FRAME = {(byte) 0xEE, (byte) 0xE1, 1, 0x55, (byte) 0xFF, (byte) 0xFC, (byte) 0xFD, (byte) 0xFF};
    static final byte[] TAIL = {(byte) 0xFF, (byte) 0xFC, (byte) 0xFD, (byte) 0xFF};

    static Properties settings() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("thermal.module", "thermal-module.properties"))) {
            p.load(in);
        } catch (IOException e) {
            // no settings file: the module is off the board
            p.setProperty("port", "");
        }
        return p;
    }

    static float value(Properties p, String key, String def) {
        return Float.parseFloat(p.getProperty(key, def).trim());
    }

    static Line connect(String device, int baudRate) throws IOException {
        Properties p = settings();
        if (!device.equals(p.getProperty("port", "/dev/ttyUSB8").trim())) {
            throw new FileNotFoundException(device + ": no such device");
        }
        return new Line(baudRate == (int) value(p, "baud", "115200"));
    }

    // The reply to one command, or null for a command the module does not know.
    static byte[] answer(byte[] command) {
        if (Arrays.equals(command, PROBE)) {
            byte[] reply = new byte[12];
            reply[0] = (byte) 0xEE;
            reply[1] = (byte) 0xB3;
            System.arraycopy(TAIL, 0, reply, 8, 4);
            return reply;
        }
        if (Arrays.equals(command, VERSION)) {
            return new byte[]{(byte) 0xEE, (byte) 0xB0, 0, (byte) 0xFF, (byte) 0xFC, (byte) 0xFD, (byte) 0xFF};
        }
        if (Arrays.equals(command, FRAME)) {
            return frame(settings());
        }
        return null;
    }

    // E1, 1024 pixels row by row, the module temperature, FF FC FD FF; each value is big-endian
    // tenths of a kelvin above 0 °C plus 2731 (36.0 °C gives 3091).
    static byte[] frame(Properties p) {
        float forehead = value(p, "forehead", "36.0");
        float room = value(p, "room", "25.0");
        byte[] frame = new byte[2055];
        frame[0] = (byte) 0xE1;
        for (int row = 0; row < 32; row++) {
            for (int col = 0; col < 32; col++) {
                boolean face = (row - 16) * (row - 16) + (col - 16) * (col - 16) <= 36;
                put(frame, 1 + 2 * (row * 32 + col), face ? forehead : room);
            }
        }
        put(frame, 2049, value(p, "sensor", "30.0"));
        System.arraycopy(TAIL, 0, frame, 2051, 4);
        return frame;
    }

    static void put(byte[] frame, int at, float celsius) {
        int v = Math.round(celsius * 10) + 2731;
        frame[at] = (byte) (v >> 8);
        frame[at + 1] = (byte) v;
    }

    /**
     * Both ends of the line: what the board writes goes to the module, its replies wait in a queue
     * until the board reads them. At a baud rate other than the module's, nothing comes back.
     */
    static class Line {
        final LinkedBlockingQueue<Byte> replies = new LinkedBlockingQueue<>();
        volatile boolean closed;
        final boolean sameBaud;

        Line(boolean sameBaud) {
            this.sameBaud = sameBaud;
        }

        final InputStream in = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                try {
                    Byte first = null;
                    while (first == null) {
                        if (closed) {
                            throw new IOException("port closed");
                        }
                        first = replies.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS);
                    }
                    b[off] = first;
                    int n = 1;
                    Byte next;
                    while (n < len && (next = replies.poll()) != null) {
                        b[off + n++] = next;
                    }
                    return n;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException();
                }
            }

            @Override
            public int available() {
                return replies.size();
            }
        };

        final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (closed) {
                    throw new IOException("port closed");
                }
                byte[] reply = sameBaud ? answer(Arrays.copyOfRange(b, off, off + len)) : null;
                if (reply != null) {
                    for (byte x : reply) {
                        replies.add(x);
                    }
                }
            }
        };

        void close() {
            closed = true;
        }
    }
}
