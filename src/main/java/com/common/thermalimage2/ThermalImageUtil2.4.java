package com.common.thermalimage2;

import app.image.Ch34xDriver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import com.telpo.tps550.api.serial.Serial;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;

public class ThermalImageUtil2 {
    public static boolean screenShot;
    public static Ch34xDriver multiport;
    public static final byte[] CMD_MODE3;
    public static final byte[] CMD_READ_DEVICE1;
    public static final byte[] CMD_READ_DEVICE11;
    public static final byte[] CMD_READ_DEVICE2;
    public static final byte[] CMD_READ_DEVICE3;
    public static final byte[] CMD_MODE4;
    public static final byte[] CMD_MODE11;
    public static final byte[] CMD_READ_DEVICE13;
    public static final byte[] CMD_CHECK_YANQI;
    public Serial serialPort;
    public OutputStream outputStream;
    public InputStream inputStream;
    public SerialReadThread readThread;
    public Serial secondSerialPort;
    public InputStream inputStream2;
    public SecondSerialReadThread secondReadThread;
    public boolean enabled = true;
    public boolean recordEnvirTemp = true;
    public boolean busy = false;
    public boolean queryingModule = false;
    public boolean smallScreen = false;
    public boolean usbModuleA = false;
    public boolean usbModuleB = false;
    public boolean altSerialModule = false;
    public boolean bitmapDisabled = false;
    public boolean autoRead = true;
    public float ambientTemp = 0.0F;
    public int emissivityIndex = 0;
    public int columnCount = 0;
    public float lastTemperature = 0.0F;
    public String modelName = "";
    public IntentFilter receiverFilter = null;
    public QualcommVendorReceiver vendorReceiver = null;
    public byte[] rawFrame = null;
    public boolean receiveComplete = false;
    public boolean alternateMode = false;
    public boolean moduleAvailable = true;
    public int commandType = -1;
    public int deviceType = -1;
    public boolean rs485Enabled;

    /**
     * Detaches the callback and clears the reading and opened flags before closing. The driver is
     * static and shared by all instances; setting it to null makes checkUsbModule initialise a new
     * one.
     */
    public final void releaseMultiport() {
        Ch34xDriver driver = ThermalImageUtil2.multiport;
        if (driver != null) {
            driver.callback = null;
            driver.reading = false;
            driver.opened = false;
            if (driver.isConnected()) {
                ThermalImageUtil2.multiport.close();
            }
            ThermalImageUtil2.multiport = null;
        }
    }

    /**
     * Only logs; nothing is sent to the module.
     */
    public final void restartModule() {
        Log.d("tatt", "restart module...");
    }

    /**
     * Distance compensation starts as three zeros and the map starts empty.
     */
    public final TemperatureData2 createEmptyTemperatureData() throws Exception {
        TemperatureData2 data = new TemperatureData2();
        data.setDistance_compensate(new float[3]);
        data.setMap(new HashMap<>());
        return data;
    }

