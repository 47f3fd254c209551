package com.common.thermalimage2;

import android.util.Log;
import java.util.Arrays;

/**
 * Extracts a single temperature from a raw device frame; deviceType and the flags choose which
 * bytes are read and how they are scaled.
 */
public class ThermalImageUtil2 {
    public boolean busy2 = false;
    public boolean altModuleA = false;
    public boolean altModuleB = false;
    public boolean checkExtended = false;
    public boolean dataReady2 = false;

    public int columnCount = 0;
    public float lastTemperature = 0;      // last valid temperature value; used for invalid temperature reads
    public int deviceType = -1;

    /**
     * Parse temperature from byte array
     *
     * @param data raw frame received from the device
     * @return float temperature
     */
    public final float parseTemperature(byte[] data) {
        String systemTime = "";
        String systemBuffer = "";
        int start, end;
        float amt = 0;

        try {

            // This branch is checked first, so with dataReady2 set, the later 10248 offset is only
            // reached when the frame is exactly 10251 bytes.
            if (deviceType == 3 || altModuleA || ((dataReady2) && (data.length != 10251))) {
                byte[] temp = Arrays.copyOfRange(data, 8, 10);
                // Little-endian, with masks to stop sign extension. For example, bytes 2C 0E give
                // 0x0E2C = 3628, which becomes "36.2" because the hundredths digit is dropped.
                int mOutDetectBody = (int) ((0x0000FF00 & (temp[1] << 8)) | (0x000000FF & temp[0]));
                StringBuilder devInfo = new StringBuilder(Integer.toHexString(mOutDetectBody));
                int mOutDetectBodyInt = Integer.parseInt(devInfo.toString(), 16);
                Float mOutDetectBodyFloat = Float.valueOf((mOutDetectBodyInt / 100) + "." + (mOutDetectBodyInt / 10) % 10);
                amt = mOutDetectBodyFloat;

            } else if (deviceType == 1) {

                systemTime = Tools2.toAsciiString(data);
                // Takes the hex digits between "0x" and the first ";". For example, "0x172;" gives
                // 370, which becomes 37.0. If either marker is missing, substring throws.
                start = systemTime.indexOf("0x") + 2;
                end = systemTime.indexOf(";");

                Integer temp = Integer.valueOf(systemTime.substring(start, end), 16);
                Float tempValue = Float.valueOf((temp / 10) + "." + (temp % 10));
                amt = tempValue;

            } else if (deviceType == 2 || deviceType == 7) {
                byte[] temp = Arrays.copyOfRange(data, 2049, 2051);
                int mMaximumBody = (int) ((0x0000FF00 & (temp[0] << 8)) | (0x000000FF & temp[1]));
                StringBuilder devInfo = new StringBuilder(Integer.toHexString(mMaximumBody));
                // Big-endian. For example, 0x0C1C = 3100, minus 2731 gives 369, which becomes
                // 36.9.
                int mMaximumBodyInt = Integer.parseInt(devInfo.toString(), 16) - 2731;
                Float mMaximumBodyFloat = Float.valueOf((mMaximumBodyInt / 10) + "." + (mMaximumBodyInt % 10));
                amt = mMaximumBodyFloat;

            } else if (altModuleB || checkExtended) {
                byte[] temp;
                if (dataReady2) {
                    temp = Arrays.copyOfRange(data, 10248, 10250);
                } else if(deviceType == 26){
                    temp = Arrays.copyOfRange(data, 520, 522);
                } else {
                    temp = Arrays.copyOfRange(data, 2056, 2058);
                }
                int mOutDetectBody = (int) ((0x0000FF00 & (temp[1] << 8)) | (0x000000FF & temp[0]));
                StringBuilder devInfo = new StringBuilder(Integer.toHexString(mOutDetectBody));
                int mOutDetectBodyInt = Integer.parseInt(devInfo.toString(), 16) - 2731;
                // Formatting the absolute value and then negating turns -15 into -1.5. Splitting
                // -15 directly would give "-1.-5", which does not parse.
                Float mOutDetectBodyFloat =
                        mOutDetectBodyInt < 0 ? -Float.valueOf(Math.abs(mOutDetectBodyInt) / 10 + "." + Math.abs(mOutDetectBodyInt) % 10) :
                                Float.valueOf((mOutDetectBodyInt / 10) + "." + (mOutDetectBodyInt % 10));
                amt = mOutDetectBodyFloat;

            } else if (deviceType == 5) {
                byte[] temp = Arrays.copyOfRange(data, 2048, 2050);
                systemTime = Tools2.toHexString(temp);

                Integer ch = Integer.valueOf(systemTime.substring(0, 2), 16);
                Integer cl = Integer.valueOf(systemTime.substring(2, 4), 16);

                Integer mOutDetectBody = ch * 256 + cl;
                mOutDetectBody = mOutDetectBody - 2731;
                Float mOutDetectBodyFloat = Float.valueOf((mOutDetectBody / 10) + "." + (mOutDetectBody % 10));
                amt = mOutDetectBodyFloat;

            } else if (deviceType == 6 || deviceType == 17) {
                byte[] temp = Arrays.copyOfRange(data, 9, 11);
                systemTime = Tools2.toHexString(temp);

                Integer ch = Integer.valueOf(systemTime.substring(0, 2), 16);
                Integer cl = Integer.valueOf(systemTime.substring(2, 4), 16);

                Integer mOutDetectBody = ch * 256 + cl;
                mOutDetectBody = mOutDetectBody - 27315;
                Float mOutDetectBodyFloat = Float.valueOf((mOutDetectBody / 100) + "." + (mOutDetectBody % 100));
                amt = Tools2.scaleFloat(mOutDetectBodyFloat);

            } else if (deviceType == 11) {
                byte[] temp = Arrays.copyOfRange(data, 2052, 2054);
                systemTime = Tools2.toHexString(temp);

                Integer ch = Integer.valueOf(systemTime.substring(0, 2), 16);
                Integer cl = Integer.valueOf(systemTime.substring(2, 4), 16);

                Integer mOutDetectBody = ch * 256 + cl;
                mOutDetectBody = mOutDetectBody - 2731;
                Float mOutDetectBodyFloat = Float.valueOf((mOutDetectBody / 10) + "." + (mOutDetectBody % 10));
                amt = Tools2.scaleFloat(mOutDetectBodyFloat);

            } else if (deviceType == 13) {
                // Requires at least 1546 bytes so that both bytes lie inside the frame.
                if (data.length > 1545) {
                    byte[] temp = Arrays.copyOfRange(data, 1544, 1546);
                    systemTime = Tools2.toHexString(temp);

                    Integer cl = Integer.valueOf(systemTime.substring(0, 2), 16);
                    Integer ch = Integer.valueOf(systemTime.substring(2, 4), 16);

                    // little-endian: the second byte is the high byte
                    Integer mOutDetectBody = ch * 256 + cl;
                    Float mOutDetectBodyFloat = Float.valueOf((mOutDetectBody / 100) + "." + (mOutDetectBody % 100));
                    amt = Tools2.scaleFloat(mOutDetectBodyFloat);
                }

            } else if (deviceType == 14) {
                systemBuffer = Tools2.toHexString(data);
                int header[] = Tools2.validIndexTVT290I(systemBuffer, "FE32");
                end = 0;
                start = 0;
                // look for two consecutive frame headers exactly one frame apart
                for (int i = 9; i > 0; i--) {
                    // Header offsets are positions in the hex string, so 4128 characters is one
                    // 2064-byte frame. Scanning down from index 9 picks the later pair.
                    if ((header[i] - header[i - 1]) == 4128) {
                        end = header[i];
                        start = header[i - 1];
                        break;
                    }
                }

                if (end != 0) {
                    byte[] temp = Tools2.toBytes(systemBuffer.substring(start, end));
                    temp = Arrays.copyOfRange(temp, 2054, 2056);

                    systemTime = Tools2.toHexString(temp);
                    Integer mOutDetectBody = Integer.valueOf(systemTime, 16);
                    Float mOutDetectBodyFloat = Float.valueOf((mOutDetectBody / 10) + "." + (mOutDetectBody % 10));
                    // For example, 0x0C1C = 3100 gives 310.0, and 310.0 - 273.15 = 36.85 before
                    // scaling.
                    amt = Tools2.scaleFloat(mOutDetectBodyFloat - 273.15f);

                }

            }

        } catch (Exception e) {
            // A parse or index failure leaves amt at 0.
            e.printStackTrace();
        }
        // Any failure, including an unmatched type or no header pair, leaves amt at 0, so the
        // previous reading is returned. A true reading of 0.0 cannot be told apart from a failure,
        // and negative readings are returned but never stored.
        if (amt > 0) {
            lastTemperature = amt;
        }
        if (amt == 0) {
            Log.d("taee", "amt == 0 , return globalAMT[" + lastTemperature + "]");
            return lastTemperature;
        } else {
            Log.d("taee", "return amt[" + amt + "]");
            return amt;
        }
    }

}
