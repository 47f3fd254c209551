package com.common.thermalimage2;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Holds the state of one pending device command: the command and device codes pick which reply
 * shape counts as complete, and rawFrame gathers the reply bytes.
 */
public class ThermalImageUtil2 {
    public InputStream inputStream;
    public boolean responseReceived = false;
    public boolean checkExtended = false;
    public byte[] rawFrame = null;
    public int commandType = -1;
    public int deviceType = -1;
    public boolean rs485Enabled;

    // Reads the device's replies and marks the pending command as answered once a complete response is buffered.
    public class CommandThread extends Thread {
        public CommandThread() {
        }

        @Override
        public void run() {
            super.run();
            while (!isInterrupted()) {
                try {
                    int totalLength;
                    // A single read returns at most 256 bytes, so longer replies arrive over
                    // several passes and are joined in rawFrame.
                    byte[] bufferAll = new byte[256];
                    if (inputStream != null) {
                        totalLength = inputStream.read(bufferAll);
                    } else {
                        // Without a stream, this pass adds an empty chunk and the loop goes round
                        // again without waiting.
                        totalLength = 0;
                    }
                    byte[] currentData = Arrays.copyOfRange(bufferAll, 0, totalLength);
                    // For command 15 the chunk is joined inside its own branch, and only while the
                    // end marker is still missing.
                    if (commandType != 15) {
                        rawFrame = Tools2.merge(rawFrame, currentData);
                    }
                    Log.d("tagg", "length[" + rawFrame.length + "]");
                    if (commandType == 1) {
                        if (deviceType == 1) {
                            // A reply of 4173 bytes or more must end with "stop;;". Otherwise it
                            // must be exactly 2057 bytes ending with "STOP".
                            if (rawFrame != null && ((rawFrame.length >= 4173 && "stop;;".equals(Tools2.toAsciiString(Arrays.copyOfRange(rawFrame, rawFrame.length - 6, rawFrame.length))))
                                    || (rawFrame.length == 2057 && "STOP".equals(Tools2.toAsciiString(Arrays.copyOfRange(rawFrame, rawFrame.length - 4, rawFrame.length)))))) {
                                ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                            }
                            // The last two bytes of a 2070-byte reply must be 0x0A then 0x0D.
                            if (rawFrame != null && rawFrame.length == 2070 && rawFrame[2068] == (byte) 10 && rawFrame[2069] == (byte) 13) {
                                ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                            }
                        } else if (deviceType == 2 || (deviceType == 7 && !rs485Enabled)) {
                            // The first byte is masked to 0..255 before the hex test, so -31
                            // becomes 225, which is "e1" and matches "E1".
                            if (rawFrame != null && rawFrame.length == 2055 && Integer.toHexString(rawFrame[0] & 255).equalsIgnoreCase("E1")) {
                                ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                            }
                        } else if (deviceType == 3) {
                            if (rawFrame != null && rawFrame.length == 1545 && Integer.toHexString(rawFrame[0] & 255).equalsIgnoreCase("FE")) {
                                ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                            }
                        } else if (deviceType == 11) {
                            // As bytes, -16, -17 and -18 are 0xF0, 0xEF and 0xEE.
                            if (rawFrame != null && rawFrame.length == 2060 && rawFrame[0] == (byte) -16 && rawFrame[2058] == (byte) -17 && rawFrame[2059] == (byte) -18) {
                                ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                            }
                        } else if (deviceType == 13) {
                            if (rawFrame != null && rawFrame.length == 1548 && rawFrame[0] == (byte) 90 && rawFrame[1] == (byte) 90) {
                                ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                            }
                        } else if (checkExtended && rawFrame != null && rawFrame.length == 2059 && rawFrame[0] == (byte) -2) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 3 || commandType == 14) {
                        // The marker may sit anywhere in the reply, but the reply must be longer
                        // than 30 bytes.
                        if (rawFrame != null && rawFrame.length > 30 && Tools2.toAsciiString(rawFrame).contains("over;;")) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 4) {
                        if (rawFrame != null && rawFrame.length == 11 && Integer.toHexString(rawFrame[0] & 255).equalsIgnoreCase("FE")) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 7) {
                        if (rawFrame != null && rawFrame.length == 6 && "EEB2FFFCFDFF".equals(Tools2.toHexString(rawFrame))) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 8) {
                        if (rawFrame != null && rawFrame.length == 10) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 5) {
                        // A length over 8 means the 9-byte prefix compared here is taken from
                        // received data.
                        if (rawFrame != null && rawFrame.length > 8 && "FEFEFE880300100300".equals(Tools2.toHexString(Arrays.copyOfRange(rawFrame, 0, 9)))) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 6) {
                        if (rawFrame != null && rawFrame.length == 11) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 10) {
                        // Most checks need an exact length. Any extra bytes in rawFrame keep the
                        // command from ever being marked as answered.
                        if (rawFrame != null && rawFrame.length == 10 && rawFrame[0] == (byte) -16 && rawFrame[1] == (byte) 1) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 12) {
                        if (rawFrame != null && rawFrame.length == 7 && rawFrame[0] == (byte) -91 && rawFrame[1] == (byte) 85) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 13) {
                        if (rawFrame != null && rawFrame.length == 12 && rawFrame[0] == (byte) -18 && rawFrame[1] == (byte) -77) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 15) {
                        // This test runs on the bytes gathered before the current chunk is added.
                        if (!Tools2.count(Tools2.toHexString(rawFrame), "FE32")) {
                            rawFrame = Tools2.merge(rawFrame, currentData);
                        } else {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                            // When the marker is found, the answer is recorded and then the
                            // connections are closed.
                            closeConnections();
                        }
                    } else if (commandType == 16) {
                        if (rawFrame != null && rawFrame.length == 7 && rawFrame[0] == (byte) -18 && rawFrame[1] == (byte) -80) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 17) {
                        if (rawFrame != null && rawFrame.length == 10) {
                            ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                        }
                    } else if (commandType == 11 && rawFrame != null && rawFrame.length == 11) {
                        ThermalImageUtil2.updateState(ThermalImageUtil2.this, true);
                    }
                } catch (IOException e) {
                }
            }
        }
    }
}