    /**
     * Estimates the environment temperature from the frame, bounded relative to the
     * ambient sensor reading {@code amt} on modules that support it.
     */
    public final float computeEnvirTemp(float[][] temps, float amt, String screenshotName) {
        Log.d("taee", "internalModel[" + modelName + "]");
        // This is also the result when an exception occurs before finalTemp is reassigned, for
        // example when the stored record fails to parse in the fallback branch.
        float finalTemp = 25.0F;
        try {
            int type = deviceType;
            float minOffset = 8.0F;
            float maxOffset = 13.0F;
            float envirTemp;
            float sampledTemp;
            // Leaving through resetOffset sets maxOffset back to 13 before logging, and leaving
            // through done skips that. The choice changes only the logged bound, never the
            // returned value.
            done: {
                resetOffset: {
                    if (type != 11) {
                        if (deviceType != 7 && deviceType != 2) {
                            if (!altSerialModule && !this.usbModuleB) {
                                if (deviceType != 4 && deviceType != 9) {
                                    if (deviceType == 10) {
                                        envirTemp = Tools2.getEnvirTemp(temps, 15, 0, 15);
                                        minOffset = 0.0F;
                                        maxOffset = 0.0F;
                                        sampledTemp = 0.0F;
                                    } else if (deviceType == 8) {
                                        minOffset = 9.0F;
                                        if (checkFeature(21)) {
                                            sampledTemp = Tools2.getEnvirTemp(temps, 0, 0, 10);
                                            envirTemp = amt - 13.0F;
                                            // This is the same clamp with a fixed window of [amt -
                                            // 13, amt - 9]. A sample below it falls through to
                                            // break done and keeps amt - 13.
                                            if (envirTemp <= sampledTemp && sampledTemp <= amt - 9.0F) {
                                                envirTemp = sampledTemp;
                                                break resetOffset;
                                            }
                                            if (!(sampledTemp < envirTemp)) {
                                                envirTemp = amt - 9.0F;
                                                if (!(sampledTemp > envirTemp)) {
                                                    envirTemp = 25.0F;
                                                    break resetOffset;
                                                }
                                            }
                                        } else {
                                            envirTemp = Tools2.getEnvirTemp(temps, 0, 0, 10);
                                            sampledTemp = 0.0F;
                                        }
                                    } else {
                                        envirTemp = Tools2.getEnvirTemp(temps, 30, 0, 30);
                                        minOffset = 0.0F;
                                        maxOffset = 0.0F;
                                        sampledTemp = 0.0F;
                                    }
                                } else if (checkFeature(21)) {
                                    sampledTemp = Tools2.getEnvirTemp(temps, 30, 0, 30);
                                    envirTemp = amt - 13.0F;
                                    // Types 4 and 9 use the same clamp with a window of [amt - 13,
                                    // amt - 8].
                                    if (envirTemp <= sampledTemp && sampledTemp <= amt - 8.0F) {
                                        envirTemp = sampledTemp;
                                        break resetOffset;
                                    }
                                    if (!(sampledTemp < envirTemp)) {
                                        envirTemp = amt - 8.0F;
                                        if (!(sampledTemp > envirTemp)) {
                                            envirTemp = 25.0F;
                                            break resetOffset;
                                        }
                                    }
                                } else {
                                    envirTemp = Tools2.getEnvirTemp(temps, 30, 0, 30);
                                    sampledTemp = 0.0F;
                                }
                            } else {
                                // F10 narrows the window to [amt - 10, amt - 5], and F8P to [amt -
                                // 13, amt - 10].
                                if ("F10".equals(modelName)) {
                                    minOffset = 5.0F;
                                    maxOffset = 10.0F;
                                } else if ("F8P".equals(modelName)) {
                                    minOffset = 10.0F;
                                }
                                if (checkFeature(21)) {
                                    if (deviceType == 26) {
                                        sampledTemp = Tools2.getEnvirTemp(temps, 15, 0, 15);
                                    } else {
                                        sampledTemp = Tools2.getEnvirTemp(temps, 50, 0, 50, 196, deviceType);
                                    }
                                    // Both branches apply the same clamp, so recordEnvirTemp does
                                    // not change the value computed here.
                                    if (recordEnvirTemp) {
                                        envirTemp = amt - maxOffset;
                                        // The window is [amt - maxOffset, amt - minOffset]. A
                                        // sample inside it is kept, one below it gets the lower
                                        // bound and one above it gets the upper bound. The 25
                                        // fallback is reached only when no comparison holds, as
                                        // with a NaN sample. Example: amt 40 with offsets 8 and 13
                                        // gives [27, 32], so 30 stays 30, 20 becomes 27 and 35
                                        // becomes 32.
                                        if (!(envirTemp <= sampledTemp) || !(sampledTemp <= amt - minOffset)) {
                                            if (!(sampledTemp < envirTemp)) {
                                                envirTemp = amt - minOffset;
                                                if (!(sampledTemp > envirTemp)) {
                                                    envirTemp = 25.0F;
                                                }
                                            }
                                        } else {
                                            envirTemp = sampledTemp;
                                        }
                                    } else {
                                        envirTemp = amt - maxOffset;
                                        if (!(envirTemp <= sampledTemp) || !(sampledTemp <= amt - minOffset)) {
                                            if (!(sampledTemp < envirTemp)) {
                                                envirTemp = amt - minOffset;
                                                if (!(sampledTemp > envirTemp)) {
                                                    envirTemp = 25.0F;
                                                }
                                            }
                                        } else {
                                            envirTemp = sampledTemp;
                                        }
                                    }
                                    // For type 21 these models replace the clamped sample
                                    // entirely. TPS680 takes the lower bound; TPS650T takes amt -
                                    // 10 below 30 and amt - 12 from 30 up.
                                    if (deviceType == 21) {
                                        if ("TPS680".equals(modelName)) {
                                            Log.d("taee", "tp24_usb && TPS680");
                                            envirTemp = amt - maxOffset;
                                        } else if ("TPS650T".equals(modelName)) {
                                            Log.d("taee", "tp24_usb && TPS650T");
                                            if (amt < 30.0F) {
                                                envirTemp = amt - 10.0F;
                                            } else {
                                                envirTemp = amt - 12.0F;
                                            }
                                        }
                                    }
                                } else {
                                    envirTemp = deviceType == 26 ? Tools2.getEnvirTemp(temps, 15, 0, 15)
                                            : Tools2.getEnvirTemp(temps, 50, 0, 50, 196, deviceType);
                                    sampledTemp = 0.0F;
                                }
                            }
                        } else if (checkFeature(21)) {
                            if (alternateMode) {
                                sampledTemp = Tools2.getEnvirTemp(temps, 50, 0, 100, 196, deviceType);
                                // Below 30 the sample is ignored and amt - 10 is used directly.
                                if (amt < 30.0F) {
                                    envirTemp = amt - 10.0F;
                                } else {
                                    envirTemp = amt - 13.0F;
                                    if (envirTemp <= sampledTemp && sampledTemp <= amt - 8.0F) {
                                        envirTemp = sampledTemp;
                                        break resetOffset;
                                    }
                                    if (!(sampledTemp < envirTemp)) {
                                        envirTemp = amt - 8.0F;
                                        if (!(sampledTemp > envirTemp)) {
                                            envirTemp = 25.0F;
                                            break resetOffset;
                                        }
                                    }
                                }
                            } else {
                                sampledTemp = Tools2.getEnvirTemp(temps, 50, 0, 50, 196, deviceType);
                                // From 32 up the sample is clamped to [amt - 13, amt - 8]; below
                                // 32 it is ignored in favour of amt - 12.
                                if (!(amt < 32.0F)) {
                                    envirTemp = amt - 13.0F;
                                    if (envirTemp <= sampledTemp && sampledTemp <= amt - 8.0F) {
                                        envirTemp = sampledTemp;
                                        break resetOffset;
                                    }
                                    if (sampledTemp < envirTemp) {
                                        break resetOffset;
                                    }
                                    envirTemp = amt - 8.0F;
                                    if (sampledTemp > envirTemp) {
                                        break resetOffset;
                                    }
                                    envirTemp = 25.0F;
                                    break resetOffset;
                                }
                                envirTemp = amt - 12.0F;
                            }
                        } else {
                            envirTemp = rs485Enabled ? Tools2.getEnvirTemp(temps, 50, 0, 100)
                                    : alternateMode ? Tools2.getEnvirTemp(temps, 50, 0, 100, 196, deviceType)
                                    : Tools2.getEnvirTemp(temps, 50, 0, 50, 196, deviceType);
                            sampledTemp = 0.0F;
                        }
                        break done;
                    }
                    // Only device type 11 reaches this block; every other type leaves through
                    // break done or break resetOffset above.
                    if (!checkFeature(21)) {
                        envirTemp = Tools2.getEnvirTemp(temps, 0, 0, 30, 196, deviceType);
                        sampledTemp = 0.0F;
                    } else {
                        sampledTemp = Tools2.getEnvirTemp(temps, 0, 0, 30, 196, deviceType);
                        // Below 32 the sample is ignored in favour of amt - 11.
                        if (amt < 32.0F) {
                            envirTemp = amt - 11.0F;
                        } else {
                            envirTemp = amt - 13.0F;
                            if (!(envirTemp <= sampledTemp) || !(sampledTemp <= amt - 8.0F)) {
                                if (!(sampledTemp < envirTemp)) {
                                    envirTemp = amt - 8.0F;
                                    if (!(sampledTemp > envirTemp)) {
                                        envirTemp = 25.0F;
                                        break resetOffset;
                                    }
                                }
                                break done;
                            }
                            envirTemp = sampledTemp;
                        }
                    }
                }
                maxOffset = 13.0F;
            }
            if (screenShot && !"".equals(screenshotName)) {
                Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + screenshotName + ".txt",
                        "\u73af\u5883\u53d6\u70b9[" + sampledTemp + "]\n", true);
            }
            // Here the value is written and then read back, so the result is the parsed file
            // content when the read yields text, otherwise the scaled estimate.
            if (recordEnvirTemp) {
                finalTemp = Tools2.scaleFloat(envirTemp);
                Tools2.setTemRecord("/sdcard/ThermalImage/environmentTemRecord.txt", "" + finalTemp, false);
                String temRecord = Tools2.getTemRecord("/sdcard/ThermalImage/environmentTemRecord.txt");
                if (temRecord != null && !temRecord.equals("")) {
                    finalTemp = Float.valueOf(temRecord);
                }
            } else if (envirTemp > 0.0F) {
                finalTemp = Tools2.scaleFloat(envirTemp);
                Tools2.setTemRecord("/sdcard/ThermalImage/environmentTemRecord.txt", "" + finalTemp, false);
            } else {
                String temRecord = Tools2.getTemRecord("/sdcard/ThermalImage/environmentTemRecord.txt");
                finalTemp = temRecord != null && !temRecord.equals("") ? Float.valueOf(temRecord).floatValue() : 25.0F;
            }
            Log.d("taee",
                    "envirQudian[" + sampledTemp + "] amt[" + amt + "] amt-" + minOffset + "[" + (amt - minOffset)
                    + "] amt-" + maxOffset + "[" + (amt - maxOffset) + "] finalUseEnvirTem[" + finalTemp + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalTemp;
    }

    /**
     * For modes 3, 4 and 11 the argument is replaced by a fixed command. Mode 1 keeps the argument
     * only for device types without a dedicated read command. Nothing happens when no output
     * stream is open, and the receive state is then left untouched.
     */
    public final void sendCommand(byte[] command, int mode) {
        try {
            if (outputStream != null) {
                if (mode == 1) {
                    if (deviceType == 1) {
                        command = CMD_READ_DEVICE1;
                    } else if (deviceType != 2 && deviceType != 7) {
                        if (deviceType == 3) {
                            command = CMD_READ_DEVICE3;
                        } else if (deviceType == 11) {
                            command = CMD_READ_DEVICE11;
                        } else if (deviceType == 13) {
                            command = CMD_READ_DEVICE13;
                        } else if (altSerialModule) {
                            command = CMD_READ_DEVICE3;
                        }
                    } else {
                        command = CMD_READ_DEVICE2;
                    }
                } else if (mode == 3) {
                    command = CMD_MODE3;
                } else if (mode == 4) {
                    command = CMD_MODE4;
                } else if (mode == 11) {
                    command = CMD_MODE11;
                }
                // Cleared before writing, so the frame and completion flag seen afterwards belong
                // to this command.
                rawFrame = null;
                // Type 14 records commandType 15 and writes nothing; only the receive state is
                // reset.
                if (deviceType == 14) {
                    commandType = 15;
                } else {
                    commandType = mode;
                }
                receiveComplete = false;
                // The status is set to 1 before the write and restored to 0 only after a 1 ms
                // pause, so the whole write happens in status 1.
                if (rs485Enabled) {
                    setRs485StatusJNI(1);
                }
                if (deviceType != 14) {
                    outputStream.write(command);
                }
                if (rs485Enabled) {
                    sleepMs(1);
                    setRs485StatusJNI(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final float[][] parseFrame(byte[] frame) {
        return parseFrame(frame, -1);
    }

    /**
     * Interrupts the thread before closing its stream and port. One try covers all three steps, so
     * if a close throws, the remaining fields keep their values.
     */
    public final void closeSecondSerial() {
        try {
            if (secondReadThread != null) {
                secondReadThread.interrupt();
                secondReadThread = null;
            }
            if (inputStream2 != null) {
                inputStream2.close();
                inputStream2 = null;
            }
            if (secondSerialPort != null) {
                secondSerialPort.close();
                secondSerialPort = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TemperatureData2 getDataAndBitmap(boolean needBitmap, HotImageCallback2 callback) throws Exception {
        return readTemperature(null, 0.0F, 999, needBitmap, callback);
    }

    /**
     * Gives every rect the same value; an empty array yields an empty values array.
     */
    public TemperatureBigData2 TP53getData(Rect[] rects, int value) {
        int[] values = new int[rects.length];
        for (int index = 0; index < values.length; index++) {
            values[index] = value;
        }
        return TP53getData(rects, values);
    }

    /**
     * Each resource is created only when it is null, so a later call reuses the open port and
     * ignores a different baudRate.
     */
    public final void openSerial(int baudRate) {
        try {
            if (serialPort == null) {
                int type = deviceType;
                // This reduces to 921600 for types 2 and 14 without altSerialModule, and to 115200
                // otherwise; a baudRate of 0 selects it.
                int defaultBaud = type != 1 && type != 7 && type != 3 && !altSerialModule && (type == 2 || type == 14)
                        ? 921600 : 115200;
                int baud = baudRate == 0 ? defaultBaud : baudRate;
                serialPort = new Serial("TPS980P".equals(modelName) || "TPS980Q".equals(modelName)
                        || "TPS950L".equals(modelName) || "TPS950".equals(modelName)
                        ? "/dev/ttyUSB7" : "TPS468".equals(modelName) ? "/dev/ttyS1" : "/dev/ttyUSB8", baud, 0);
            }
            if (outputStream == null) {
                outputStream = serialPort.getOutputStream();
            }
            if (inputStream == null) {
                inputStream = serialPort.getInputStream();
            }
            if (readThread == null) {
                readThread = new SerialReadThread();
                readThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TemperatureData2 getDataAndBitmap(float ambient, boolean needBitmap, HotImageCallback2 callback)
            throws Exception {
        return readTemperature(null, ambient, 999, needBitmap, callback);
    }

    public int[] getUsingModule() {
        int[] modelInfo = new int[3];
        // Returns all zeros without waiting when the module is unavailable.
        if (!moduleAvailable) {
            return modelInfo;
        }
        Log.d("tamm", "getUsingModule start");
        long startTime = System.currentTimeMillis();
        // wait up to 2 s for a running read to finish
        while (busy && System.currentTimeMillis() - startTime < 2000L) {}
        Log.d("tamm", "getUsingModule after wait [" + (System.currentTimeMillis() - startTime) + "]");
        // Cleared unconditionally, even when the 2 s wait ran out with a read still marked busy.
        busy = false;
        // Stays set for the duration of the query and is cleared before returning.
        queryingModule = true;
        int type = deviceType;
        // Slot 0 is the device type, slot 1 a flag and slot 2 the module version. Types 7 and 2 on
        // serial are reported as 15 with flag 1, or as 16 with flag 0 in alternate mode.
        modelInfo[0] = type;
        if (type == 4 || type == 10 || type == 17 || type == 19 || type == 20) {
            modelInfo[1] = 1;
        }
        if (!usbModuleA && !this.usbModuleB) {
            int currentType = deviceType;
            if (currentType == 24) {
                modelInfo[2] = getMelexis_Telpo_Serial_Version();
            } else if (currentType == 7 || currentType == 2) {
                modelInfo[0] = 15;
                modelInfo[1] = 1;
                if (alternateMode) {
                    modelInfo[0] = 16;
                    modelInfo[1] = 0;
                }
            }
        } else {
            modelInfo[2] = getMelexis_Telpo_Usb_Version();
        }
        Log.d("tagg", "modelInfo[0] >> " + modelInfo[0]);
        Log.d("tagg", "modelInfo[1] >> " + modelInfo[1]);
        Log.d("tagg", "modelInfo[2] >> " + modelInfo[2]);
        queryingModule = false;
        return modelInfo;
    }

    public final boolean checkYanqi() {
        // Because openSerial keeps an existing port, 115200 applies only when no port is open yet.
        openSerial(115200);
        boolean found = false;
        // Makes up to three attempts, each polling receiveComplete every 5 ms for at most 50 ms;
        // the first completed reply ends the loop.
        for (int i = 0; i < 3; i++) {
            Log.d("tagg", "check_YANQI count[" + i + "]");
            try {
                if (outputStream != null) {
                    rawFrame = null;
                    commandType = 10;
                    receiveComplete = false;
                    outputStream.write(CMD_CHECK_YANQI);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            long startTime = System.currentTimeMillis();
            while (System.currentTimeMillis() - startTime < 50L) {
                sleepMs(5);
                if (receiveComplete) {
                    break;
                }
            }
            if (receiveComplete) {
                found = true;
                break;
            }
        }
        // The port is closed whether or not a reply came.
        closeSerial();
        return found;
    }

    /**
     * The first argument is not used, and this overload reads with mode 1 where the others pass
     * 999.
     */
    public TemperatureData2 getDataAndBitmap(boolean ignored, float ambient, boolean needBitmap,
            HotImageCallback2 callback) throws Exception {
        return readTemperature(null, ambient, 1, needBitmap, callback);
    }

    public final boolean checkUsbModule() {
        char[] command = new char[2];
        char[] response = new char[525];
        boolean result = false;
        receiveComplete = false;
        try {
            if (multiport == null) {
                Log.d("tagg", "zzUSB multiport null , init again");
                initMultiport();
            }
            // A driver flagged needReinit is released and rebuilt before use.
            if (multiport.needReinit) {
                releaseMultiport();
                initMultiport();
                Log.d("tagg", "zzUSB reinit multiport");
            }
            if (!multiport.isConnected()) {
                Log.d("tagg", "zzUSB no connect");
                return false;
            }
            // Math.min(4, 2) is 2, so only the first two decoded bytes are sent.
            int length = Math.min(4, 2);
            byte[] bytes = MyOperator.ToByte("D04E".toCharArray());
            for (int i = 0; i < length; i++) {
                command[i] = (char) bytes[i];
            }
            // The reply buffer holds 525 chars. A false result also covers any exception,
            // including a multiport still null after init.
            result = multiport.writeAndRead(length, command, 525, response);
            Log.d("tagg", "zzUSB retval[" + result + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public TemperatureData2 getDataAndBitmap(float ambient, int mode, boolean needBitmap, HotImageCallback2 callback)
            throws Exception {
        return readTemperature(null, ambient, mode, needBitmap, callback);
    }

    /**
     * Returns null for a null grid, device type 12 or bitmapDisabled. It expects a 32 x 32 grid,
     * because the flat index uses rows as the row stride and setPixels writes a fixed 32 x 32
     * block.
     */
    public Bitmap createTemBitmap(Rect rect, float[][] temps, int mode, boolean mirror) {
        if (temps != null && deviceType != 12 && !bitmapDisabled) {
            Rect area;
            if (rect == null) {
                area = new Rect(0, 0, 32, 32);
            } else {
                area = rect;
            }
            int rows = temps.length;
            int cols = temps[0].length;
            int size = rows * cols;
            float[] sorted = new float[size];
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    sorted[rows * row + col] = temps[row][col];
                }
            }
            Arrays.sort(sorted);
            // average of the ten values below the five hottest ones
            int index = sorted.length - 6;
            float offset = 0.0F;
            float sum = 0.0F;
            for (; index > sorted.length - 16; index--) {
                sum += sorted[index];
            }
            float average = (float) Tools2.div(sum, 10.0, 1);
            // Example: an average of 34.0 gives an offset of 2.5. Math.abs keeps the offset
            // positive above 36.5 as well, so 37.5 gives +1.0. Outside (27, 38] no offset is
            // added.
            if (average > 27.0F && average <= 38.0F) {
                offset = Math.abs(Tools2.scaleFloat(36.5F - average));
            }
            int[] pixels = new int[size];
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    int pixelIndex = rows * row + col;
                    // Temperatures become tenths and are clamped to [50, 409], giving a palette
                    // index from 0 to 359. Example: 36.5 becomes 365 and index 315; 5.0 or less
                    // uses index 0, and 40.9 or more uses index 359.
                    int value = (int) ((temps[row][col] + offset) * 10.0F);
                    int minValue = (int) 50.0F;
                    int maxValue = (int) 410.0F;
                    if (value <= minValue) {
                        value = minValue;
                    } else {
                        int upper = maxValue - 1;
                        if (value > upper) {
                            value = upper;
                        }
                    }
                    int colorIndex = value - minValue;
                    pixels[pixelIndex] = palette[colorIndex];
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(cols, rows, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, 32, 0, 0, 32, 32);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Each cell becomes 10 x 10 pixels, so a 32 x 32 grid gives 320 x 320, and every crop
            // below must stay inside that.
            matrix.preScale(10.0F, 10.0F);
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            // Recycle only when createBitmap returned a new bitmap; recycling the one being
            // returned would leave it unusable.
            if (!scaled.equals(bitmap)) {
                bitmap.recycle();
            }
            Canvas canvas = new Canvas(scaled);
            Paint paint = new Paint();
            float[] rectHighestTem;
            try {
                if (deviceType != 11 && (deviceType != 7 && deviceType != 2 || alternateMode) && !isHighPrecisionModule()) {
                    if (!alternateMode && deviceType != 24 && deviceType != 21) {
                        rectHighestTem = Tools2.getRectHighestTem(temps, area.left, area.right, area.top, area.bottom);
                    } else {
                        rectHighestTem = Tools2.getRectHighestTem(temps, area.left, area.right, area.top, area.bottom,
                                0);
                    }
                } else {
                    rectHighestTem = Tools2.getRectHighestTem(temps, area.left, area.right, area.top, area.bottom, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                rectHighestTem = null;
            }
            if (deviceType != 18 && rectHighestTem != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#FF800080"));
                // Index 2 of the result is used as the column and index 1 as the row, each times
                // 10 to cover one cell. Type 18 gets no marker.
                canvas.drawRect(new Rect((int) rectHighestTem[2] * 10, (int) rectHighestTem[1] * 10,
                        (int) rectHighestTem[2] * 10 + 10, (int) rectHighestTem[1] * 10 + 10), paint);
            }
            Log.d("taxx", "createTemBitmap draw rect >>> left[" + area.left + "] top[" + area.top + "] right["
                    + area.right + "] bottom[" + area.bottom + "]");
            paint.setStyle(Paint.Style.STROKE);
            // Opaque black.
            paint.setColor(-16777216);
            // Here area.top and area.bottom give the horizontal extent, and area.left and
            // area.right the vertical one.
            canvas.drawRect(new Rect(area.top * 10, area.left * 10, area.bottom * 10, area.right * 10), paint);
            int type = deviceType;
            // Type 26 keeps the top-left 160 x 160, and RS-485 drops the top 60 rows. Types 6 and
            // 17 take 160 x 160 from x 80. Type 3 and usbModuleA keep 320 x 240, or strips from x
            // 80 on small screens and for type 18.
            if (type != 3 && !usbModuleA) {
                if (type != 6 && type != 17) {
                    if (type == 26) {
                        scaled = Bitmap.createBitmap(scaled, 0, 0, 160, 160);
                    } else if (rs485Enabled) {
                        scaled = Bitmap.createBitmap(scaled, 0, 60, 320, 260);
                    }
                } else {
                    scaled = Bitmap.createBitmap(scaled, 80, 0, 160, 160);
                }
            } else if (smallScreen) {
                scaled = Bitmap.createBitmap(scaled, 80, 0, 160, 120);
            } else if (deviceType == 18) {
                scaled = Bitmap.createBitmap(scaled, 80, 0, 160, 40);
            } else {
                scaled = Bitmap.createBitmap(scaled, 0, 0, 320, 240);
            }
            return scaled;
        }
        return null;
    }

    public Bitmap createTemBitmapInterpolation(Rect rect, float[][] temps) {
        // A null rect covers the whole grid, with right set to the row count and bottom to the
        // column count.
        return createInterpolatedBitmap(
                new Rect[]{rect == null ? new Rect(0, 0, temps.length, temps[0].length) : rect}, temps);
    }
}
