package com.common.thermalimage2;

import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import com.common.otherutils.KalMan;
import com.common.otherutils.KalmanUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects several thermal frames from the module chosen by deviceType and the alt/extended flags,
 * and turns them into one body temperature with per-module compensation. Instance state such as
 * the Kalman filter, ambientTemp and the cached version fields carries over from one call to the
 * next.
 */
public class ThermalImageUtil2 {

    public static boolean screenShot; //是否保存热成像模组数据到sd/Thermalscreenshot目录
    public static final byte[] CMD_TMP;

    public boolean enabled = true;
    public boolean clampRange = true;
    /**
     * getDataAndBitmap2 waits on busy2 for at most 2 s and then forces it false. cancelled is true
     * while frames are captured and stays true when a later step throws.
     */
    public boolean busy2 = false;
    public boolean cancelled = false;
    public boolean dataReady2 = false;
    public boolean altModuleA = false;
    public boolean altModuleB = false;
    public boolean checkExtended = false;
    public boolean hideArrayLog = false;
    public boolean dataReady = false;//获取校验参数是否成功

    public float[] calibrationData = null;
    /**
     * Holds the last Kalman-filtered head temperature for type 8 and altModuleB modules, not an
     * ambient reading. 0 means the filter has not been seeded yet.
     */
    public float ambientTemp = 0.0F;
    /**
     * Zero means not read yet. For type 21 it is filled from the USB version query and then used
     * by getTbody and the TPS980P compensation.
     */
    public int emissivityIndex = 0;
    /**
     * Zero means not read yet. Type 9 reads it lazily, and from 202 upward it enables the extra
     * warm-room head correction.
     */
    public int tx24FirmwareVersion = 0;
    public String modelName = "";
    public IntentFilter intFilter = null;
    public QualcommVendorReceiver myReceiver = null;
    public byte[] receiveData = null;
    public boolean receiveComplete = false;
    public boolean alternateMode = false;
    /**
     * While false, every call fails with code 13.
     */
    public boolean usbFirmwareReady = true;
    public byte[] frameTcpRequest = null;
    /**
     * Selects the module-specific branch throughout. -1 matches none of the type checks.
     */
    public int deviceType = -1;
    public boolean rs485Enabled;
    public KalMan kalmanFilter;

