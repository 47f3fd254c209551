package com.common.thermalimage2;
import app.image.ImageProcessor;
import app.image.PixelInterpolator;
import android.util.Log;
import java.util.Arrays;

public class ThermalImageUtil2 {
    public boolean clampRange = true;
    public boolean busy2 = false;
    public boolean cancelled = false;
    public boolean altModuleA = false;
    public boolean altModuleB = false;
    public boolean checkExtended = false;
    public boolean dataReady2 = false;
    public boolean compensationEnabled = false;
    public float[] calibrationData = null;
    public int emissivityIndex = 0;
    public int frameWidth  = 0;
    public byte[] rawFrame = null;
    public int deviceType = -1;
    public boolean rs485Enabled;

    /**
     * Decodes one frame into a grid chosen by deviceType and the mode flags, and the first
     * matching branch wins. The dataReady2 branch is reached only when deviceType is not 1, 2 or
     * 7. Returns null when no branch applies. On an uncaught exception it returns whatever grid
     * was already allocated, which may be all zeros.
     */
    public final float[][] parseTemperatures(byte[] src, int offset) {
        float[] parsedValues = null;

        float[][] array2D = null;

        try {
            int i, j, k;
            if (deviceType == 1) {
                if (offset == 14) {
                    array2D = new float[32][32];
                    // ASCII frame: the value sits between two ";;;" markers
                    String string = Tools2.toAsciiString(src);
                    int start = string.indexOf(";;;", 0);
                    // The hex digits start nine characters after the first marker and end at the
                    // next marker, searched from three characters on. Hex "101" is 257, shown as
                    // 25.7.
                    int value = Integer.valueOf(string.substring(start + 9, string.indexOf(";;;", start + 3)), 16);
                    array2D[0][0] = Float.valueOf(value / 10 + "." + value % 10);
                } else if (src.length == 2070) {
                    array2D = new float[32][32];
                    // Bytes 5 to 2052 give 4096 hex characters, four per value, for 1024 values.
                    String string = Tools2.toHexString(Arrays.copyOfRange(src, 5, 2053));
                    parsedValues = new float[1024];
                    for (i = 0, j = 0; i < string.length(); i += 4, j++) {
                        if (i + 4 < string.length()) {
                            try {
                                int value = Integer.valueOf(string.substring(i, i + 4), 16);
                                // Readings above 1000 are stored as 0, not capped.
                                if (value > 1000 || value < 0) value = 0;
                                parsedValues[j] = Float.valueOf(value / 10 + "." + value % 10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    for (i = 0; i < 32; i++) {
                        for (j = 0; j < 32; j++) {
                            array2D[i][j] = parsedValues[i * 32 + j];
                        }
                    }
                } else if (src.length == 2057) {
                    array2D = new float[32][32];
                    String string = Tools2.toHexString(Arrays.copyOfRange(src, 5, 2053));
                    parsedValues = new float[1024];
                    for (i = 0, j = 0; i < string.length(); i += 4, j++) {
                        if (i + 4 < string.length()) {
                            try {
                                int value = Integer.valueOf(string.substring(i, i + 4), 16);
                                if (value > 1000 || value < 0) value = 0;
                                parsedValues[j] = Float.valueOf(value / 10 + "." + value % 10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    for (i = 0; i < 32; i++) {
                        for (j = 0; j < 32; j++) {
                            array2D[i][j] = parsedValues[i * 32 + j];
                        }
                    }
                }
            } else if (deviceType == 2 || deviceType == 7) {
                // Bytes 1 to 2048 hold 1024 two-byte values, 32 per row.
                byte[] bytes = Arrays.copyOfRange(src, 1, 2049);
                array2D = new float[32][32];
                int n;
                // big-endian values, row by row
                for (i = 0, j = 0, k = 0; i < bytes.length - 1; i += 2) {
                    try {
                        // This is a big-endian unsigned 16-bit value, 0 to 65535, and the hex
                        // round trip returns the same number. Bytes 0x0C 0x1A give 3098, minus
                        // 2731 is 367, shown as 36.7.
                        n = Integer.parseInt(Integer.toHexString(bytes[i] << 8 & 0xFF00 | bytes[i + 1] & 0xFF), 16);
                        n = n - 2731;
                        if (n > 1000 || n < 0) n = 0;
                        // With rs485Enabled, only 0 to 600 (0.0 to 60.0) are kept, and the top six
                        // rows are cleared below.
                        if (rs485Enabled) {
                            if ((n >= 0 && n <= 600)) {
                                array2D[k][j] = Float.valueOf(n / 10 + "." + (n) % 10);
                            } else {
                                array2D[k][j] = 0;
                            }
                        } else {
                            array2D[k][j] = Float.valueOf(n / 10 + "." + (n) % 10);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (++j > 31) {
                        k++;
                        j = 0;
                    }
                }
                if (rs485Enabled) {
                    for (i = 0; i < 6; i++) {
                        for (j = 0; j < 32; j++) {
                            array2D[i][j] = 0;
                        }
                    }
                }
            } else if (dataReady2) {
                float[][] largeFrame = new float[64][80];
                // 读取每两个字节的值，构建温度矩阵
                byte[] bytes = Arrays.copyOfRange(rawFrame, 8, 10248); // skip 8-byte header
                int[][] IntegerTemperatures = new int[64][80];
                // pixels are stored starting at the bottom-right corner
                for (i = 0, k = 63, j = 79; i < 10239; i += 2) {
                    try {
                        int i1 = Integer.parseInt(Integer.toHexString(bytes[i + 1] << 8 & 0xFF00 | bytes[i] & 0xFF), 16);
                        IntegerTemperatures[k][j] = i1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (--j < 0) {
                        k--;
                        j = 79;
                    }
                }
                // repairImage takes a flat row-major array, so the grid is flattened here and
                // copied back afterwards.
                int[] array1D = new int[5120];
                for (i = 0, k = 0; i < 64; i++) {
                    for (j = 0; j < 80; j++) {
                        array1D[k++] = IntegerTemperatures[i][j];
                    }
                }
                try {
                    array1D = ImageProcessor.repairImage(array1D);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (i = 0, k = 0; i < 64; i++) {
                    for (j = 0; j < 80; j++) {
                        IntegerTemperatures[i][j] = array1D[k++];
                    }
                }
                // This repeats the bottom-right walk to visit every cell. With clampRange off,
                // values below zero survive and go through the sign branch.
                for (i = 0, k = 63, j = 79; i < 10239; i += 2) {
                    try {
                        int value = IntegerTemperatures[k][j] - 2731;
                        if (clampRange && (value > 1000 || value < 0)) value = 0;
                        // Building "value/10.value%10" from a negative number would give text like
                        // "0.-5", so the sign is split off: -25 becomes "-2.5".
                        if (value < 0) {
                            int abs = Math.abs(value);
                            largeFrame[k][j] = Float.valueOf("-" + abs / 10 + "." + abs % 10);
                        } else {
                            largeFrame[k][j] = Float.valueOf(value / 10 + "." + (value) % 10);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (--j < 0) {
                        k--;
                        j = 79;
                    }
                }
                // 图像平滑处理
                try {
                    // If smoothing throws, the unsmoothed frame is kept.
                    largeFrame = ImageProcessor.gaussianSmooth(largeFrame, 5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After smoothing, the two outer rows and columns on each side are overwritten by
                // the nearest inner row or column. Rows are copied first, so the corners end up
                // taken from columns 2 and 77.
                for (i = 0; i < 2; i++) {
                    for (j = 0; j < 80; j++) {
                        largeFrame[i][j] = largeFrame[2][j];
                    }
                }
                for (i = 62; i < 64; i++) {
                    for (j = 0; j < 80; j++) {
                        largeFrame[i][j] = largeFrame[61][j];
                    }
                }
                for (i = 0; i < 2; i++) {
                    for (j = 0; j < 64; j++) {
                        largeFrame[j][i] = largeFrame[j][2];
                    }
                }
                for (i = 78; i < 80; i++) {
                    for (j = 0; j < 64; j++) {
                        largeFrame[j][i] = largeFrame[j][77];
                    }
                }
                return largeFrame;
            } else if (checkExtended || altModuleB) {
                int totalLength;
                int lastColumn;
                byte[] bytes;
                if (dataReady2) {
                    totalLength = 10240;
                    bytes = Arrays.copyOfRange(src, 8, totalLength + 8);
                    array2D = new float[64][80];
                    lastColumn = 79;
                } else if (deviceType == 26) {
                    totalLength = 512;
                    lastColumn = 15;
                    // Device 26 sends 256 values in rows of 16, so only the top-left 16 by 16
                    // block of the 32 by 32 grid is filled.
                    bytes = Arrays.copyOfRange(src, 8, totalLength + 8);
                    array2D = new float[32][32];
                } else {
                    totalLength = 2048;
                    lastColumn = 31;
                    bytes = Arrays.copyOfRange(src, 8, totalLength + 8);
                    array2D = new float[32][32];
                }
                int i1;
                if (dataReady2) {
                    k = 63;
                    j = 79;
                } else {
                    k = 0;
                    j = 0;
                }
                for (i = 0; i < bytes.length - 1; i += 2) {
                    try {
                        i1 = Integer.parseInt(Integer.toHexString(bytes[i + 1] << 8 & 0xFF00 | bytes[i] & 0xFF), 16);
                        i1 = i1 - 2731;
                        if (!clampRange && (i1 > 1000 || i1 < 0)) i1 = 0;
                        if (i1 < 0) {
                            int abs = Math.abs(i1);
                            array2D[k][j] = Float.valueOf("-" + abs / 10 + "." + abs % 10);
                        } else {
                            array2D[k][j] = Float.valueOf(i1 / 10 + "." + i1 % 10);
                        }
                        // The uncompensated value is already stored. If calibrationData is null or
                        // has fewer than two entries, the exception is caught and that pixel keeps
                        // its raw value.
                        if (compensationEnabled) {
                            array2D[k][j] += calibrationData[1];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (dataReady2) {
                        if (--j < 0) {
                            k--;
                            j = 79;
                        }
                    } else {
                        if (++j > lastColumn) {
                            k++;
                            j = 0;
                        }
                    }
                }
                if (isExtendedModel()) {
                    // mark rows 22-24 as defective and let the interpolator fill them
                    for (j = 0; j < 32; j++) {
                        // Row 23 gets the marker value while rows 22 and 24 take copies of rows 21
                        // and 25, so row 23 alone carries the marker in the first repair pass.
                        array2D[23][j] = 61166.0F;
                        array2D[22][j] = array2D[21][j];
                        array2D[24][j] = array2D[25][j];
                    }
                    float[] array1D = new float[1024];
                    for (i = 0; i < 32; i++) {
                        for (j = 0; j < 32; j++) {
                            array1D[32 * i + j] = array2D[i][j];
                        }
                    }
                    array1D = PixelInterpolator.interpolate(PixelInterpolator.findAndRepair(0, array1D));
                    for (i = 0; i < 32; i++) {
                        for (j = 0; j < 32; j++) {
                            array2D[i][j] = array1D[32 * i + j];
                        }
                    }
                    // The second pass marks rows 22 and 24 after row 23 has been through the first
                    // pass.
                    for (j = 0; j < 32; j++) {
                        array2D[22][j] = 61166.0F;
                        array2D[24][j] = 61166.0F;
                    }
                    array1D = new float[1024];
                    for (i = 0; i < 32; i++) {
                        for (j = 0; j < 32; j++) {
                            array1D[32 * i + j] = array2D[i][j];
                        }
                    }
                    array1D = PixelInterpolator.interpolate(PixelInterpolator.findAndRepair(0, array1D));
                    for (i = 0; i < 32; i++) {
                        for (j = 0; j < 32; j++) {
                            array2D[i][j] = array1D[32 * i + j];
                        }
                    }
                }
            } else if (deviceType == 3 || altModuleA) {
                array2D = new float[32][32];
                float[][] rawGrid = new float[32][32];
                // An 11-byte frame carries one little-endian value in bytes 8 and 9, in
                // hundredths: 2537 becomes 25.37 before scaling.
                if (src.length == 11) {
                    String string = Tools2.toHexString(Arrays.copyOfRange(src, 8, 10));
                    int i1 = Integer.valueOf(string.substring(2, 4) + string.substring(0, 2), 16);
                    array2D[0][0] = Tools2.scaleFloat(Float.valueOf(i1 / 100 + "." + (i1) % 100));
                } else if (src.length == 393) {
                    // Bytes 8 to 392 are read. i stops at 382, giving 192 values, six rows of 32.
                    byte[] src22 = Arrays.copyOfRange(src, 8, 393);
                    for (i = 0, j = 0, k = 0; i < 383; i += 2) {
                        try {
                            int k1 = Integer.parseInt(Integer.toHexString(src22[i + 1] << 8 & 0xFF00 | src22[i] & 0xFF), 16);
                            if (k1 > 10000 || k1 < 0) k1 = 0;
                            // Hundredths are truncated to one decimal: 2537 becomes "25.3".
                            rawGrid[k][j] = Float.valueOf(k1 / 100 + "." + (k1 / 10) % 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (++j > 31) {
                            k++;
                            j = 0;
                        }
                    }
                    // six rows of 32 are laid out as twelve rows of 16 in the centre columns
                    float[] arr = new float[32 * 6];
                    for (i = 0, k = 0; i < 6; i++) {
                        for (j = 0; j < 32; j++) {
                            arr[k++] = rawGrid[i][j];
                        }
                    }
                    for (i = 0, k = 0; i < 12; i++) {
                        for (j = 8; j < 24; j++) {
                            array2D[i][j] = arr[k++];
                        }
                    }
                } else if (src.length == 137) {
                    // Bytes 8 to 136 are read. i stops at 126, giving 64 values, two rows of 32.
                    byte[] src22 = Arrays.copyOfRange(src, 8, 137);
                    for (i = 0, j = 0, k = 0; i < 127; i += 2) {
                        try {
                            int k1 = Integer.parseInt(Integer.toHexString(src22[i + 1] << 8 & 0xFF00 | src22[i] & 0xFF), 16);
                            if (k1 > 10000 || k1 < 0) k1 = 0;
                            rawGrid[k][j] = Float.valueOf(k1 / 100 + "." + (k1 / 10) % 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (++j > 31) {
                            k++;
                            j = 0;
                        }
                    }
                    // two rows of 32 are laid out as four rows of 16 in the centre columns
                    float[] arr = new float[32 * 2];
                    for (i = 0, k = 0; i < 2; i++) {
                        for (j = 0; j < 32; j++) {
                            arr[k++] = rawGrid[i][j];
                        }
                    }
                    for (i = 0, k = 0; i < 4; i++) {
                        for (j = 8; j < 24; j++) {
                            array2D[i][j] = arr[k++];
                        }
                    }
                } else {
                    // Arrays.copyOfRange pads with zeros when src is shorter than 1544 bytes, so a
                    // short frame decodes with trailing zeros. It throws when src has fewer than 8
                    // bytes.
                    byte[] src22 = Arrays.copyOfRange(src, 8, 1544);
                    for (i = 0, j = 0, k = 0; i < 1535; i += 2) {
                        try {
                            int k1 = Integer.parseInt(Integer.toHexString(src22[i + 1] << 8 & 0xFF00 | src22[i] & 0xFF), 16);
                            if (k1 > 10000 || k1 < 0) k1 = 0;
                            array2D[k][j] = Float.valueOf(k1 / 100 + "." + (k1 / 10) % 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (++j > 31) {
                            k++;
                            j = 0;
                        }
                    }
                }
            } else if (deviceType == 5) {
                // Bytes 0 to 2047 are read with no header skipped, as big-endian values.
                byte[] src22 = Arrays.copyOfRange(src, 0, 2048);
                String string = Tools2.toHexString(src22);
                float[] arr = new float[1024];
                array2D = new float[32][32];

                for (i = 0, j = 0; i < string.length(); i += 4, j++) {
                    if (i + 4 < string.length()) {
                        try {
                            int n = Integer.valueOf(string.substring(i, i + 2), 16) * 256 + Integer.valueOf(string.substring(i + 2, i + 4), 16) - 2731;
                            if (n > 1000 || n < 0) n = 0;
                            arr[j] = Float.valueOf(n / 10 + "." + (n) % 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                for (i = 0; i < 32; i++) {
                    for (j = 0; j < 32; j++) {
                        array2D[i][j] = arr[i * 32 + j];
                    }
                }
            } else if (deviceType == 6 || deviceType == 17) {
                // Everything from byte 13 on is read. Only 256 values fit in arr, and any further
                // value throws inside the inner try and is skipped.
                byte[] src22 = Arrays.copyOfRange(src, 13, src.length);
                String string = Tools2.toHexString(src22);
                float[] arr = new float[16 * 16];
                array2D = new float[32][32];
                try {
                    for (i = 0, j = 0; ; i += 4, j++) {
                        if (i + 4 > string.length()) {
                            // 16x16 values go into the centre columns
                            for (i = 0; i < 16; i++) {
                                for (j = 0, k = 8; k < 24; k++, j++) {
                                    array2D[i][k] = arr[i * 16 + j];
                                }
                            }
                            break;
                        } else {
                            try {
                                // Values are in hundredths with 27315 subtracted: a raw 30052
                                // gives 2737, shown as 27.37.
                                int k1 = Integer.valueOf(string.substring(i, i + 2), 16) * 256 + Integer.valueOf(string.substring(i + 2, i + 4), 16) - 27315;
                                if (k1 > 10000 || k1 < 0) k1 = 0;
                                arr[j] = Float.valueOf(k1 / 100 + "." + (k1) % 100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deviceType == 11) {
                array2D = new float[32][32];
                // Bytes 4 to 2052 give 4098 hex characters. The loop reads 1024 whole groups and
                // ignores the last two characters.
                String string = Tools2.toHexString(Arrays.copyOfRange(src, 4, 2053));
                float[] arr = new float[1024];
                float vendorCompensate = 0.0F;
                if (compensationEnabled) {
                    vendorCompensate = calibrationData[1];
                }
                Log.d("tagdev", "tagdev vendorCompensate[" + vendorCompensate + "]");
                // bootTime must contain a colon followed by at least two digits. Otherwise the
                // exception ends parsing, and the grid returned stays all zeros.
                String bootTime = Tools2.bootTime();
                Log.d("tagdev", "bootMinuteInt["
                        + (Integer.valueOf(bootTime.substring(0, bootTime.indexOf(":"))) * 60
                        + Integer.valueOf(bootTime.substring(bootTime.indexOf(":") + 1, bootTime.indexOf(":") + 3)))
                        + "] originCalibrateAndTimeCompensate[" + vendorCompensate + "]");
                Log.d("tagg", "after handle calibrateAndTimeCompensate[" + vendorCompensate + "]");
                for (i = 0, j = 0; i + 4 <= string.length(); i += 4, j++) {
                    try {
                        int k1 = Integer.valueOf(string.substring(i, i + 2), 16) * 256 + Integer.valueOf(string.substring(i + 2, i + 4), 16) - 2731;
                        if (k1 < 0 || k1 > 1000) k1 = 0;
                        if (compensationEnabled) {
                            arr[j] = Float.valueOf(k1 / 10 + "." + (k1) % 10) + vendorCompensate;
                        } else {
                            arr[j] = Float.valueOf(k1 / 10 + "." + (k1) % 10);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                for (i = 0; i < 32; i++) {
                    for (j = 0; j < 32; j++) {
                        array2D[i][j] = arr[i * 32 + j];
                    }
                }
            } else if (deviceType == 13) {
                array2D = new float[32][32];
                // 1536 bytes give 768 values, 24 rows. Rows 24 to 31 stay zero, and no range check
                // is applied.
                String string = Tools2.toHexString(Arrays.copyOfRange(src, 8, 1544));
                float[] vals = new float[768];
                // little-endian values
                for (i = 0, j = 0; i + 4 <= string.length(); i += 4, j++) {
                    int low = Integer.valueOf(string.substring(i, i + 2), 16);
                    int m = Integer.valueOf(string.substring(i + 2, i + 4), 16) * 256 + low;
                    vals[j] = Tools2.scaleFloat(Float.valueOf(m / 100 + "." + (m) % 100));
                }
                for (i = 0; i < 24; i++) {
                    for (j = 0; j < 32; j++) {
                        array2D[i][j] = vals[i * 32 + j];
                    }
                }
            } else if (deviceType == 14) {
                array2D = new float[32][32];
                String string = Tools2.toHexString(src);
                // pIdxs must hold at least ten entries. Pairs are scanned from the last one back.
                // 4128 hex characters is 2064 bytes between markers.
                int[] pIdxs = Tools2.validIndexTVT290I(string, "FE32");
                int stdPIdx = 4128;

                int curPIdx = 0;
                int nextPIdx = 0;

                // look for two markers exactly one frame apart
                for (i = 9; i > 0; i--) {
                    if (pIdxs[i] - pIdxs[i - 1] == stdPIdx) {
                        curPIdx = pIdxs[i];
                        nextPIdx = pIdxs[i - 1];
                        break;
                    }
                }
                // If no pair is exactly one frame apart, the grid stays all zeros.
                if (curPIdx != 0) {
                    String radiometry_data = string.substring(nextPIdx, curPIdx);
                    src = Tools2.toBytes(radiometry_data);
                    // The two leading bytes are dropped and 2048 are kept, 4096 hex characters.
                    src = Arrays.copyOfRange(src, 2, 2050);
                    radiometry_data = Tools2.toHexString(src);
                    float[] arr = new float[32 * 32];
                    // values are stored in reverse order, in tenths of a kelvin
                    for (i = 4096 - 4, j = 0; i >= 0; i = i - 4, j++) {
                        int k1 = Integer.valueOf(radiometry_data.substring(i, i + 4), 16);
                        arr[j] = Tools2.scaleFloat(Float.valueOf(k1 / 10 + "." + (k1) % 10) - 273.15f);
                    }
                    for (i = 0; i < 32; i++) {
                        for (j = 0; j < 32; j++) {
                            array2D[i][j] = arr[i * 32 + j];
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (array2D == null) Log.d("taxx", "temfloatArray == null");

        return array2D;
    }
}
