package com.common.thermalimage2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.util.Log;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 热成像测温工具类
 */
public class ThermalImageUtil2 {

    public static final byte[] CMD_FRAME_REQ_ALT;
    public static final byte[] CMD_FRAME_REQ_3;
    public static final byte[] CMD_GET_TEMP_SETTING;
    public static final byte[] CMD_CALIBRATE;
    public static final byte[] CMD_GAIN;

    public OutputStream outputStream;
    public boolean enabled = true; // 为false时相应方法返回null
    public boolean busy2 = false;
    public boolean cancelled = false;
    public boolean dataReady = false;
    public boolean altModuleB = false;
    public boolean checkExtended = false;
    public boolean dataReady2 = false;
    public boolean compensationEnabled = false;
    public int emissivityIndex = 0;
    public int columnCount = 0;

    public String modelName = "";
    public byte[] rawFrame = null;
    public boolean receiveComplete = false;

    public UsbDevice usbDevice = null;
    public UsbManager usbManager = null;

    public byte lastFrameFlag = 0;
    public boolean alternateMode = false;
    public boolean distanceEnabled = true;

    public int commandType = -1;
    public int deviceType = -1;
    public Context context;

    /**
     * Returns null when disabled, when rects is null, when distanceEnabled or dataReady2 is false,
     * or when no frame arrives; an exception instead returns the empty object. Each rect gets a
     * float[7] where index 4 is the ROI reading, 0 the compensated reading and 3 the body
     * temperature; the other slots stay 0.
     */
    public TemperatureBigData2 TP53getData(Rect[] rects, int[] distance) {
        TemperatureBigData2 temperatureBigData2 = new TemperatureBigData2();
        try {
            if (!enabled) {
                return null;
            }
            if (rects != null && distanceEnabled) {
                if (dataReady2) {
                    List<float[]> tem = new ArrayList<float[]>();
                    if (requestFrame(1)) {
                        float[][] imgData = decodeFrame(rawFrame);
                        float amt = parseTemperature(rawFrame);
                        float environmentTem = 0; // 环境温度

                        //获取环境温度
                        environmentTem = amt - (deviceType == 28 ? 7 : (amt <= 20 ? 5 : 9));
                        environmentTem = Tools2.scaleFloat(environmentTem);

                        for (int i = 0; i < rects.length; i++) {
                            Log.d("tp53", "rect.left=" + rects[i].left
                                    + " rect.top=" + rects[i].top
                                    + " rect.right=" + rects[i].right
                                    + " rect.bottom=" + rects[i].bottom);
                            float[] temp = new float[7];
                            //下标4，获取ROI测量区域的温度
                            temp[4] = Tools2.getMaxAvg(imgData, rects[i].left, rects[i].right,
                                    rects[i].top, rects[i].bottom, 10);
                            Log.d("tp53", "temp[4]=" + temp[4]);

                            // 下标0是下标4的温度按环境温度以一定的系数进行补偿后的值
                            if (environmentTem > 25f) {
                                if (deviceType == 25) {
                                    temp[0] = temp[4] + 0.06f * (environmentTem - 25f);
                                    temp[0] = Tools2.scaleFloat(temp[0]);
                                } else if (deviceType == 28) {
                                    temp[0] = temp[4] + 0.1f * (environmentTem - 25f);
                                    temp[0] = Tools2.scaleFloat(temp[0]);
                                }
                            } else if (environmentTem < 20f) {
                                if (environmentTem < 15f) // < 15c
                                {
                                    // Below 15 the reading rises 0.05 per degree under 15: at 10
                                    // ambient, 34.0 becomes 34.25 before scaling.
                                    temp[0] = temp[4] + 0.05f * (15 - environmentTem);
                                    temp[0] = Tools2.scaleFloat(temp[0]);
                                    // distance must have at least as many entries as rects. The
                                    // distance term applies only under 10 ambient and past 80,
                                    // capped at 2: distance 100 adds 1.0, and 120 or more adds 2.
                                    if (80 < distance[i]) {
                                        float add = 0f;
                                        if (environmentTem < 10f) // < 10c
                                        {
                                            add = 0.05f * (distance[i] - 80f);
                                            if (add > 2f) {
                                                add = 2f;
                                            }
                                        }
                                        temp[0] = temp[0] + add; // 距离大于80时补偿
                                        temp[0] = Tools2.scaleFloat(temp[0]);
                                    }
                                } else {
                                    temp[0] = temp[4]; // 15 - 20
                                }
                            } else {
                                temp[0] = temp[4]; // 20 - 25
                            }

                            Log.d("tp53", "envirTem[" + environmentTem + "]"
                                    + " temp[0]=" + temp[0]);

                            //处理体温，下标3是获取到的人体体温
                            temp[3] = getTbody(environmentTem,
                                    temp[0],
                                    deviceType,
                                    false,
                                    emissivityIndex);
                            temp[3] = Tools2.scaleFloat(temp[3]);
                            Log.d("tp53", "temp[3] == " + temp[3]);

                            //体温矫正
                            float tnormal = Tools2.scaleFloat(getTnormal(environmentTem, temp[0]));
                            Log.d("tatt", "showTem_Tnormal[" + tnormal + "]" + " showTem[" + temp[0] + "]");

                            // tnormal acts as a lower bound for the body temperature.
                            if (tnormal > temp[3]) {
                                temp[3] = tnormal;
                            }

                            // secondDeal works in tenths: ambient 21.5 is passed as 215, body 36.6
                            // as 366.
                            int tempTestJni = secondDeal((int) (environmentTem * 10), 200, (int) (temp[3] * 10),
                                    deviceType);

                            Log.d("tp53", "tempTestJni == " + tempTestJni);

                            try {
                                // Turns the tenths result back into a float through text, so 366
                                // becomes "36.6"; a parse failure yields 0.
                                temp[3] = Float.valueOf(tempTestJni / 10 + "." + (tempTestJni % 10));
                            } catch (Exception e) {
                                e.printStackTrace();
                                temp[3] = 0;
                            }
                            temp[3] = Tools2.scaleFloat(temp[3] + 0f);

                            Log.d("tp53", "rect" + i
                                    + " left[" + rects[i].left + "]"
                                    + " top[" + rects[i].top + "]"
                                    + " right[" + rects[i].right + "]"
                                    + " bottom[" + rects[i].bottom + "]"
                                    + "\namt[" + amt + "]"
                                    + " environmentTem[" + environmentTem + "]"
                                    + "\nmaxAvgCount[" + temp[4] + "]"
                                    + " maxAvgCount after handle[" + temp[0] + "]"
                                    + " tbody[" + temp[3] + "]"
                                    + " distance[" + distance[i] + "]");

                            tem.add(temp);
                        }

                        temperatureBigData2.setOriginData(rawFrame);
                        temperatureBigData2.setAmt(amt);
                        temperatureBigData2.setEnvirTem(environmentTem);
                        temperatureBigData2.setTemInfoList(tem);
                        return temperatureBigData2;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temperatureBigData2;
    }

    /**
     * An interrupt only ends the sleep early and is printed, not passed on.
     */
    public final void delay(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * checkExtended is true while probing and afterwards holds the result. getFactor is tried up
     * to three times, and the connections are closed whether or not it succeeds.
     */
    public final boolean connectDevice() {
        boolean result = false;

        openSerialPort(115200);
        checkExtended = true;

        for (int i = 0; i < 3; i++) {
            try {
                if (getFactor() != null) {
                    result = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        closeConnections();

        checkExtended = result;
        return checkExtended;
    }

    //获得USB权限
    public final void requestUsbPermission(Context context) {
        try {
            this.context = context;

            this.usbDevice = null;
            this.usbManager = null;

            if (this.usbDevice == null) {
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this.context, 0,
                        new Intent("com.android.example.USB_PERMISSION"), 0);
                this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);

                for (UsbDevice device : this.usbManager.getDeviceList().values()) {
                    int pid = device.getProductId();
                    int vid = device.getVendorId();
                    if ((pid == 0x5760 && vid == 0x0483)
                            || (pid == 0x5761 && vid == 0x0483)
                            || (pid == 0x5762 && vid == 0x0483)
                            || (pid == 0x5763 && vid == 0x0483)
                            || (pid == 0x5766 && vid == 0x0483)
                            || (pid == 0x5768 && vid == 0x0483)
                            || (pid == 0x5770 && vid == 0x0483)) {
                        this.usbDevice = device;
                        if (this.usbManager.hasPermission(device)) {
                            return;
                        }
                        // 没有权限时请求权限
                        this.usbManager.requestPermission(device, mPermissionIntent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //返回是否请求成功
    public final boolean sendCommandAndReceive(int type, float emissivity) {
        // Clearing rawFrame and receiveComplete first keeps a stale reply from counting. The
        // result is true only when the reply has the length and header expected for the type.
        requestUsbPermission(context);

        receiveComplete = false;
        rawFrame = null;

        try {

            byte[] cmdBytes = null;

            if (type == 1) {
                cmdBytes = CMD_FRAME_REQ_ALT;
            } else if (type == 4) {
                cmdBytes = CMD_FRAME_REQ_3;
            } else if (type == 19) {
                // Emissivity 0 sends "0000"; otherwise "01" plus the integer part in two hex
                // digits, so 95 gives "015F".
                String mString = "0000";
                if (emissivity != 0) {
                    String hex = Integer.toHexString((int) emissivity);

                    if (hex.length() < 2) {
                        hex = "0" + hex;
                    }
                    mString = "01" + hex;
                }
                byte[] rtuBytes = Tools2.toBytes("FEFEFE880300100B" + mString);

                byte[] modbusBytes = new byte[rtuBytes.length + 1];

                byte addr = 0;

                // The checksum is the byte sum from index 4 on, truncated to one byte and
                // appended.
                for (int i = 4; i < rtuBytes.length; i++) {
                    addr += rtuBytes[i]; // 加校验
                }

                cmdBytes = Tools2.merge(rtuBytes, new byte[]{addr});
            } else if (type == 5) {
                // emissivity times 1000 is padded to four hex digits and byte-swapped: 0.95 gives
                // 950 = "03B6", sent as "B603".
                String mString = Integer.toHexString((int) (emissivity * 1000));

                while (mString.length() < 4) {
                    mString = "0" + mString;
                }

                mString = mString.substring(2, 4) + mString.substring(0, 2);

                byte[] rtuBytes = Tools2.toBytes(mString);

                // The checksum is 23 plus both value bytes, keeping the low byte: 23 + 0xB6 + 0x03
                // = 208 = 0xD0.
                int addr = 23;

                addr += Integer.valueOf(Tools2.toHexString(new byte[]{rtuBytes[0]}), 16) + Integer.valueOf(Tools2.toHexString(new byte[]{rtuBytes[1]}), 16);
                String addrHexStr = Integer.toHexString(addr);
                addr = Tools2.toBytes(addrHexStr.substring(addrHexStr.length() - 2, addrHexStr.length()))[0];

                cmdBytes = new byte[]{(byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0x88, 0x04, 0x00, 0x10,
                        0x03, rtuBytes[0], rtuBytes[1], (byte) addr};
            } else if (type == 6) {
                cmdBytes = CMD_GET_TEMP_SETTING;
            } else if (type == 11) {
                cmdBytes = CMD_CALIBRATE;
            } else if (type == 18) {
                cmdBytes = CMD_GAIN;
            }

            Log.d("tauu", "send cmd[" + Tools2.toHexString(cmdBytes) + "]");

            int interfaceCount = usbDevice.getInterfaceCount();
            Log.d("tauu", "usbInterfaceCount[" + interfaceCount + "]");
            UsbInterface usbInterface = null;
            if (interfaceCount > 0) {
                usbInterface = usbDevice.getInterface(0);
                int interfaceNum = usbInterface.getEndpointCount();
                Log.d("tauu", "usbInterfaceCount[" + interfaceCount + "]");
                // 异常
                if (interfaceNum < 2) {
                    Log.d("tauu", "interfaceNum < 2");

                    if (deviceType == 4 || deviceType == 9) {
                        Log.d("tauu", "interfaceNum < 2 && (modelType == MELEXIS90640_WIDE_USB || modelType == MELEXIS90640_NARROW_USB) , restartModule");
                        long time = SystemClock.elapsedRealtime();
                        if (time > 20 * 1000) {
                            restartModule();
                            byte newModelType = getMelexis_Telpo_USB_ModelType();
                            Log.d("tauu", "newModelType[" + newModelType + "]");
                            if (newModelType == 1) {
                                deviceType = 4;
                            } else if (newModelType == 2) {
                                deviceType = 9;
                            } else {
                                deviceType = 4;
                            }

                            requestUsbPermission(context);
                        }
                    }

                }
            } else {
                Log.d("tauu", "usbInterfaceCount[" + interfaceCount + "] !>0 , restart");
                long time = SystemClock.elapsedRealtime();
                if (time > 20 * 1000) {
                    restartModule();
                    byte newModelType = getMelexis_Telpo_USB_ModelType();
                    Log.d("tauu", "newModelType[" + newModelType + "]");
                    if (newModelType == 1) {
                        deviceType = 4;
                    } else if (newModelType == 2) {
                        deviceType = 9;
                    } else {
                        deviceType = 4;
                    }

                    requestUsbPermission(context);
                }
            }

            //通过Interface得到道Endpoint
            UsbEndpoint epIN = usbInterface.getEndpoint(0);
            UsbEndpoint epOUT = usbInterface.getEndpoint(1);

            //使用UsbManager对象的openDevice函数打开设备
            UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
            if (connection != null) {
                //通过UsbDeviceConnection 对象的claimInterface函数与USB设备建立通信
                connection.claimInterface(usbInterface, true);
                //调用bulkTransfer函数完成批量数据的传输
                connection.bulkTransfer(epOUT, cmdBytes, cmdBytes.length, 1000);

                //调用UsbDeviceConnection的 bulkTransfer 函数从设备接收数据
                byte[] dumpMsg;
                // 12288 bytes holds the 10251-byte frame; 2560 covers the other replies, up to
                // 2059 bytes.
                if (dataReady2 && type == 1) {
                    dumpMsg = new byte[12288];
                } else {
                    dumpMsg = new byte[2560];
                }
                long start = System.currentTimeMillis();

                // Frames get 1500 ms; other commands get 500 ms.
                int timeout = 1500;
                if (type != 1) {
                    timeout /= 3;
                }
                int ret = connection.bulkTransfer(epIN, dumpMsg, dumpMsg.length, timeout);
                long end = System.currentTimeMillis();
                Log.d("tadd", "usb receiveTime >> [" + (end - start) + "]");

                Log.d("tauu", "receive data ret[" + ret + "]");

                // The connection closes before parsing; the reply is copied out next.
                connection.close();

                byte[] bytes = null;

                if (ret > 0) {
                    bytes = Arrays.copyOfRange(dumpMsg, 0, ret);
                    if (!dataReady2) {
                        // Logs the reply in 1024-byte pieces so each line stays at 2048 hex
                        // characters; large dataReady2 frames are not logged.
                        int index = 0;

                        while (true) {
                            if (ret - index > 1024) {
                                int tIndex = index + 1024;
                                Log.d("tauu", "usb receive[" + Tools2.toHexString(Arrays.copyOfRange(bytes, index, tIndex)) + "]");
                                index = tIndex;
                            } else {
                                break;
                            }
                        }

                        Log.d("tauu", "usb receive[" + Tools2.toHexString(Arrays.copyOfRange(bytes, index, ret)) + "]");
                    }
                }

                // Type 12 expects 11 bytes. For the flagged frames the last byte must differ from
                // lastFrameFlag: a repeated flag means the same frame came back again, so it is
                // rejected and false is returned.
                if (type == 1) {
                    if (deviceType == 12) {
                        if (bytes != null && bytes.length == 11) {
                            rawFrame = bytes;
                            receiveComplete = true;
                            return true;
                        }
                    } else if (altModuleB) {
                        if (dataReady2) {
                            // Frame sizes: 10251 bytes with dataReady2, 523 for type 26, 2059
                            // otherwise; each starts with 0xFE.
                            if (bytes != null && bytes.length == 10251 && bytes[0] == (byte) 0xFE) {
                                Log.d("tapp", "[10250]" + bytes[10250]);
                                if (bytes[10250] != lastFrameFlag) {
                                    lastFrameFlag = bytes[10250];
                                    rawFrame = bytes;
                                    receiveComplete = true;
                                    return true;
                                }
                            }
                        } else if (deviceType == 26) {
                            if (bytes != null && bytes.length == 523 && bytes[0] == (byte) 0xFE) {
                                Log.d("tauuu", "[522]" + bytes[522]);
                                if (bytes[522] != lastFrameFlag) {
                                    lastFrameFlag = bytes[522];

                                    rawFrame = bytes;
                                    receiveComplete = true;
                                    return true;
                                }
                            }
                        } else if (bytes != null && bytes.length == 2059 && bytes[0] == (byte) 0xFE) {
                            Log.d("tauuu", "[2058]" + bytes[2058]);
                            if (bytes[2058] != lastFrameFlag) {
                                lastFrameFlag = bytes[2058];
                                rawFrame = bytes;
                                receiveComplete = true;
                                return true;
                            }
                        }
                    } else if ((bytes != null && bytes.length == 1545 && Integer.toHexString(bytes[0] & 0xFF).equalsIgnoreCase("FE"))
                            || (bytes != null && bytes.length == 137 && Integer.toHexString(bytes[0] & 0xFF).equalsIgnoreCase("FE"))
                            || (dataReady && bytes != null && bytes.length == 393 && Integer.toHexString(bytes[0] & 0xFF).equalsIgnoreCase("FE"))) {
                        rawFrame = bytes;
                        receiveComplete = true;
                        return true;
                    }
                } else if (type == 19) {
                    if (bytes != null) {
                        return true;
                    }
                } else if (type == 4) {
                    if (bytes != null && bytes.length == 11 && Integer.toHexString(bytes[0] & 0xFF).equalsIgnoreCase("FE")) {
                        rawFrame = bytes;
                        receiveComplete = true;
                        return true;
                    }
                } else if (type == 5) {
                    // Accepted only when the first 9 bytes echo this fixed acknowledgement.
                    if (bytes != null && bytes.length > 8 && "FEFEFE880300100300".equals(Tools2.toHexString(Arrays.copyOfRange(bytes, 0, 9)))) {
                        rawFrame = bytes;
                        receiveComplete = true;
                        return true;
                    }
                } else if (type == 6 || type == 11) {
                    if (bytes != null && bytes.length == 11) {
                        rawFrame = bytes;
                        receiveComplete = true;
                        return true;
                    }
                } else if (type == 18) {
                    // Accepts 17 bytes with a nonzero last byte, or 19 bytes.
                    if (bytes != null && ((bytes.length == 17 && bytes[16] != 0) || bytes.length == 19)) {
                        rawFrame = bytes;
                        receiveComplete = true;
                        return true;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Defaults to no rect and histogram equalization on.
     */
    public Bitmap createTemBitmap(float[][] imgData, int corner) {
        if (!enabled) {
            return null;
        }
        return createTemBitmap(null, imgData, corner, true);
    }

    public Bitmap createTemBitmap(boolean isHistogramEqualization, float[][] imgData, int corner) {
        if (!enabled) {
            return null;
        }
        return createTemBitmap(null, imgData, corner, isHistogramEqualization);
    }

    public Bitmap createTemBitmap(Rect rect, float[][] imgData, int corner) {
        if (!enabled) {
            return null;
        }
        return createTemBitmap(rect, imgData, corner, true);
    }

    //检查millerfair版本号
    public final boolean checkMillerfairVersion() {
        prepareRequest();

        for (int i = 0; i < 3; i++) {
            Log.d("tagg", "check_millerfair_version count[" + i + "]");
            try {
                if (outputStream != null) {
                    rawFrame = null;
                    commandType = 0x10;
                    receiveComplete = false;
                    outputStream.write(new byte[]{(byte) 0xee, (byte) 0xb0, (byte) 0xff, (byte) 0xfc,
                            (byte) 0xfd, (byte) 0xff});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 最多等待50ms接收结果
            long start = System.currentTimeMillis();
            while (true) {
                if (System.currentTimeMillis() - start < 50) {
                    delay(10);
                    if (receiveComplete) {
                        break;
                    }
                } else {
                    break;
                }
            }
        }

        closeConnections();

        if (receiveComplete) {
            // Byte 2 equal to 0x01 selects alternateMode.
            if (rawFrame[2] == 0x01) {
                alternateMode = true;
                return true;
            }
        } else {
            // Fallback: the vendor value 18 is read as an integer, 15 if it cannot be parsed; only
            // 16 selects alternateMode.
            String millerfair = getRKvendorCompensate(18);
            if (millerfair != null) {
                int model = 15;
                try {
                    model = Integer.valueOf(millerfair);
                    Log.d("tagg", "millerfairModel[" + model + "]");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (model == 16) {
                    alternateMode = true;
                    return true;
                }
            }
        }
        return false;
    }

    public final byte[] readIicData(int type) {
        receiveComplete = false;
        rawFrame = null;

        // 2054-byte buffer; type 5 succeeds only when every byte is filled.
        byte[] bytes = new byte[2048 + 6];
        long start = System.currentTimeMillis();
        int x = getDataFromIIC(type, 500, bytes);
        long end = System.currentTimeMillis();
        long exe = end - start;
        Log.d("tadd", "getDataIIC ret[" + x + "]" + " time[" + exe + "]");
        // Type 6 calls quicker than 200 ms are padded by 50 ms.
        if (type == 6 && exe < 200) {
            delay(50);
        }
        if (type == 5 && x == bytes.length) {
            receiveComplete = true;
            rawFrame = bytes;
            return bytes;
        } else if (type == 6 && x == 525) {
            delay(100);
            receiveComplete = true;
            rawFrame = Arrays.copyOfRange(bytes, 0, 525);
            return bytes;
        }
        return null;
    }

    /**
     * Other device types get all zeros. Type 13 needs exactly 1548 bytes.
     */
    public final float[] parseTemperatures(byte[] data) {
        if (data == null) {
            return null;
        }

        if (deviceType == 13) {
            if (data.length != 1548) {
                return null;
            }
        }

        float array[] = new float[3];

        if (deviceType == 13) {
            // Bytes 4 and 5 are little-endian hundredths, so 0x8C 0x0E gives 140 + 3584 = 3724,
            // read as "37.24". Per the log, byte 7 is the row and byte 6 the column.
            String temps = Tools2.toHexString(Arrays.copyOfRange(data, 4, 8));
            Log.d("tatt", "parseRB32x3290_A_PeopleTem tempString[" + temps + "]");
            int len0 = Integer.valueOf(temps.substring(0, 2), 16);
            int len1 = Integer.valueOf(temps.substring(2, 4), 16) * 256;
            int len = len0 + len1;
            array[0] = Tools2.scaleFloat(Float.valueOf(len / 100 + "." + (len % 100)));
            array[1] = Integer.valueOf(temps.substring(6, 8), 16);
            array[2] = Integer.valueOf(temps.substring(4, 6), 16);
        } else if (deviceType == 14) {
            String ret = Tools2.toHexString(data);

            int len = 9;
            int startIndex = 0;
            int endIndex = 0;

            // Offsets are in hex characters, so 4128 is a 2064-byte frame. Scanning down from
            // index 9 picks the latest pair of headers.
            int[] index = Tools2.validIndexTVT290I(ret, "FE32");
            // 查找相距4128的两个帧头
            while (len > 0) {
                int gap = index[len] - index[len - 1];
                if (gap == 4128) {
                    startIndex = index[len];
                    endIndex = index[len - 1];
                    break;
                } else {
                    len--;
                }
            }

            // If no pair is found, array stays all zeros.
            if (startIndex != 0) {
                String tmplen = ret.substring(endIndex, startIndex);
                byte[] tmplens = Tools2.toBytes(tmplen);
                // Bytes 2056 and 2057 are big-endian tenths of a kelvin: 3097 gives 309.7 - 273.15
                // = 36.55.
                byte[] temp = Arrays.copyOfRange(tmplens, 2056, 2058);
                String smallLen = Tools2.toHexString(temp);
                int intLen = Integer.valueOf(smallLen, 16);
                array[0] = Tools2.scaleFloat(Float.valueOf(intLen / 10 + "." + (intLen % 10)) - 273.15f);
            }
        }

        Log.d("tatt", "parseRB32x3290_A_PeopleTem tem[" + array[0] + "] row[" + array[1] + "] column[" + array[2] + "]");
        return array;
    }
}