    // 采集多帧热成像数据并计算体温，返回TemperatureData2对象
    public final TemperatureData2 getDataAndBitmap2(Rect rect, float distance, int pertRemove,
                                                    boolean pertRemoveUseKalmanFilter, HotImageCallback2 callback) throws Exception {
        // Every failure, including the deliberate ones, ends in the catch and is rethrown as an
        // Exception whose message is an error JSON.
        Log.d("tatt", "date >> 202101061433");
        long startTime = System.currentTimeMillis();
        // The timestamp names the per-call record file under Thermalscreenshot when screenShot is
        // set.
        String time = Tools2.systemTime(screenShot);
        if (screenShot) {
            Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt", "save data\n", true);
        }
        TemperatureData2 data = null;
        String errorJson = null;
        boolean failed = false;

        try {
            if (!enabled) {
                throw new Exception(Tools2.getErrorJsonString("1", "not telpo device", "0"));
            }
            // pertRemove is the requested frame count. 999 is not a real count; it asks for the
            // module's default below.
            if (pertRemove < 1) {
                throw new Exception(Tools2.getErrorJsonString("2", "wrong param , frames < 1", "0"));
            }
            if (!usbFirmwareReady) {
                throw new Exception(Tools2.getErrorJsonString("13", "usb firmware updating", "0"));
            }
            // Vendor calibration is loaded lazily and retried once per call while dataReady is
            // false.
            if (needsCompensation() && !dataReady) {
                loadVendorInfo();
                if (!dataReady) {
                    throw new Exception(Tools2.getErrorJsonString("3", "get vendor fail , get tem fail , please get again", "0"));
                }
            }
            // Type 1 only accepts a distance in (0, 80].
            if (deviceType == 1) {
                if (distance <= 0.0F) {
                    throw new Exception(Tools2.getErrorJsonString("4", "please input distance", "0"));
                }
                if (distance > 80.0F) {
                    throw new Exception(Tools2.getErrorJsonString("5", "distance too far", "0"));
                }
            }

            // Type 12 always measures without a rectangle. altModuleB without one (except type 26)
            // falls back to the full 32x32 frame, so its readings take the rectangle paths.
            Rect targetRect = deviceType == 12 ? null : rect;
            if (targetRect != null) {
                Log.d("tatt", "getDataAndBitmap rect != null left[" + targetRect.left + "] top[" + targetRect.top + "] right[" + targetRect.right + "] bottom[" + targetRect.bottom + "]");
                if (screenShot) {
                    Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                            , "rect left[" + targetRect.left + "] top[" + targetRect.top + "] right[" + targetRect.right + "] bottom[" + targetRect.bottom + "]\n", true);
                }
            } else if (altModuleB && deviceType != 26) {
                targetRect = new Rect(0, 0, 32, 32);
            }

            // Version values are read once and cached. A read that returns 0 is retried on the
            // next call.
            if (deviceType == 21) {
                if (emissivityIndex == 0) {
                    emissivityIndex = getMelexis_Telpo_Usb_Version();
                }
            } else if (deviceType == 9) {
                if (tx24FirmwareVersion == 0) {
                    tx24FirmwareVersion = getMelexis_Telpo_Usb_Version();
                }
                Log.d("tatt", "tx24FirmwareVersion[" + tx24FirmwareVersion + "]");
            }

            // 按模组类型确定帧数和单帧等待时间，999表示使用默认帧数
            int frames = pertRemove;
            int timeouttem;
            if (altModuleA) {
                timeouttem = 300;
                if (frames == 999) {
                    if (deviceType == 12 || deviceType == 18) {
                        frames = 3;
                    } else {
                        frames = 1;
                    }
                }
            } else if (deviceType == 3) {
                timeouttem = 1100;
                if (frames == 999) {
                    frames = 1;
                }
            } else if (deviceType == 7 || deviceType == 2 || deviceType == 11 || deviceType == 13 || deviceType == 1) {
                if (rs485Enabled) {
                    timeouttem = 260;
                } else if (deviceType == 13) {
                    timeouttem = 200;
                } else {
                    timeouttem = 300;
                }
                if (frames == 999) {
                    frames = 3;
                } else if (deviceType == 1) {
                    // Type 1 captures one extra frame: every frame but the last is a point
                    // reading, and the last is the full image. pertRemove 3 gives 4 captures and
                    // framecnt 3. The 999 default gives 3 captures and framecnt 2.
                    frames++;
                }
            } else if (deviceType == 14) {
                frames = 1;
                timeouttem = 2000;
            } else if (deviceType == 17) {
                frames = 1;
                timeouttem = 200;
            } else if (!checkExtended && !altModuleB) {
                frames = 3;
                timeouttem = 300;
            } else {
                timeouttem = 1100;
                // Any count other than 1 or 3, including 999, becomes 5.
                if (frames != 1 && frames != 3) {
                    frames = 5;
                }
            }

            Log.d("tamm", "getDataAndBitmap start");
            long waitStart = System.currentTimeMillis();
            // Spins without sleeping. After 2 s the other capture is ignored and busy2 is reset
            // anyway.
            while (busy2) {
                //最多等待2秒
                if (System.currentTimeMillis() - waitStart >= 2000L) {
                    break;
                }
            }
            Log.d("tamm", "getDataAndBitmap after wait [" + (System.currentTimeMillis() - waitStart) + "]");
            busy2 = false;
            cancelled = true;

            float[] maxHeadTemArray = new float[frames];        //多个原始获取到的最高体温
            float[] maxWholeTemArray = new float[frames];        //多个原始获取到的最高局部体温
            float[] tnormalTem = new float[frames];
            List<float[][]> dataList = new ArrayList<float[][]>();
            Map<String, String> map = new HashMap<String, String>();
            // This is the number of consecutive missed frames allowed in the retry modes before
            // giving up. repeatCount is reset on every received frame.
            int faulttemerr = deviceType == 8 ? 2 : 20;
            float startAMT;
            if (deviceType == 1) {
                startAMT = readPointAmbientTemperature();
            } else if (deviceType == 3) {
                startAMT = readTemperature();
            } else if (altModuleA) {
                // altModuleA reads the ambient value from a separate request before the frame
                // loop. The per-frame requestFrame(1) calls overwrite receiveData afterwards.
                requestFrame(4);
                startAMT = parseTemperature(receiveData);
            } else {
                startAMT = -1.0F;
            }
            // prepareRequest is paired with finishRequest after the loop. An exception thrown
            // inside the loop skips finishRequest.
            if (isRequestMode()) {
                prepareRequest();
            }

            int amtCount = 0;
            float amtSum = 0.0F;
            int repeatCount = 0;
            int validDataCount = 0;
            int outOfRangeFlag = 0;
            // In the retry modes k is decremented on a miss, so the same slot is captured again
            // and the arrays hold no gap.
            for (int k = 0; k < frames; k++) {
                long lastFrameTime = System.currentTimeMillis();
                if (isRequestMode()) {
                    if (deviceType == 1) {
                        // The 14 sent with CMD_TMP must match the 14 passed to decodePointFrame
                        // for the same frames.
                        if (k == frames - 1) {
                            sendCommand(frameTcpRequest, 1);
                        } else {
                            sendCommand(CMD_TMP, 14);
                        }
                    } else {
                        sendCommand(frameTcpRequest, 1);
                    }
                    long startTimeForCount = System.currentTimeMillis();
                    // Polls every 30 ms until receiveComplete is set or timeouttem runs out. With
                    // 300 ms that is at most about ten checks.
                    while (System.currentTimeMillis() - startTimeForCount < timeouttem) {
                        delay(30);
                        if (receiveComplete) {
                            break;
                        }
                    }

                    // Keeps a gap of 160 ms between requests. Type 2 gets it only when the answer
                    // arrived in under 100 ms, type 1 always gets it, and neither gets it after
                    // the last frame.
                    if (deviceType == 2 && frames != 1 && k < (frames - 1) && (System.currentTimeMillis() - startTimeForCount) < 100L) {
                        delay(160);
                    } else if (deviceType == 1 && frames != 1 && k < (frames - 1)) {
                        delay(160);
                    }

                    // Over RS485 a frame is accepted once more than 2000 bytes have arrived, even
                    // if receiveComplete was false.
                    if (rs485Enabled) {
                        setRs485StatusJNI(1);
                        if (receiveData.length >= 2048 + 7 && receiveData[0] == 225) {
                            receiveComplete = true;
                        } else if (receiveData.length > 2000) {
                            //数据不足时在前面补齐
                            if (receiveData.length < 2048 + 7) {
                                // Left-pads with the byte 11 up to 2048 + 7 = 2055 bytes, so the
                                // decoder always sees a full-length buffer. For example, 2050
                                // received bytes get 5 pad bytes in front.
                                byte[] buffer = new byte[(2048 + 7) - receiveData.length];
                                for (int i = 0; i < buffer.length; i++) {
                                    buffer[i] = 11;
                                }
                                receiveData = Tools2.merge(buffer, receiveData);
                            }
                            receiveComplete = true;
                        }
                    }
                } else if (!altModuleA && !altModuleB) {
                    if (deviceType == 5) {
                        readIicData(5);
                    } else if (deviceType == 6) {
                        readIicData(6);
                    } else if (deviceType == 17) {
                        sendUsbQuery();
                        long startTimeForCount = System.currentTimeMillis();
                        while (System.currentTimeMillis() - startTimeForCount < timeouttem) {
                            delay(50);
                            if (receiveComplete) {
                                break;
                            }
                        }
                        // Type 17 waits 1 s between USB queries but not after the last one.
                        if (k != frames - 1) {
                            delay(1000);
                        }
                    }
                } else {
                    requestFrame(1);
                    if (k != (frames - 1) && (deviceType == 12 || deviceType == 18)) {
                        delay(250);
                    }
                }
                // Outside the retry modes a missed frame still takes its slot. An all-zero 32x32
                // frame is added so dataList indices keep matching k, its max entries stay 0, and
                // validDataCount is not raised.
                if (!receiveComplete) {
                    if (checkExtended || (altModuleB || deviceType == 8)) {
                        //重新读取当前帧
                        k--;
                        repeatCount++;
                        // Extended and type 26 modules are restarted before the call fails with
                        // code 7.
                        if (repeatCount == faulttemerr) {
                            if (isExtendedModel() || deviceType == 26) {
                                Log.d("tatt", "tpheimann16*16 usb no data receive , restart module");
                                restartModule();
                            }
                            throw new Exception(Tools2.getErrorJsonString("7", "too much repeat , get tem fail , please get again", "0"));
                        }
                        delay(30);
                        Log.d("tadd", "--------------telpo module , repeat frame[" + repeatCount + "] , read again--------------");
                    }
                    if (isRequestMode()) {
                        if (receiveData != null) {
                            Log.d("tatt", "not receiveComplete , receiveData.length[" + receiveData.length + "]");
                        } else {
                            Log.d("tatt", "not receiveComplete , receiveData == null");
                        }
                    }
                    if (!checkExtended && (!altModuleB && deviceType != 8)) {
                        float[][] tdata = new float[32][32];
                        dataList.add(tdata);
                    }
                } else {
                    if (checkExtended || (altModuleB || deviceType == 8)) {
                        repeatCount = 0;
                    }
                    Log.d("tadd", "getDataAndBitmap receive single frame time [" + (System.currentTimeMillis() - lastFrameTime) + "]");
                    float[][] tdata;
                    if (deviceType == 1 && k != frames - 1) {
                        tdata = decodePointFrame(receiveData, 14);
                    } else {
                        tdata = decodeFrame(receiveData);
                    }
                    dataList.add(tdata);
                    // Per-frame ambient readings are summed here and averaged into startAMT after
                    // the loop.
                    if (isSpecialModel()) {
                        amtSum += parseTemperature(receiveData);
                        amtCount++;
                    }
                    // Types 13 and 14 take the temperature from the packet itself. These values,
                    // not the frame maxima, decide their result.
                    if (deviceType == 13 || deviceType == 14) {
                        tnormalTem[k] = parseTemperatures(receiveData)[0];
                    }
                    Log.d("tadd", "getDataAndBitmap decode and get amt time [" + (System.currentTimeMillis() - lastFrameTime) + "]");

                    float maxTem;
                    float[] temps = new float[3];
                    // Type 12 and the point-reading frames of type 1 have no image, so their
                    // single value sits in tdata[0][0].
                    if (deviceType != 12 && (deviceType != 1 || k == frames - 1)) {
                        if (targetRect != null) {
                            if (deviceType != 11
                                    && ((deviceType != 7 && deviceType != 2 || alternateMode) && !isExtendedModel())) {
                                if (!alternateMode && (deviceType != 24 && deviceType != 21)) {
                                    temps = Tools2.getRectHighestTem(tdata, targetRect.left,
                                            targetRect.right, targetRect.top, targetRect.bottom);
                                } else {
                                    temps = Tools2.getRectHighestTem(tdata, targetRect.left,
                                            targetRect.right, targetRect.top, targetRect.bottom, 0);
                                }
                            } else {
                                temps = Tools2.getRectHighestTem(tdata, targetRect.left,
                                        targetRect.right, targetRect.top, targetRect.bottom, 1);
                            }
                            maxTem = temps[0];
                            Log.d("tatt", "x[" + temps[1] + "] y[" + temps[2] + "]");
                            //判断最高点是否在有效圆形范围内
                            if ((deviceType == 11
                                    || ((deviceType == 7 || deviceType == 2) && !alternateMode || isExtendedModel()))
                                    && !Tools2.isValidPointInCircle(144, new Point((int) temps[1], (int) temps[2]))
                                    || (alternateMode || (deviceType == 24 || deviceType == 21))
                                    && !Tools2.isValidPointInCircle(196, new Point((int) temps[1], (int) temps[2]))) {
                                outOfRangeFlag = 1;
                            }
                        } else {
                            if (deviceType == 18) {
                                temps = Tools2.getRectHighestTem(tdata, tdata.length);
                            } else {
                                temps = Tools2.getRectHighestTem(tdata, 0, 32, 0, 32);
                            }
                            maxTem = temps[0];
                        }
                    } else {
                        maxTem = tdata[0][0];
                    }
                    maxHeadTemArray[k] = Tools2.scaleFloat(maxTem);
                    if (!hideArrayLog) {
                        if (screenShot) {
                            Tools2.printTwoArray(tdata, deviceType, (int) temps[1],
                                    (int) temps[2], true, time);
                        } else {
                            Tools2.printTwoArray(tdata, deviceType, (int) temps[1],
                                    (int) temps[2]);
                        }
                    }
                    float maxWholeTem;
                    if (deviceType != 12 && (deviceType != 1 || k == frames - 1)) {
                        // With a rectangle the whole value equals the head value. Without one it
                        // is the maximum of the whole frame.
                        maxWholeTem = targetRect != null ? maxTem : Tools2.getRectHighestTem(tdata, tdata.length)[0];
                    } else {
                        maxWholeTem = tdata[0][0];
                    }
                    maxWholeTemArray[k] = Tools2.scaleFloat(maxWholeTem);
                    // Type 12 never reaches the callback. Type 1 reaches it only with its final
                    // full frame.
                    if (deviceType != 12) {
                        if (deviceType == 1) {
                            if (k == frames - 1) {
                                callback.thermalImage(tdata);
                            }
                        } else {
                            callback.thermalImage(tdata);
                        }
                    }
                    validDataCount++;
                    Log.d("tadd", "getDataAndBitmap receive single frame and get head/whole tem time [" + (System.currentTimeMillis() - lastFrameTime) + "]");
                    if (outOfRangeFlag != 0) {
                        throw new Exception(Tools2.getErrorJsonString("12", "tem point out of valid range", "" + maxTem));
                    }
                }
            }
            if (isRequestMode()) {
                finishRequest();
            }
            cancelled = false;

            // Type 1's extra full frame is left out of the statistics below.
            int framecnt = deviceType == 1 ? frames - 1 : frames;
            Log.d("tadd", "getDataAndBitmap receive " + framecnt + "frames and parse time[" + (System.currentTimeMillis() - startTime) + "]");
            Log.d("tatt", "validDataCount[" + validDataCount + "]");
            int judgeValidCount;
            // Minimum received frames: framecnt 1 or 2 needs 1, 3 to 5 need 2, and 10 needs 5.
            if (framecnt > 1) {
                if (framecnt == 3) {
                    judgeValidCount = 2;
                } else {
                    judgeValidCount = framecnt / 2;
                }
            } else {
                judgeValidCount = 1;
            }

            // For type 9 an ambient above 100 also fails. This checks startAMT before the
            // averaging below can replace it.
            if (validDataCount < judgeValidCount || (deviceType == 9 && startAMT > 100.0F)) {
                Tools2.setTemRecord("/sdcard/ThermalImage/transactionRecord.txt"
                        , "get tem error >>> validDataCount < judgeValidCount\n\n", true, true);
                throw new Exception(Tools2.getErrorJsonString("6", "not enough validData , get tem fail , please get again", "0"));
            }

            if (!checkExtended && !altModuleB) {
                for (int i = 0; i < framecnt; i++) {
                    Log.d("tatt", "maxHeadArray[" + i + "] " + maxHeadTemArray[i] + " maxWholeArray[" + i + "] " + maxWholeTemArray[i]);
                    if (screenShot) {
                        Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                                , "maxHeadArray" + i + "[" + maxHeadTemArray[i] + "]\n", true);
                    }
                }
            }
            // Replaces the start reading with the mean of the per-frame readings. For example,
            // 24.0, 24.2 and 24.4 give about 24.2.
            if (isSpecialModel() && amtCount > 0) {
                startAMT = Tools2.scaleFloat((float) Tools2.div(amtSum, amtCount, 1));
                Log.d("taee", "test startAMT[" + startAMT + "]");
            }

            map.put("AMT", "" + startAMT);
            // Passed as the start index to the GetMinAndMax calls below: 2 when more than five
            // frames were counted, otherwise 0.
            int startTem = framecnt > 5 ? 2 : 0;
            float maxHeadTem;
            float maxWholeTem;
            int headIndex;
            int wholeIndex;
            String kalmanRecord;
            String originRecord;
            // For example, point readings 36.2, 36.8 and 36.4 with maxIndex at 36.8 average to
            // 36.3. Entries of 0 or below (missed frames) are left out, and if none remain a
            // single entry is taken instead. headIndex framecnt points at the full frame, the last
            // dataList entry.
            if (deviceType == 1) {
                //去掉最高值后取平均
                int maxIndex = Tools2.GetMinAndMax(maxHeadTemArray, startTem, framecnt)[1];
                int secondcnt = 0;
                float avg = 0.0F;
                for (int m = 0; m < framecnt; m++) {
                    if (m != maxIndex && maxHeadTemArray[m] > 0.0F) {
                        avg += maxHeadTemArray[m];
                        secondcnt++;
                    }
                }
                if (secondcnt > 0) {
                    maxHeadTem = Tools2.scaleFloat((float) Tools2.div(avg, secondcnt, 1));
                } else {
                    maxHeadTem = maxHeadTemArray[Tools2.GetMinAndMax(maxHeadTemArray, startTem)[0]];
                }
                maxWholeTem = maxHeadTem;
                headIndex = framecnt;
                wholeIndex = headIndex;
                kalmanRecord = "";
                originRecord = "";
            } else if (deviceType == 13 || deviceType == 14) {
                int maxIndex = Tools2.GetMinAndMax(tnormalTem, startTem)[0];
                maxHeadTem = tnormalTem[maxIndex];
                maxWholeTem = tnormalTem[maxIndex];
                kalmanRecord = "";
                originRecord = "";
                headIndex = 0;
                wholeIndex = 0;
            } else if (!checkExtended && !altModuleB) {
                headIndex = Tools2.GetMinAndMax(maxHeadTemArray, startTem)[0];
                maxHeadTem = maxHeadTemArray[headIndex];
                wholeIndex = Tools2.GetMinAndMax(maxWholeTemArray, startTem)[0];
                maxWholeTem = maxWholeTemArray[wholeIndex];
                // ambientTemp holds the previous filtered value. The first call seeds the filter
                // and keeps the raw value. A jump of 0.6 or more resets the state to the new
                // reading, so a previous 36.4 followed by 37.1 restarts from 37.1 instead of
                // lagging behind.
                if (deviceType == 8) {
                    if (ambientTemp == 0.0F) {
                        ambientTemp = maxHeadTem;
                        KalmanUtil.kalman_init(kalmanFilter, ambientTemp, 0.3F);
                    } else {
                        float this_last_diff = maxHeadTem - ambientTemp;
                        Log.d("tatt", "KalMan > temNoCorrectMaxFaceRect[" + maxHeadTem + "] lastHeadTem[" + ambientTemp + "] this_last_diff[" + this_last_diff + "]");
                        if (Math.abs(this_last_diff) >= 0.6F) {
                            kalmanFilter.setX(maxHeadTem);
                        }
                        maxHeadTem = KalmanUtil.kalman_filter(kalmanFilter, maxHeadTem);
                        Log.d("tatt", "KalMan > temNoCorrectMaxFaceRect after kalman[" + maxHeadTem + "]\n ");
                        ambientTemp = maxHeadTem;
                    }
                    if (targetRect != null) {
                        maxWholeTem = maxHeadTem;
                    }
                    kalmanRecord = "" + maxHeadTem;
                    if (screenShot) {
                        Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                                , "\u5361\u5c14\u66fc\u6ee4\u6ce2\u540e\u673a\u6e29[" + kalmanRecord + "]\n", true);
                    }
                } else {
                    kalmanRecord = "";
                }
                originRecord = "" + maxHeadTem;
                if (screenShot) {
                    Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                            , "\u5904\u7406\u524d\u673a\u6e29[" + originRecord + "]\n", true);
                }
                map.put("originFace", "" + maxHeadTem);
                map.put("originWhole", "" + maxWholeTem);
            } else {
                float[] tempHeadArray = new float[framecnt];
                for (int i = 0; i < framecnt; i++) {
                    tempHeadArray[i] = maxHeadTemArray[i];
                }
                Arrays.sort(tempHeadArray);
                float[] tempWholeTArray = new float[framecnt];
                for (int i = 0; i < framecnt; i++) {
                    tempWholeTArray[i] = maxWholeTemArray[i];
                }
                Arrays.sort(tempWholeTArray);
                for (int i = 0; i < framecnt; i++) {
                    Log.d("tatt", "tempHeadArray[" + i + "]=" + tempHeadArray[i] + " , tempWholeArray[" + i + "]=" + tempWholeTArray[i]);
                    if (screenShot) {
                        Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                                , "maxHeadArray" + i + "[" + tempHeadArray[i] + "]\n", true);
                    }
                }
                // Picks from the sorted values rather than the highest. Five sorted values 35.9,
                // 36.1, 36.3, 36.4, 36.8 give 36.4 (index 3), and three give the median. Two or
                // four frames leave both at 0. headIndex is a fixed position, not where the picked
                // value was captured.
                if (framecnt >= 5) {
                    maxHeadTem = tempHeadArray[3];
                    maxWholeTem = tempWholeTArray[3];
                    headIndex = 2;
                } else if (framecnt == 3) {
                    maxHeadTem = tempHeadArray[1];
                    maxWholeTem = tempWholeTArray[1];
                    headIndex = 1;
                } else {
                    if (framecnt == 1) {
                        maxHeadTem = tempHeadArray[0];
                        maxWholeTem = tempWholeTArray[0];
                    } else {
                        maxHeadTem = 0.0F;
                        maxWholeTem = 0.0F;
                    }
                    headIndex = 0;
                }
                wholeIndex = headIndex;
                originRecord = "" + maxHeadTem;
                if (screenShot) {
                    Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                            , "\u5904\u7406\u524d\u673a\u6e29[" + originRecord + "]\n", true);
                }
                // Same filter as the type 8 path. Type 26 is left unfiltered.
                if (altModuleB && deviceType != 26) {
                    if (ambientTemp == 0.0F) {
                        ambientTemp = maxHeadTem;
                        KalmanUtil.kalman_init(kalmanFilter, ambientTemp, 0.3F);
                    } else {
                        float this_last_diff = maxHeadTem - ambientTemp;
                        Log.d("tatt", "KalMan > temNoCorrectMaxFaceRect[" + maxHeadTem + "] lastHeadTem[" + ambientTemp + "] this_last_diff[" + this_last_diff + "]");
                        if (Math.abs(this_last_diff) >= 0.6F) {
                            kalmanFilter.setX(maxHeadTem);
                        }
                        maxHeadTem = KalmanUtil.kalman_filter(kalmanFilter, maxHeadTem);
                        Log.d("tatt", "KalMan > temNoCorrectMaxFaceRect after kalman[" + maxHeadTem + "]\n ");
                        ambientTemp = maxHeadTem;
                    }
                    if (targetRect != null) {
                        maxWholeTem = maxHeadTem;//avoid value error , keep head tem and whole tem same
                    }
                    kalmanRecord = "" + maxHeadTem;
                    if (screenShot) {
                        Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                                , "\u5361\u5c14\u66fc\u6ee4\u6ce2\u540e\u673a\u6e29[" + kalmanRecord + "]\n", true);
                    }
                } else {
                    kalmanRecord = "";
                }
                map.put("originFace", "" + maxHeadTem);
                map.put("originWhole", "" + maxWholeTem);
                Log.d("tann", "tp23/24/16*16 temNoCorrectMaxFaceRect[" + maxHeadTem + "] temNoCorrectMaxWholeTem[" + maxWholeTem + "]");
            }
            // A missing head value falls back to the whole value.
            if (maxHeadTem <= 0.0F) {
                maxHeadTem = maxWholeTem;
            }
            // The zero check only runs when clampRange is false.
            if (!clampRange) {
                if (maxHeadTem <= 0.0F || maxWholeTem <= 0.0F) {
                    if (checkExtended || altModuleB) {
                        Log.d("tatt", "telpo heimann amt == 0 , restart module");
                        restartModule();
                    }
                    Tools2.setTemRecord("/sdcard/ThermalImage/transactionRecord.txt"
                            , "get tem error >>> maxHeadTem < 0 || maxWholeTem < 0\n\n", true, true);
                    throw new Exception(Tools2.getErrorJsonString("7", "tem == 0 , get tem fail , please get again", "0"));
                }
            }

            float temScale = readTemScale();
            float headTem = Tools2.scaleFloat(maxHeadTem * temScale);
            float wholeTem = Tools2.scaleFloat(maxWholeTem * temScale);
            // An index equal to the list size is pulled back to the last frame. An empty list
            // leaves it unchanged.
            if (headIndex == dataList.size() && dataList.size() > 0) {
                headIndex = dataList.size() - 1;
            }
            if (wholeIndex == dataList.size() && dataList.size() > 0) {
                wholeIndex = dataList.size() - 1;
            }

            // There are three outcomes: the full calculation below, readTemperatureData for the
            // remaining image modules, or the point-module branch that uses the scaled reading
            // directly.
            boolean fullCalculation;
            if (altModuleA && deviceType != 12 && deviceType != 18) {
                fullCalculation = true;
            } else if (altModuleB || checkExtended || deviceType == 11 || deviceType == 7 || deviceType == 2 || deviceType == 17) {
                fullCalculation = true;
            } else if (deviceType != 13 && (deviceType != 14
                    && (deviceType != 1 && (deviceType != 12 && deviceType != 18)))) {
                data = readTemperatureData();
                fullCalculation = false;
            } else {
                //点温类模组直接使用机温
                data = new TemperatureData2();
                float environmentTem;
                if (deviceType == 12) {
                    environmentTem = readEnvironmentTemperature();
                } else {
                    environmentTem = 0.0F;
                }
                data.setDistance_compensate(new float[3]);
                data.setCompensation_value(0.0F);
                data.setTemperatureNoCorrect(headTem);
                float temFromTbody;
                float showTem;
                if (deviceType != 12) {
                    data.setTemperature(headTem);
                    temFromTbody = headTem;
                    showTem = temFromTbody;
                } else {
                    temFromTbody = Tools2.scaleFloat(getTbody(environmentTem, headTem, deviceType, false, emissivityIndex));
                    map.put("temFromTbody", "" + temFromTbody);
                    map.put("environmentTem", "" + environmentTem);
                    // secondDeal works in tenths. Environment 24.6 is passed as 246 and a body
                    // value of 36.47 as 364 (truncated). A result of 364 is rebuilt as the text
                    // "36.4".
                    int secondDeal = secondDeal((int) (10.0F * environmentTem), 200, (int) (10.0F * temFromTbody), deviceType);
                    showTem = Float.valueOf(secondDeal / 10 + "." + secondDeal % 10);
                    data.setTemperature(showTem);
                }
                data.setMap(map);
                data.setUnusualTem(headTem > 37.3F);
                // The record is written before the range check, so rejected readings are logged
                // too.
                Tools2.setTemRecord("/sdcard/ThermalImage/transactionRecord.txt",
                        Tools2.temRecord("" + deviceType, "09051010", "" + temScale, "" + startAMT, "" + environmentTem,
                                0.0F, distance, 0.0F, "", "", "" + headTem, "" + wholeTem, "", maxHeadTemArray,
                                maxWholeTemArray, "", "" + showTem, "" + temFromTbody, Tools2.systemTime(),
                                Tools2.bootTime(), "", "", "", "", "", ""), true, true);
                // The accepted range for point modules other than type 12 is 35.7 to 42.0.
                if (deviceType != 12) {
                    if (headTem < 35.7F) {
                        throw new Exception(Tools2.getErrorJsonString("10", "wrong tem , too cold", "" + headTem));
                    }
                    if (headTem > 42.0F) {
                        throw new Exception(Tools2.getErrorJsonString("11", "wrong tem , too hot", "" + headTem));
                    }
                }
                fullCalculation = false;
            }

            if (fullCalculation) {
                data = new TemperatureData2();
                data.setCompensation_value(0.0F);
                float environmentTem;
                if (!checkExtended && !altModuleB) {
                    // The environment estimate uses the dataList frame at wholeIndex. The retry
                    // modes use the frame picked from maxWholeTemArray instead.
                    environmentTem = computeEnvironmentTemperature(dataList.get(wholeIndex), startAMT, time);
                } else {
                    int[] minMax = Tools2.GetMinAndMax(maxWholeTemArray);
                    environmentTem = computeEnvironmentTemperature(dataList.get(minMax[0]), startAMT, time);
                }
                int invalidCount = 0;
                data.setDistance_compensate(new float[]{0.0F, 0.0F, environmentTem});
                map.put("environmentTem", "" + environmentTem);
                Log.d("tatt", "getDataAndBitmap >>> environmentTem[" + environmentTem + "]");
                // These plausibility checks apply only when no rectangle is given.
                if (targetRect == null) {
                    if (environmentTem > 33.0F) {
                        throw new Exception(Tools2.getErrorJsonString("8", "Ambient temperature too hot",
                                "" + wholeTem, "" + environmentTem));
                    }
                    //最高温与环境温度的最小差值
                    float minDiff = 3.0F;
                    // For example, environment 32.0 with a frame maximum of 32.8 differs by 0.8,
                    // below the 1.0 allowed here, and fails with code 9. Frames with a maximum of
                    // 0 are skipped.
                    if (31.0F <= environmentTem && environmentTem <= 33.0F) {
                        minDiff = 1.0F;
                    }
                    for (int m = 0; m < framecnt; m++) {
                        if (maxHeadTemArray[m] == -1.0F) {
                            invalidCount++;
                        }
                        if (maxWholeTemArray[m] > 0.0F && maxWholeTemArray[m] - environmentTem < minDiff) {
                            Tools2.setTemRecord("/sdcard/ThermalImage/transactionRecord.txt",
                                    "maxTem[" + maxWholeTemArray[m] + "] environmentTem[" + environmentTem
                                            + "] get tem error >>> (maxTem - environmentTem) < " + minDiff + "\n", true);
                            throw new Exception(Tools2.getErrorJsonString("9", "face out of range or forhead too low",
                                    "" + wholeTem, "" + environmentTem));
                        }
                    }
                    // Fails once at least judgeValidCount head entries are exactly -1, for example
                    // two of three frames.
                    if (invalidCount > judgeValidCount - 1) {
                        Tools2.setTemRecord("/sdcard/ThermalImage/transactionRecord.txt",
                                "face out of range or forhead too low\n", true);
                        throw new Exception(Tools2.getErrorJsonString("9", "face out of range or forhead too low",
                                "" + wholeTem, "" + environmentTem));
                    }
                }

                // 按模组类型和环境温度补偿机温
                if (deviceType == 4 || deviceType == 9 || deviceType == 10 || deviceType == 8) {
                    boolean newCalibrate = "1".equals(getRKvendorCompensate(23));
                    if (!newCalibrate && !"TPS950".equalsIgnoreCase(modelName)
                            && !"TPS950L".equalsIgnoreCase(modelName)) {
                        Log.d("tatt", "Melexis old calibrate way");
                        // For example, type 4 at distance 50 adds (50 - 20) * 0.03 = 0.9. Types 9
                        // and 8 use 0.015.
                        float distanceFactor = deviceType == 4 ? 0.03F : deviceType == 10 ? 0.04F : 0.015F;
                        if (distance > 20.0F) {
                            float distanceCompensate = (distance - 20.0F) * distanceFactor;
                            headTem += distanceCompensate;
                            wholeTem += distanceCompensate;
                        }
                        // environmentTem itself is raised to 32 here, so the body formulas and
                        // records below see the raised value. At 30 the subtraction is 0.3, and at
                        // 35 it is 0.6.
                        if (environmentTem > 29.0F) {
                            if (environmentTem < 32.0F) {
                                environmentTem = 32.0F;
                            }
                            float compensate = (environmentTem - 32.0F) * 0.1F + 0.3F;
                            headTem -= compensate;
                            wholeTem -= compensate;
                        }
                    } else {
                        Log.d("tatt", "Melexis new calibrate way");
                        if (deviceType == 4 || deviceType == 9) {
                            if (environmentTem < 25.0F) {
                                // The cap of 2.2 is reached at 15 degrees and below. At 20 degrees
                                // the addition is 1.1.
                                float compensate = (25.0F - environmentTem) * 0.22F;
                                if (compensate > 2.2F) {
                                    compensate = 2.2F;
                                }
                                headTem += compensate;
                                wholeTem += compensate;
                            }
                            if (deviceType == 9) {
                                // Only the head value is lowered. At 28 degrees 0.6 comes off the
                                // head and the whole value is left as is.
                                if (tx24FirmwareVersion >= 202 && environmentTem >= 25.0F) {
                                    headTem -= (environmentTem - 25.0F) * 0.2F;
                                }
                            }
                        } else if (deviceType == 8) {
                            headTem += 0.3F;
                            wholeTem += 0.3F;
                            // A NaN environment takes the subtracting branch. At 20 degrees the
                            // total added is 0.3 + 0.31 + 0.3 = 0.91, and at 30 it is 0.3 - 0.5 =
                            // -0.2.
                            if (!(environmentTem < 25.0F)) {
                                float compensate = (environmentTem - 25.0F) * 0.1F;
                                headTem -= compensate;
                                wholeTem -= compensate;
                            } else {
                                float compensate = (25.0F - environmentTem) * 0.062F + 0.3F;
                                headTem += compensate;
                                wholeTem += compensate;
                            }
                        }
                    }
                } else if (deviceType != 11 && deviceType != 7 && deviceType != 2 && (checkExtended || altModuleB)) {
                    boolean extendedModel = isExtendedModel();
                    if (extendedModel) {
                        String bootTime = Tools2.bootTime();
                        // bootTime must have hours before the first colon and two-digit minutes
                        // after it. Anything else throws and is caught below. The +0.5 is skipped
                        // while bootTime reads 0:00 to 0:20.
                        int bootHours = Integer.valueOf(bootTime.substring(0, bootTime.indexOf(":")));
                        int bootMinutes = Integer.valueOf(bootTime.substring(bootTime.indexOf(":") + 1, bootTime.indexOf(":") + 3));
                        if (bootHours == 0 && bootMinutes < 21) {
                            Log.d("tatt", "tp23 boot < 20 , no compensate");
                        } else {
                            headTem += 0.5F;
                            wholeTem += 0.5F;
                        }
                    } else if (deviceType == 24 || deviceType == 21) {
                        if ("F2".equals(modelName) || "F801".equals(modelName)) {
                            // NaN and anything at or below 20 subtract: 0.1 from 17 to 20, and 0.2
                            // below 17. Above 20 the addition is capped at 1.0 from 32.5 upward.
                            if (!(environmentTem > 20.0F)) {
                                float compensate;
                                if (17.0F <= environmentTem && environmentTem <= 20.0F) {
                                    compensate = 0.1F;
                                } else {
                                    compensate = 0.2F;
                                }
                                headTem -= compensate;
                                wholeTem -= compensate;
                            } else {
                                float compensate = (environmentTem - 20.0F) * 0.08F;
                                if (compensate > 1.0F) {
                                    compensate = 1.0F;
                                }
                                headTem += compensate;
                                wholeTem += compensate;
                            }
                        } else if ("F8P".equals(modelName)) {
                            // Nothing changes between 20 and 25 or below 5. The subtraction caps
                            // at about 31.7, and the addition caps at 10 and below.
                            if (environmentTem > 25.0F) {
                                float compensate = (environmentTem - 25.0F) * 0.15F;
                                if (compensate > 1.0F) {
                                    compensate = 1.0F;
                                }
                                headTem -= compensate;
                                wholeTem -= compensate;
                            } else if (5.0F <= environmentTem && environmentTem < 20.0F) {
                                float compensate = (20.0F - environmentTem) * 0.1F;
                                if (compensate > 1.0F) {
                                    compensate = 1.0F;
                                }
                                headTem += compensate;
                                wholeTem += compensate;
                            }
                        } else if ("TPS980P".equals(modelName)) {
                            // Capped at 1.0 from 35 upward.
                            if (emissivityIndex >= 109 && environmentTem > 25.0F) {
                                float compensate = (environmentTem - 25.0F) * 0.1F;
                                if (compensate > 1.0F) {
                                    compensate = 1.0F;
                                }
                                headTem -= compensate;
                                wholeTem -= compensate;
                            }
                        }
                    }
                }

                String finalRecord = "" + headTem;
                if (screenShot) {
                    Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                            , "\u5904\u7406\u540e\u673a\u6e29[" + finalRecord + "]\n", true);
                }
                float showTemNoCorrect = Tools2.scaleFloat(headTem);
                float showWholeTemNoCorrect = Tools2.scaleFloat(wholeTem);
                float realTemNoCorrect;
                // Keeps whichever value gives the body result nearer 36.5, but takes whole only if
                // its body result is 37.5 or less. For example, head giving 37.9 against whole
                // giving 36.8 keeps the whole value.
                if (targetRect == null) {
                    //取算法体温更接近36.5的一个
                    float headTemFromBody = Tools2.scaleFloat(getTbody(environmentTem, showTemNoCorrect, deviceType, false, emissivityIndex));
                    float wholeTemFromBody = Tools2.scaleFloat(getTbody(environmentTem, showWholeTemNoCorrect, deviceType, false, emissivityIndex));
                    if (Math.abs(headTemFromBody - 36.5F) > Math.abs(wholeTemFromBody - 36.5F)
                            && wholeTemFromBody <= 37.5F) {
                        realTemNoCorrect = showWholeTemNoCorrect;
                    } else {
                        realTemNoCorrect = showTemNoCorrect;
                    }
                } else {
                    realTemNoCorrect = showTemNoCorrect;
                }
                data.setTemperatureNoCorrect(realTemNoCorrect);
                float tempTemFromBody = Tools2.scaleFloat(getTbody(environmentTem, realTemNoCorrect, deviceType, false, emissivityIndex));
                float specialTemFromBody = Tools2.scaleFloat(getTbody(environmentTem, realTemNoCorrect, deviceType, true, emissivityIndex));
                map.put("specialTemFromBody", "" + specialTemFromBody);
                map.put("temFromTbody", "" + tempTemFromBody);
                Log.d("tatt", "environment[" + environmentTem + "] realTemNoCorrect[" + realTemNoCorrect + "] tempTemFromBody[" + tempTemFromBody + "]");
                if (screenShot) {
                    Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                            , "\u8ddd\u79bb[" + distance + "] amt[" + startAMT
                                    + "] \u5b9e\u9645\u7528\u7684\u73af\u5883\u6e29\u5ea6[" + environmentTem
                                    + "] \u5904\u7406\u540e\u673a\u6e29[" + realTemNoCorrect
                                    + "] \u7b97\u6cd5\u4f53\u6e29[" + tempTemFromBody + "]\n", true);
                }

                float showTem_Tnormal = Tools2.scaleFloat(getTnormal(environmentTem, realTemNoCorrect));
                Log.d("tatt", "showTem_Tnormal[" + showTem_Tnormal + "] showTem[" + tempTemFromBody + "]");
                float showTem;
                // The larger of the two body models wins.
                if (showTem_Tnormal > tempTemFromBody) {
                    showTem = showTem_Tnormal;
                } else {
                    showTem = tempTemFromBody;
                }
                // Type 21 applies secondDeal only below 36.5. alternateMode and types 8/9 skip it
                // when the body value is within 36.1 to 36.9. All others always apply it.
                if (deviceType == 21) {
                    if (!(tempTemFromBody >= 36.5F)) {
                        int secondDeal = secondDeal((int) (10.0F * environmentTem), 200, (int) (showTem * 10.0F), deviceType);
                        showTem = Float.valueOf(secondDeal / 10 + "." + secondDeal % 10);
                    }
                } else {
                    int secondDeal = secondDeal((int) (10.0F * environmentTem), 200, (int) (10.0F * showTem), deviceType);
                    if (!alternateMode && deviceType != 8 && deviceType != 9) {
                        showTem = Float.valueOf(secondDeal / 10 + "." + secondDeal % 10);
                    } else if (!(36.1F <= tempTemFromBody && tempTemFromBody <= 36.9F)) {
                        showTem = Float.valueOf(secondDeal / 10 + "." + secondDeal % 10);
                    }
                }
                float finalShowTem;
                // Type 21 stretches readings above 37 by 40%, so 37.5 becomes 37.7.
                if (deviceType == 21 && showTem > 37.0F) {
                    finalShowTem = Tools2.scaleFloat((showTem - 37.0F) * 0.4F + showTem);
                } else {
                    finalShowTem = showTem;
                }
                if (screenShot) {
                    Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                            , "\u4f53\u6e29\u4e8c\u6b21\u5904\u7406[" + finalShowTem + "]\n", true);
                }
                // The special value only goes into the map and the record. The returned
                // temperature does not depend on it.
                int specialDeal = secondDeal((int) (10.0F * environmentTem), 200, (int) (10.0F * specialTemFromBody), deviceType);
                float showTemSpecial = Float.valueOf(specialDeal / 10 + "." + specialDeal % 10);
                map.put("showTemSpecial", "" + showTemSpecial);
                Log.d("tatt", "specialTemFromBody[" + specialTemFromBody + "] showTemSpecial[" + showTemSpecial + "]");
                if (screenShot) {
                    Tools2.setTemRecord("/sdcard/Thermalscreenshot/" + time + ".txt"
                            , "\u9ad8\u6e29\u6a21\u5f0f, \u7b97\u6cd5\u4f53\u6e29[" + specialTemFromBody
                                    + "] \u4e8c\u6b21\u5904\u7406[" + showTemSpecial + "]\n", true);
                }
                data.setMap(map);
                data.setTemperature(finalShowTem);
                Log.d("tatt", "showTem[" + finalShowTem + "] time[" + (System.currentTimeMillis() - startTime) + "]");
                // Only sets the flag. A normal reading leaves it at its default.
                if (finalShowTem > 37.3F) {
                    data.setUnusualTem(true);
                }
                int modelType = deviceType;
                // Types 7 and 2 are recorded as 16 with alternateMode and 15 without.
                if (deviceType == 7 || deviceType == 2) {
                    if (alternateMode) {
                        modelType = 16;
                    } else {
                        modelType = 15;
                    }
                }
                map.put("modelType", "" + modelType);
                String temRecord = Tools2.temRecord("" + modelType, "09051010", "" + temScale, "" + startAMT,
                        "" + environmentTem, 0.0F, distance, 0.0F, "", "", "" + showTemNoCorrect,
                        "" + showWholeTemNoCorrect, "" + realTemNoCorrect, maxHeadTemArray, maxWholeTemArray, "",
                        finalShowTem + "_" + showTem_Tnormal, "" + tempTemFromBody, Tools2.systemTime(),
                        Tools2.bootTime(), originRecord, kalmanRecord, finalRecord, "",
                        "" + specialTemFromBody, "" + showTemSpecial);
                // Logged before the final range check of 35.0 to 42.0, so rejected values are kept
                // in the record.
                Tools2.setTemRecord("/sdcard/ThermalImage/transactionRecord.txt", temRecord, true, true);
                if (finalShowTem < 35.0F) {
                    throw new Exception(Tools2.getErrorJsonString("10", "wrong tem , too cold",
                            "" + showWholeTemNoCorrect, "" + environmentTem, "" + finalShowTem));
                }
                if (finalShowTem > 42.0F) {
                    throw new Exception(Tools2.getErrorJsonString("11", "wrong tem , too hot",
                            "" + showWholeTemNoCorrect, "" + environmentTem, "" + finalShowTem));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
            failed = true;
            // Messages without the substring "err" are replaced by a generic code -1 error, so
            // messages built for this method must contain it. A null message is passed on as null.
            errorJson = e.getMessage() != null && !e.getMessage().contains("err")
                    ? Tools2.getErrorJsonString("-1", "internal error", "0") : e.getMessage();
        }
        Log.d("tadd", "getDataAndBitmap method time[" + (System.currentTimeMillis() - startTime) + "]\n ");
        if (failed) {
            throw new Exception(errorJson);
        }
        return data;
    }
}
