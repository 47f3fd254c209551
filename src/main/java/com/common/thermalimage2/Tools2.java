/*
 * Static helpers that compute statistics over two-dimensional float grids of readings, test grid
 * positions against fixed masks, convert between hex strings, bytes and floats, and build or
 * append text records to files. Several region methods follow one path: clamp the requested row
 * and column bounds to the grid, copy the region into a flat array, sort it, then average a chosen
 * slice through div and scaleFloat so results carry one decimal. The public static flag showFushu
 * is shared state read by getEnvirTemp and the six-argument getRectHighestTem, so changing it
 * alters results for every caller. File writes go through setTemRecord, which printTwoArray also
 * uses when saving.
 */
package com.common.thermalimage2;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and keeps no per-instance state; the one mutable static is showFushu.
 */
public class Tools2 {

    /**
     * Global switch read at call time: when true, getEnvirTemp keeps zero and negative cells and
     * the six-argument getRectHighestTem starts its running maximum at -100; when false,
     * getEnvirTemp keeps only positive cells and the maximum starts at 0, so a region whose cells
     * are all negative reports 0 there.
     */
    public static boolean showFushu = true;

    //return[0]: index of max  return[1]: index of min
    public static int[] GetMinAndMax(float[] args) {
        // Scans the whole array; the three-argument overload decides ties and skips non-positive
        // values for the minimum.
        return GetMinAndMax(args, 0);
    }



    /**
     * 单个矩形框 平均温
     */
    public static float TP53_getSingleAvgTemInRect(Rect rect, float[][] array32, float def) {
        // Reads array32 as [x][y], with x taken from the rect's left and right and y from its top
        // and bottom; the loop bounds are clamped to 0..64 for x and 0..80 for y.
        int startX = rect.left;
        int endX = rect.right;
        int startY = rect.top;
        int endY = rect.bottom;

        if (startX < 0) {
            startX = 0;
        }
        if (startY < 0) {
            startY = 0;
        }
        if (endX > 64) {
            endX = 64;
        }
        if (endY > 80) {
            endY = 80;
        }

        // The center cell is the midpoint of the rect: for left 10, right 18, top 20, bottom 28 it
        // is array32[14][24]. It is read before the try block, so an out-of-range center throws to
        // the caller; inside the try it is the fallback result.
        int smallRectCenterX = (Math.abs(rect.left - rect.right) / 2) + rect.left;
        int smallRectCenterY = (Math.abs(rect.top - rect.bottom) / 2) + rect.top;
        float smallRectCenterTem = array32[smallRectCenterX][smallRectCenterY];
        float result = smallRectCenterTem;

        try {
            // A quarter of the rect's width and height; the inner loops cover the middle half,
            // from start plus one quarter up to start plus three quarters. For the rect above x0 =
            // y0 = 2, so i runs 12..15 and j 22..25, 16 cells.
            int x0 = Math.abs(rect.left - rect.right) / 4;
            int y0 = Math.abs(rect.top - rect.bottom) / 4;
            float s0 = 0;
            int y0_count = 0;
            for (int i = startX + x0; i < (x0 * 3) + startX; i++) {
                for (int j = startY + y0; j < (y0 * 3) + startY; j++) {
                    s0 = s0 + array32[i][j];
                    y0_count++;
                }
            }
            float smallRectAvg = result;
            // A rect narrower than 4 in either direction gives a zero quarter and no inner cells,
            // so the center value stands in for the inner average.
            if (y0_count > 0) {
                smallRectAvg = scaleFloat((float)div(s0, y0_count, 1));
            }
            else {
                smallRectAvg = smallRectCenterTem;
            }
            Log.d("tapp", "smallRectAvg[" + smallRectAvg + "]");

            // The second pass averages only cells of the clamped rect within 2 of the inner
            // average, dropping cells that differ strongly from the middle; if none qualify,
            // result stays the center value. Any exception inside the try, such as an index past
            // the array, also leaves the center value.
            int count = 0;
            float sum = 0;
            for (int i = startX; i < endX; i++) {
                for (int j = startY; j < endY; j++) {
                    float tem = array32[i][j];
                    if (Math.abs(tem - smallRectAvg) <= 2) {
                        count++;
                        sum = sum + tem;
                    }
                }
            }

            Log.d("tapp", "count[" + count + "]");
            if (count > 0) {
                result = scaleFloat((float) div(sum, count, 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Builds a new grid of the same shape, keeping a cell only where isValidPointInTP54Point(row,
     * col) accepts it and writing 0 elsewhere; the input is not modified. Rows are sized from
     * array[0], so no row may be longer than the first.
     */
    public static float[][] arrayForTest(float[][] array) {
        float[][] result = new float[array.length][array[0].length];
        for (int row = 0; row < array.length; row++) {
            for (int col = 0; col < array[row].length; col ++) {
                if (isValidPointInTP54Point(row, col)) {
                    result[row][col] = array[row][col];
                }
                else {
                    result[row][col] = 0;
                }
            }
        }
        return result;
    }

    /**
     * Formats time since boot as hours:minutes:seconds, with unbounded hours and two-digit minutes
     * and seconds; 3725 s becomes "1:02:05". A zero reading is forced to 1 s, giving "0:00:01".
     */
    public static String bootTime() {
        long time = SystemClock.elapsedRealtime() / 1000;
        if (time == 0) {
            time = 1;
        }
        int sec = (int) (time % 60);
        int min = (int) (time / 60 % 60);
        int hour = (int) (time / 3600);
        StringBuilder sb = new StringBuilder();
        sb.append(hour).append(":").append(pad(min)).append(":").append(pad(sec));
        return sb.toString();
    }

    /**
     * 校准参数记录
     */
    @Deprecated
    public static String calibrateRecord(String b2, String b3, String b4,
                                         String tem, String b6, String sysTime, String bootTime) {
        // Starts with a newline and ends with a blank line, each value wrapped as label[value] in
        // parameter order; values are appended as given, so a null prints as "null".
        return new StringBuilder("\n").append("modelType[").append(b2).append("]")
                .append(" calibrateStartAMT[").append(b3).append("]")
                .append(" calibrateEndAMT[").append(b4).append("]")
                .append(" 1stSampleTem[").append(tem).append("]")
                .append(" compensate[").append(b6).append("]")
                .append(" sysTime[").append(sysTime).append("]")
                .append(" bootTime[").append(bootTime).append("]")
                .append("\n\n").toString();
    }

    /**
     * Deletes the fixed transaction record file once it exceeds 100 MiB (104,857,600 bytes);
     * smaller or missing files are left alone. setTemRecord calls this when its bChecked argument
     * is true.
     */
    public static void checkTransRecordSize() {

        File file = new File("/sdcard/ThermalImage/transactionRecord.txt");
        if (file.exists()) {
            if (file.length() > 100 * 1024 * 1024) {
                file.delete();
            }
        }
    }

    @Deprecated
    public static boolean count(String str, String key) {
        // Returns true as soon as two consecutive occurrences of key are exactly 4128 characters
        // apart, for example occurrences at 0 and 4128; once no further occurrence exists indexOf
        // returns -1, the distance goes negative and the loop ends with false.
        boolean result = false;
        int matchCount = 0;
        int indexOf1 = str.indexOf(key);
        int indexOfAfter1;
        while (indexOf1 != -1) {
            // Searching from indexOf1 + 1 lets overlapping occurrences count.
            indexOfAfter1 = str.indexOf(key, indexOf1 + 1);

            int distance = indexOfAfter1 - indexOf1;
            if (distance == 4128) {
                matchCount++;
            }

            if (matchCount == 1) {
                result = true;
                break;
            }
            indexOf1 = indexOfAfter1;
        }

        return result;
    }

    /**
     * Divides through BigDecimal values built from Double.toString, so each operand's decimal text
     * is used, and rounds half up to scale places: div(10, 3, 1) gives 3.3 and div(0.25, 1, 1)
     * gives 0.3. A negative scale or a zero divisor throws inside the try, is printed, and the
     * method returns 0.
     */
    public static double div(double v1, double v2, int scale) {
        double result = 0;
        try {
            if (scale < 0) {
                throw new IllegalAccessException("scale < 0");
            }
            BigDecimal b1 = new BigDecimal(Double.toString(v1));
            BigDecimal b2 = new BigDecimal(Double.toString(v2));
            result =  b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the float's IEEE 754 bit pattern as eight uppercase hex digits in reversed byte
     * order, so 1.0f, whose bits are 3f800000, becomes "0000803F"; hexToFloat undoes this.
     */
    public static String floatToHex(float x) {
        String hex = Integer.toHexString(Float.floatToIntBits(x));
        // 补足 8 位，保证按字节反转
        while (hex.length() < 8) {
            hex = "0" + hex;
        }
        return reverseHexString(hex).toUpperCase();
    }

    /**
     * Averages the five smallest positive cells of a clamped region, to one decimal. The grid is
     * copied first and the sort works on a separate flat array, so the caller's array is left as
     * it was; an inverted region returns 0.
     */
    public static float frame_last5_avg_tem(float[][] array32, int startX, int endX, int startY, int endY) {
        float result = 0;
        if (array32 == null) {
            return result;
        }
        float[][] array32Copy = new float[array32.length][array32[0].length];

        for (int row = 0; row < array32.length; row++) {
            for (int col = 0; col < array32[row].length; col++) {
                array32Copy[row][col] = array32[row][col];
            }
        }

        if (startX < 0) {
            startX = 0;
        }
        if (startY < 0) {
            startY = 0;
        }
        if (endX > array32.length) {
            endX = array32.length;
        }
        if (endY > array32[0].length) {
            endY = array32[0].length;
        }

        if (startX < 0 || endX < 0 || startY < 0 || endY < 0 || startX > endX || startY > endY) {
            return result;
        }

        try {
            float[] frame = new float[(endX - startX) * (endY - startY)];

            // Flattens the region row by row; i counts filled slots, so frame is exactly full when
            // both loops finish.
            for (int i = 0, x = startX; x < endX; x++) {
                for (int y = startY; y < endY; y++) {
                    frame[i] = array32Copy[x][y];
                    i++;
                }
            }
            Arrays.sort(frame);

            // 从小到大排的，但从头开始的前几个0排除
            boolean findFirstPositive = false;
            int idx0 = 0;
            // Finds the first positive entry of the ascending array; the flag keeps later
            // positives from moving idx0. If nothing is positive, idx0 stays 0 and the smallest
            // values are used.
            for (int i = 0; i < frame.length; i++) {
                if (!findFirstPositive) {
                    if (frame[i] > 0) {
                        findFirstPositive = true;
                        idx0 = i;
                    }
                }
            }

            // With sorted values {0, 0, 31.2, 31.4, 31.5, 31.6, 31.9, ...} idx0 is 2, the sum is
            // 157.6 and the result 31.5. When fewer than five values remain from idx0, the single
            // value at idx0 is returned; an empty region makes frame[idx0] throw, which is caught
            // and leaves 0.
            if (idx0 + 4 < frame.length) {
                float sum = frame[idx0] + frame[idx0 + 1] + frame[idx0 + 2] + frame[idx0 + 3] + frame[idx0 + 4];
                result = (float)div(sum, 5, 1);
            } else {
                float min = frame[idx0];
                result = min;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reverses the array in place by swapping element i with its mirror and returns that same
     * array; for an odd length the middle element stays put, so {1, 2, 3} becomes {3, 2, 1}.
     */
    public static float[] fromMinMaxToMaxMin(float[] minMax) {
        int length = minMax.length;
        if (length % 2 == 0) {
            for (int i = 0; i < minMax.length / 2; i++) {
                float temp = minMax[i];
                minMax[i] = minMax[minMax.length - 1 - i];
                minMax[minMax.length - 1 - i] = temp;
            }
        }
        else {
            for (int i = 0; i < minMax.length / 2; i++) {
                float temp = minMax[i];
                minMax[i] = minMax[minMax.length - 1 - i];
                minMax[minMax.length - 1 - i] = temp;
            }
        }
        return minMax;
    }

    /**
     * Averages only the strictly positive cells of every row, rounded to one decimal by div and
     * then scaleFloat; {{0, 30}, {31, -2}} gives 30.5. With no positive cell the result is 0.
     */
    public static float getAvgInArray(float[][] array32) {
        float result = 0;
        if (array32 == null) {
            return result;
        }

        int yCount = 0;
        float sum = 0;
        for (int i = 0; i < array32.length; i++) {
            for (int j = 0; j < array32[i].length; j++) {
                if (array32[i][j] > 0) {
                    sum = sum + array32[i][j];
                    yCount++;
                }
            }
        }

        if (yCount > 0) {
            result = scaleFloat((float)div(sum, yCount, 1));
        }

        return result;
    }

    /**
     * Locates a rectangle of hot cells in the top-left 32×32 block of array32, which must be at
     * least that large or the copy throws. It returns four values with row bounds at indices 0 and
     * 2 and column bounds at indices 1 and 3.
     */
    public static float[] getBlueRect(float[][] array32, int modelType, boolean b) throws Exception {
        boolean isOk = false;
        String tooFarMsg = "";

        int size = 32;
        float[][] array = new float[size][size];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                array[i][j] = array32[i][j];
            }
        }

        float[] oneDimension = new float[size * size];
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                oneDimension[(row) * size + col] = array[row][col];
            }
        }

        // The ascending sort followed by the in-place reversal leaves oneDimension and oneMaxToMin
        // as the same array in descending order; indices 5..9 are the sixth to tenth highest
        // values, so the top five are left out of topMaxAvg.
        Arrays.sort(oneDimension);
        float[] oneMaxToMin = fromMinMaxToMaxMin(oneDimension);

        float sum0 = 0;
        for (int x = 5; x < 10; x++) {
            sum0 = sum0 + oneMaxToMin[x];
        }

        float envirAvg;
        float topMaxAvg;
        // envirAvg averages every positive cell of the whole input, not only the 32×32 copy.
        envirAvg = scaleFloat(getAvgInArray(array32));
        topMaxAvg = (float) div(sum0, 5, 1);

        float limit;

        // The threshold sits 2 below topMaxAvg when that is less than 4 above envirAvg, otherwise
        // 4 below; for topMaxAvg 36.0 and envirAvg 30.0 the difference is 6 and limit is 32.0.
        // Cells above limit become 1, the rest 0.
        float diff = topMaxAvg - envirAvg;
        if (diff < 4) {
            limit = scaleFloat(topMaxAvg - 2);
        }
        else {
            limit = scaleFloat(topMaxAvg - 4);
        }

        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                if (array[row][col] > limit) {
                    array[row][col] = 1;
                }
                else {
                    array[row][col] = 0;
                }
            }
        }

        // Counts fully cold columns from the left edge until the first column holding a 1, so
        // minBoundX ends as the index of the first hot column.
        int minBoundX = 0;

        for (int y = 0; y < size; y++) {
            boolean isFullColZero = true;
            for (int x = 0; x < size; x++) {
                if (array[x][y] != 0) { //本列不全部为0
                    isFullColZero = false;
                }
            }
            if (isFullColZero) {
                minBoundX++;
            }
            else {
                break;
            }
        }

        // Counts fully cold columns from the right edge; the loop stops at column 1, so column 0
        // is never counted here. After the width test, 32 minus this count gives the column just
        // past the last hot one.
        int maxBoundX = 0; //用于当前列全为零时
        for (int y = 32 - 1; y > 0; y--) {
            boolean isFullColZero = true;
            for (int x = 0; x < size; x++) {
                if (array[x][y] != 0) { //本列不全部为0
                    isFullColZero = false;
                }
            }
            if (isFullColZero) {
                maxBoundX++;
            }
            else {
                break;
            }
        }

        // The two cold margins together count the cold columns; more than 28 of 32 leaves at most
        // 3 hot columns, which fails the check and sets the message.
        int faceWidth = minBoundX + maxBoundX;
        if (faceWidth > 28) {
            tooFarMsg = "face out of range or face too far";
            isOk = false;
        }
        else {
            isOk = true;
            int diffXX = Math.abs(minBoundX - maxBoundX);
        }
        maxBoundX = 32 - maxBoundX;

        // 最上边
        int minBoundY = 0;
        // The top edge is the first row with enough hot cells: at least 1 for model types 6, 8, 10
        // and 17, at least 4 otherwise. If no row qualifies, minBoundY stays 0.
        for (int x = 0; x < size; x++) {
            int row1Length = 0;
            for (int y = 0; y < size; y++) {
                if (array[x][y] != 0) {
                    row1Length++;
                }
            }

            boolean r = false;
            if (modelType == 6 || modelType == 8
                    || modelType == 10 || modelType == 17) {
                r = row1Length >= 1;
            } else {
                r = row1Length >= 4;
            }
            if (r) {
                minBoundY = x;
                break;
            }
        }

        // The allowed top row depends on model type: above 6 fails for 6, 8, 10 and 17, above 20
        // for 4 and 9, and above 26 for the rest. The message is appended to, so a case failing
        // both checks carries both texts.
        if (modelType == 6 || modelType == 8
                || modelType == 10 || modelType == 17) {
            if (minBoundY > 6) {
                isOk = false;
                tooFarMsg = tooFarMsg + "or forehead too low";
            }
        } else {
            if (modelType == 4 || modelType == 9) {
                if (minBoundY > 20) {
                    isOk = false;
                    tooFarMsg = tooFarMsg + "or forehead too low";
                }
            } else  if (minBoundY > 26) {
                isOk = false;
                tooFarMsg = tooFarMsg + "or forehead too low";
            }
        }

        // 最底部
        int maxBoundY = 1;
        // The bottom edge scans up from row 31 to row 1 with the same hot-cell count rule and
        // stores one past the last qualifying row; if none qualifies it stays 1.
        for (int x = 32 - 1; x > 0; x--) {
            int row1Length = 0;
            for (int y = 0; y < size; y++) {
                if (array[x][y] != 0) {
                    row1Length++;
                }
            }

            boolean r;
            if (modelType == 6 || modelType == 8
                    || modelType == 10 || modelType == 17) {
                r= row1Length >= 1;
            } else {
                r= row1Length >= 4;
            }


            if (r) {
                maxBoundY = x + 1;
                break;
            }
        }

        float[] faceRect;

        // Model types 6 and 17 always get the fixed rectangle {0, 8, 12, 24}; 8 and 10 get {0, 8,
        // 6, 24} when the checks pass and the same fixed rectangle otherwise. Only other model
        // types use the measured bounds, and a failed check for them returns all zeros.
        if (modelType == 6 || modelType == 17) {
            //8-24
            faceRect = new float[]{0, 8, 0 + 12, 24};
        }
        else if (modelType == 8 || modelType == 10) {
            if (isOk) {
                faceRect = new float[]{0, 8, 6, 24};
            }
            else {
                faceRect = new float[]{0, 8, 0 + 12, 24};
            }
        }
        else if (isOk) {
            // With a measured height below 12 when b is true, or below 10 otherwise, the whole hot
            // span is used; taller spans keep only the top third. For minBoundY 4 and maxBoundY 22
            // the height is 18, so the end row is 4 + (21 − 4) / 3 = 9 by integer division.
            int y1 = maxBoundY - minBoundY;
            if (y1 < (b ? 12 : 10)) {
                faceRect = new float[]{minBoundY, minBoundX, maxBoundY - 1, maxBoundX};
            }
            else {
                faceRect = new float[]{minBoundY, minBoundX, minBoundY + ((maxBoundY - 1 - minBoundY) / 3), maxBoundX};
            }
        }
        else {
            faceRect = new float[]{0, 0, 0, 0};
        }

        Log.d("tall", "blue rect startX[" + faceRect[0] + "] endX[" + faceRect[2] + "] startY[" + faceRect[1] + "] endY[" + faceRect[3] + "]");
        return faceRect;
    }

    /**
     * Passes squareSide 0, so no circle limit applies, and flag -1, so no edge rows or columns are
     * skipped.
     */
    public static float getEnvirTemp(float[][] originArray, int pValue, int topValue, int num) {
        return getEnvirTemp(originArray, pValue, topValue, num, 0, -1);
    }


    /**
     * 获取环境温度 、标准差
     * @param originArray  temNoCorrect数据
     * @param pValue 去掉最小的pValue个
     * @param topValue 去掉最大的topValue个
     * @param num 取平均的元素个数
     * @param squareSide 圆形范围（到中心距离的平方），0 为不限制
     * @param flag 为 8 时跳过边缘的行和列
     * @return 环境温度，出错时为 -99
     */
    public static float getEnvirTemp(float[][] originArray, int pValue, int topValue, int num, int squareSide, int flag) {
        // Returns -99 for a null or empty grid and keeps -99 whenever any later step throws, so
        // callers must treat -99 as a failure, not a reading.
        if (originArray == null || originArray.length == 0) {
            return -99F;
        }

        float result = -99;

        try {
            ArrayList<Float>  list = new ArrayList<>();
            for (int i = 0; i < originArray.length; i++) {
                for (int j = 0; j < originArray[i].length; j++) {
                    // With flag 8 the cells in rows 0 and 11 and in columns 8 and 23 are left out.
                    if (flag == 8) {
                        if (i == 0 || i == 11) {
                            continue;
                        }
                        if (j == 8 || j == 23) {
                            continue;
                        }
                    }

                    // A cell enters the list only when it passes both filters: positivity when
                    // showFushu is false, and, when squareSide is non-zero, isValidPointInCircle
                    // with the cell's row as x and its column as y.
                    if (showFushu) {
                        if (squareSide != 0) {
                            Point point = new Point(i, j);
                            if (isValidPointInCircle(squareSide, point)) list.add(originArray[i][j]);
                        }
                        else {
                            list.add(originArray[i][j]);
                        }
                    } else {
                        if (originArray[i][j] > 0) {
                            if (squareSide != 0) {
                                Point point = new Point(i, j);
                                if (isValidPointInCircle(squareSide, point)) list.add(originArray[i][j]);
                            }
                            else {
                                list.add(originArray[i][j]);
                            }
                        }
                    }
                }
            }

            // After the ascending sort, the pValue smallest and topValue largest values are
            // removed and the first num of the rest are averaged, so the mean comes from the low
            // end of the kept range. For {20, 21, 22, 23, 24, 40} with pValue 1, topValue 1 and
            // num 3, the values 21, 22 and 23 average to 22.0. A list too short for these removals
            // or reads throws and leaves -99.
            Collections.sort(list);

            for (int q = 0; q < pValue; q++) {
                list.remove(0);
            }

            for (int q = 0; q < topValue; q++) {
                list.remove(list.size() - 1);
            }

            float sum = 0;
            for (int i = 0; i < num; i++) {
                sum = sum + list.get(i);
            }
            float avg = sum / num;

            // s3 is the sum of squared deviations of those num values; divided by num it gives the
            // variance, which is only logged.
            float s3 = 0;
            for (int i = 0; i < num; i++) {
                s3 = (float) (s3 + Math.pow(list.get(i) - avg, 2));
            }

            Log.d("taee", "getEnvirTemp() >> envir[" + avg + "] fangcha[" + (float)div(s3, num, 1) + "]");

            // "#.#" rounds to at most one decimal with DecimalFormat's default half-even mode; in
            // locales whose decimal separator is a comma the text is rewritten with a dot so
            // Float.parseFloat can read it.
            DecimalFormat format = new DecimalFormat("#.#");
            String envirTemp;

            if (format.format(avg).contains(",") ) {
                envirTemp = format.format(avg).replaceAll(",", ".");
                result = Float.parseFloat(envirTemp);
            }
            else {
                result = Float.parseFloat(format.format(avg));
            }

            Log.d("taee", "getEnvirTemp() >> final envir[" + result + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Writes the three values under the keys errCode, err and temNoCorrect, in that order, and
     * leaves out envirTem and temperature.
     */
    public static String getErrorJsonString( String thisAmbientTemp, String lastAmbientTemp, String thisTemp) {
        return getErrorJsonString(thisAmbientTemp, lastAmbientTemp, thisTemp, null, null);
    }

    /**
     * A topCount of 0 selects the default path of the six-argument overload: the mean of the ten
     * largest cells, or the single largest if there are fewer than ten.
     */
    public static float getMaxAvg(float[][] array32, int s0, int s1, int y0, int y1) {
        return getMaxAvg(array32, s0, s1, y0, y1, 0);
    }

    /**
     * Returns a uniform value in [s, e), for example 3 to 6 for s = 3 and e = 7; when e is not
     * greater than s it returns 0 without drawing.
     */
    public static int getRandomNum(int s, int e) {
        int result = 0;
        if (e > s) {
            Random rand = new Random();
            result = rand.nextInt(e - s) + s;
        }
        return result;
    }

    //获取最后一行记录
    public static String getTemRecord(String path) {
        // Returns the last line of the file, or null when it is empty, missing or unreadable. A
        // missing file is created empty as a side effect, so a first call on a new path returns
        // null and leaves the file in place.
        String s = null;
        String currentLine = "";
        try {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(file));
                BufferedReader br = new BufferedReader(isr);
                try {
                    while ((currentLine = br.readLine()) != null) {
                        s = currentLine;
                    }
                } finally {
                    br.close();
                }
            } else {
                file.createNewFile();// 创建文件
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Inverse of floatToHex: the byte pairs are put back in order, parsed as an unsigned 32-bit
     * value through long, and narrowed to int to keep the bit pattern, so "0000803F" yields 1.0f.
     * The input needs an even number of hex digits.
     */
    public static float hexToFloat(String hexadecimal) {
        int value = (int) Long.parseLong(reverseHexString(hexadecimal),16);
        return Float.intBitsToFloat(value);
    }

    /**
     * Accepts a 32×32 position only inside a round mask: rows y 2 through 29, each with its own x
     * range that widens to 2..29 in rows 13 to 18. The mask is symmetric, row 29 sharing the
     * 13..18 range of row 2, so (12, 2) is rejected and (13, 2) accepted.
     */
    public static boolean isValidPointIn3232(Point p) {
        int x = p.x;
        int y = p.y;

        if (y < 2 || y > 29) {
            return false;
        }

        if (y == 2) {
            if (x < 13 || x > 18) {
                return false;
            }
        }

        if (y == 3 || y == 28) {
            if (x < 10 || x > 21) {
                return false;
            }
        }

        if (y == 4 || y == 27) {
            if (x < 8 || x > 23) {
                return false;
            }
        }

        if (y == 5 || y == 26) {
            if (x < 7 || x > 24) {
                return false;
            }
        }

        if (y == 6 || y == 25) {
            if (x < 6 || x > 25) {
                return false;
            }
        }

        if (y == 7 || y == 24) {
            if (x < 5 || x > 26) {
                return false;
            }
        }

        if (y == 8 || y == 23 || y == 9 || y == 22) {
            if (x < 4 || x > 27) {
                return false;
            }
        }

        if (y == 10 || y == 11 || y == 12 || y == 21 || y == 20 || y == 19) {
            if (x < 3 || x > 28) {
                return false;
            }
        }

        if (y == 13 || y == 14 || y == 15 || y == 16 || y == 17 || y == 18) {
            if (x < 2 || x > 29) {
                return false;
            }
        }

        if (y == 29) {
            if (x < 13 || x > 18) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the squared distance from (16, 16) with squareSide, so the radius is its square
     * root: 144 keeps points within 12 cells and 196 within 14. The point (20, 13) has squared
     * distance 16 + 9 = 25 and passes both.
     */
    public static boolean isValidPointInCircle(int squareSide, Point p) {
        int x = p.x;
        int y = p.y;

        int distance = (int) (Math.pow(x - 16, 2) + Math.pow(y - 16, 2));
        if (distance > squareSide) {
            return false;
        }

        return true;
    }

    /**
     * Rejects a rect with zero width or height, or with top or bottom on row 0 or 79. For rows 1
     * to 15 and their mirrors 78 to 64, both left and right must lie in a band that widens toward
     * the middle, from 24..40 at rows 1 and 78 to 1..62 at rows 15 and 64; rows 16 through 63 put
     * no limit on the columns.
     */
    public static boolean isValidPointInTP54Rect(Rect r) {
        if (r.left == r.right) {
            return false;
        }
        if (r.top == r.bottom) {
            return false;
        }

        if (r.top == 0 || r.bottom == 0) {
            return false;
        }
        if (r.top == 79 || r.bottom == 79) {
            return false;
        }

        // top and bottom are tested separately, so each edge of the rect must satisfy the band of
        // its own row.
        if (r.top == 1 || r.bottom == 1 || r.top == 78 || r.bottom == 78) {
            if (r.left < 24 || r.right < 24 || r.left > 40 || r.right > 40) {
                return false;
            }
        }

        if (r.top == 2 || r.bottom == 2 || r.top == 77 || r.bottom == 77) {
            if (r.left < 20 || r.right < 20 || r.left > 43 || r.right > 43) {
                return false;
            }
        }

        if (r.top == 3 || r.bottom == 3 || r.top == 76 || r.bottom == 76) {
            if (r.left < 17 || r.right < 17 || r.left > 46 || r.right > 46) {
                return false;
            }
        }

        if (r.top == 4 || r.bottom == 4 || r.top == 75 || r.bottom == 75) {
            if (r.left < 15 || r.right < 15 || r.left > 48 || r.right > 48) {
                return false;
            }
        }

        if (r.top == 5 || r.bottom == 5 || r.top == 74 || r.bottom == 74) {
            if (r.left < 13 || r.right < 13 || r.left > 50 || r.right > 50) {
                return false;
            }
        }

        if (r.top == 6 || r.bottom == 6 || r.top == 73 || r.bottom == 73) {
            if (r.left < 11 || r.right < 11 || r.left > 52 || r.right > 52) {
                return false;
            }
        }

        if (r.top == 7 || r.bottom == 7 || r.top == 72 || r.bottom == 72) {
            if (r.left < 10 || r.right < 10 || r.left > 53 || r.right > 53) {
                return false;
            }
        }

        if (r.top == 8 || r.bottom == 8 || r.top == 71 || r.bottom == 71) {
            if (r.left < 8 || r.right < 8 || r.left > 55 || r.right > 55) {
                return false;
            }
        }

        if (r.top == 9 || r.bottom == 9 || r.top == 70 || r.bottom == 70) {
            if (r.left < 7 || r.right < 7 || r.left > 56 || r.right > 56) {
                return false;
            }
        }

        if (r.top == 10 || r.bottom == 10 || r.top == 69 || r.bottom == 69) {
            if (r.left < 6 || r.right < 6 || r.left > 57 || r.right > 57) {
                return false;
            }
        }

        if (r.top == 11 || r.bottom == 11 || r.top == 68 || r.bottom == 68) {
            if (r.left < 5 || r.right < 5 || r.left > 58 || r.right > 58) {
                return false;
            }
        }

        if (r.top == 12 || r.bottom == 12 || r.top == 67 || r.bottom == 67) {
            if (r.left < 4 || r.right < 4 || r.left > 59 || r.right > 59) {
                return false;
            }
        }

        if (r.top == 13 || r.bottom == 13 || r.top == 66 || r.bottom == 66) {
            if (r.left < 3 || r.right < 3 || r.left > 60 || r.right > 60) {
                return false;
            }
        }

        if (r.top == 14 || r.bottom == 14 || r.top == 65 || r.bottom == 65) {
            if (r.left < 2 || r.right < 2 || r.left > 61 || r.right > 61) {
                return false;
            }
        }

        if (r.top == 15 || r.bottom == 15 || r.top == 64 || r.bottom == 64) {
            if (r.left < 1 || r.right < 1 || r.left > 62 || r.right > 62) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns a new array holding head followed by tail; when head is null, tail itself is
     * returned rather than a copy, and otherwise tail must not be null.
     */
    public static byte[] merge(byte[] head, byte[] tail) {
        if (head == null) {
            return tail;
        }
        byte[] mergePre = new byte[head.length + tail.length];
        System.arraycopy(head, 0, mergePre, 0, head.length);
        System.arraycopy(tail, 0, mergePre, head.length, tail.length);
        return mergePre;
    }



    /**
     * Left-pads values below 10 with one zero, so 5 becomes "05" and 42 stays "42".
     */
    public static String pad(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("0");
            builder.append(String.valueOf(c));
            return builder.toString();
        }
    }

    /**
     * Passes model type -1, which falls into the branch that prints every row and column, with no
     * cell marked.
     */
    public static void printTwoArray (float[][] array32) {
        printTwoArray(array32, -1, 0, 0);
    }

    /**
     * Reverses the order of two-character groups, taking them from the end, so "3F800000" becomes
     * "0000803F". The input must have an even length.
     */
    public static String reverseHexString(String hexadecimal) {
        char[] charArray = hexadecimal.toCharArray();
        String result = "";
        for (int i = charArray.length - 1; i >= 0; i -= 2) {
            result = result + charArray[i - 1];
            result = result + charArray[i];
        }

        return result;
    }

    //小数点后规定位数
    public static float scaleFloat(float f) {
        // Rounds to one decimal half up, except that values above 37.6 are truncated toward zero:
        // 36.25 gives 36.3 and 37.69 gives 37.6. new BigDecimal(float) uses the exact binary
        // value, so a float stored just below a .x5 boundary rounds down.
        int mode = BigDecimal.ROUND_HALF_UP;
        if (f > 37.6F) {
            mode = BigDecimal.ROUND_DOWN;
        }
        return new BigDecimal(f).setScale(1, mode).floatValue();
    }

    /**
     * Rounds to two decimals half up for every input, with no truncation branch; 1.125 gives 1.13.
     */
    public static float scaleFloat2(float f) {
        int mode = BigDecimal.ROUND_HALF_UP;
        return new BigDecimal(f).setScale(2, mode).floatValue();
    }

    /**
     * Appends when isSaveHistory is true and rewrites the file otherwise, without checking the
     * transaction record size.
     */
    public static void setTemRecord(String path, String str, boolean isSaveHistory) {
        setTemRecord(path, str, isSaveHistory, false);
    }

    /**
     * 记录日志
     * @param sourcePath  源文件路径
     * @param str 要写入的字符串
     * @param isSaveHistory 是否保存历史
     * @param bChecked 是否先检查交易记录文件大小
     */
    public static void setTemRecord(String sourcePath, String str, boolean isSaveHistory, boolean bChecked) {

        // The size check applies to the fixed transaction record file, whatever sourcePath is.
        try {
            if (bChecked) {
                checkTransRecordSize();
            }

            String fileName = sourcePath;
            File file = new File(fileName);
            // A missing file gets its parent folders and an empty file; an existing one is deleted
            // and recreated only when history is not kept, so the append below then writes into an
            // empty file and replaces the old text.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();// 创建文件
            } else if (!isSaveHistory) { //覆盖最新
                file.delete();// 删除文件
                file.getParentFile().mkdirs();
                file.createNewFile();// 创建文件
            }
            // Mode "rwd" writes content changes synchronously to the device. Seeking to the
            // current length makes every write an append, and str.getBytes() uses the platform
            // default charset. Any failure is printed and swallowed, so callers get no signal.
            RandomAccessFile randomFile = new RandomAccessFile(file, "rwd");// 打开一个随机访问文件流
            try {
                long fileLength = file.length();// 文件长度，字节数
                randomFile.seek(fileLength);// 将写文件指针移到文件尾。
                randomFile.write(str.getBytes());
            } finally {
                randomFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String systemTime() {
        return systemTime(false);
    }

    /**
     * Formats the current local time as year, month, day, hour, minute and second; with ok true
     * every field is joined by hyphens, so the text has no colons, otherwise hours, minutes and
     * seconds are joined by colons.
     */
    public static String systemTime(boolean ok) {
        String date;
        if (ok) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            date = df.format(new Date(System.currentTimeMillis()));// new Date()为获取当前系统时间
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
            date = df.format(new Date(System.currentTimeMillis()));
        }

        return date;
    }

    /**
     * 记录日志前记录的 摄氏 参数、运行环境数据
     */
    public static String temRecord(String b2, String b3, String b4, String b5,
                                   String b6, float b7, float b8, float b9, String b10, String b11,
                                   String headMapMax, String wholeMapMax,
                                   String realTemNoCorrect, float[] frame_head, float[] frame_whole, String b12,
                                   String s1, String tem_final, String sysTime, String bootTime,
                                   String origin, String afterKalman,
                                   String distanceSDK, String distanceWrite,
                                   String body, String final2) {
        // Renders each per-frame array as "frame0[v] frame1[v] ...", leaving an empty string for a
        // null array.
        StringBuilder sbFrameHead = new StringBuilder();
        StringBuilder sbFrameWhole = new StringBuilder();

        if (frame_head != null) {
            for (int i = 0; i < frame_head.length; i++) {
                sbFrameHead.append("frame").append(i).append("[").append(frame_head[i])
                        .append("] ");
            }
        }
        if (frame_whole != null) {
            for (int i = 0; i < frame_whole.length; i++) {
                sbFrameWhole.append("frame").append(i).append("[").append(frame_whole[i])
                        .append("] ");
            }
        }

        if (b7 != 0 && b7 != 1) {
            int temFactorMode = b7 > 2 ? 1 : b7 == 2 ? 0 : -1;
        }

        // Builds three text lines and a trailing blank line: labeled general fields ending with
        // bootTime, then the origin and distance fields, then the head and whole frame lists, each
        // value shown as label[value].
        return "\n"
                + "modelType[" + (b2) + "]"
                + " sdkVersion[" + (b3) + "]"
                + " temFactor[" + (b4) + "]"
                + " thisAMT[" + (b5) + "]"
                + " environmentTem[" + (b6) + "]"

                + " distance[" + b8 + "]"
                + " headMax[" + (headMapMax) + "]"
                + " wholeMax[" + (wholeMapMax) + "]"
                + " realTemNoCorrect[" + (realTemNoCorrect) + "]"
                + " showTem[" + (s1) + "]"
                + " temFromTbody[" + (tem_final) + "]"
                + " sysTime[" + (sysTime) + "]"
                + " bootTime[" + (bootTime) + "]"

                + "\n"
                + "origin[" + origin + "]"
                + " afterKalman[" + afterKalman + "]"
                + " distanceSDK[" + distanceSDK + "]"
                + " distanceAPP[" + distanceWrite + "]"
                + " specialTemFromBody[" + (body) + "]"
                + " showTemSpecial[" + (final2) + "]"

                + "\n"
                + "everyFrameHead " + sbFrameHead.toString() + "\n"
                + "everyFrameWhole " + sbFrameWhole.toString() + "\n\n";
    }

    /**
     * Maps each byte to the char with the same code and replaces line feed (10) and carriage
     * return (13) with ';', so the result stays on one line; null input gives null.
     */
    public static String toAsciiString(byte[] data) {
        if (data == null) {
            return null;
        }

        StringBuffer bf = new StringBuffer();
        char value[] = new char[data.length];

        for (int i = 0; i < data.length; i++) {
            if (data[i] == 10 || data[i] == 13) {
                value[i] = ';';
            }
            else {
                value[i] = (char) data[i];
            }
        }
        bf.append(value);
        return bf.toString();
    }


    /**
     * Parses hex text two digits per byte, case-insensitively, each digit's value being its
     * position in "0123456789ABCDEF"; an odd-length string is padded with a trailing "0", so "1A3"
     * gives {0x1A, 0x30}.
     */
    public static byte[] toBytes(String str) {
        String s = str.toUpperCase();
        int length = s.length();
        if (length % 2 == 1) {
            s += "0";
            length++;
        }
        byte[] bytes = new byte[length >> 1];
        String resource = "0123456789ABCDEF";
        byte b0, b1;
        for (int k = 0, j = 0; j < bytes.length; j++) {
            b0 = (byte) (resource.indexOf(s.charAt(k++)) << 4);
            b1 = (byte) resource.indexOf(s.charAt(k++));
            bytes[j] = (byte) (b0 | b1);
        }
        return bytes;
    }

    /**
     * Writes every byte as two uppercase hex digits, masking with 0xFF so negative bytes print as
     * 80..FF; {0x0A, (byte) 0xFF} gives "0AFF" and null gives "".
     */
    public static String toHexString(byte[] b) {

        if (b == null) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            int v = b[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hv.toUpperCase());
        }
        return stringBuilder.toString();
    }
    /**
     * Collects the start index of every occurrence of second in first, overlapping ones included,
     * and ends the filled part with -1; later slots stay 0. The array starts at 10 entries and
     * doubles before it would overflow. For "abab" and "ab" it begins {0, 2, -1}; with no match it
     * is {-1, 0, ...}.
     */
    @Deprecated
    public static int[] validIndexTVT290I(String first, String second) {
        int indexOf = first.indexOf(second);

        int count = 0;
        int[] indeArray = new int[10];
        indeArray[count] = indexOf;

        while (indexOf != -1) {
            indexOf = first.indexOf(second, indexOf + 1);
            if (count + 1 >= indeArray.length) {
                indeArray = Arrays.copyOf(indeArray, indeArray.length * 2);
            }
            indeArray[++count] = indexOf;
            Log.d("tagg", "keyIndex[" + indexOf + "]");
        }

        return indeArray;

    }

    /**
     * Scans from start to the end of the array.
     */
    public static int[] GetMinAndMax(float[] args, int start) {
        return GetMinAndMax(args, start, args.length);
    }

    //环境温度错误json
    public static String getErrorJsonString(String errCode, String errInfo, String temNoCorrect, String envirTem) {
        // Leaves out the temperature key.
        return getErrorJsonString(errCode, errInfo, temNoCorrect, envirTem, null);
    }

    /**
     * Returns one value from the clamped region [startRow, endRow) × [startCol, endCol): with
     * topCount above 0, the mean of the topCount largest cells, rounded by div and scaleFloat;
     * otherwise the mean of the ten largest when there are at least ten cells, else the largest
     * cell. Null input or an inverted region gives 0.
     */
    public static float getMaxAvg(float[][] array32, int startRow, int endRow, int startCol, int endCol, int topCount) {
        Log.d("tagg", "getMaxAvg >>>");
        float result = 0;
        if (array32 == null) {
            Log.d("tagg", "getMaxAvg > temData == null");
            return result;
        }

        if (startRow < 0) {
            startRow = 0;
        }
        if (startCol < 0) {
            startCol = 0;
        }

        if (endRow < 0) {
            endRow = 0;
        }
        if (endCol < 0) {
            endCol = 0;
        }

        if (startRow > array32.length) {
            startRow = array32.length;
        }
        if (startCol > array32[0].length) {
            startCol = array32[0].length;
        }

        if (endRow > array32.length) {
            endRow = array32.length;
        }
        if (endCol > array32[0].length) {
            endCol = array32[0].length;
        }
        if (startRow < 0 || endRow < 0 || startCol < 0 || endCol < 0 || startRow > endRow || startCol > endCol) {
            Log.d("tagg", "getMaxAvg > wrong index");
            return result;
        }

        // Region size after clamping; the region must not be empty, because the log line below
        // reads tempTest[0] with no try around it and would throw.
        int length = (endCol - startCol) * (endRow - startRow);
        float[] tempTest = new float[length];
        Log.d("tp53", "startX=" + startRow + " endX=" + endRow + " startY=" + startCol + " endY=" + endCol
                + " tempTest.length=" + tempTest.length);

        int loopIT = 0;
        for (int row = startRow; row < endRow; row++) {
            for (int col = startCol; col < endCol; col++) {
                tempTest[loopIT] = array32[row][col];
                loopIT++;
            }
        }

        Arrays.sort(tempTest);
        Log.d("tp53", "sort0[" + (tempTest[0]) + "] sort end[" + (tempTest[tempTest.length - 1]) + "]");


        // For sorted values ending {..., 35.0, 35.5, 36.1} and topCount 3, the sum is 106.6 and
        // the result 35.5. A topCount larger than the region is reduced to its size.
        if (topCount > 0) {
            if (topCount > tempTest.length) {
                topCount = tempTest.length;
            }

            float sum = 0;
            for (int i = tempTest.length - 1; i > tempTest.length - 1 - topCount; i--) {
                sum += tempTest[i];
            }

            Log.d("tp53", "sum[" + sum + "] avgMaxCount[" + topCount + "]");
            return scaleFloat((float)div(sum, topCount, 1));
        }

        if (tempTest.length >= 5) {
            float sum5 = 0;
            for (int i = tempTest.length - 1; i > tempTest.length - 1 - 5; i--) {
                sum5 += tempTest[i];
            }
            float max5 = (float)div(sum5, 5, 1);
        }

        float max10 = 0; //如果少于10个，不进行，若大于10，直接+=

        // Without a topCount, ten or more cells give their top-ten mean to one decimal through div
        // only, so scaleFloat's truncation above 37.6 does not apply here.
        if (tempTest.length >= 10) {
            for (int i = tempTest.length - 1; i > tempTest.length - 1 - 10; i--) {
                max10 += tempTest[i];
            }

            max10 = (float) div(max10, 10, 1);
            return max10;
        }

        result = tempTest[tempTest.length - 1]; //最后一个是最大的
        return result;
    }

    /**
     * 打印矩形内的温度二维数组
     * @param array 温度二维数组
     * @param b 机型
     * @param r 需标记的行
     * @param c 需标记的列
     */
    public static void printTwoArray(float[][] array, int b, int r, int c) {
        // Prints to the log only, without saving to a file.
        printTwoArray(array, b, r, c, false, "");
    }

    /**
     * 打印矩形内的温度二维数组
     * @param array32 温度二维数组
     * @param b 机型
     * @param r 需标记的行
     * @param c 需标记的列
     * @param save 是否同时写入文件
     * @param fileName 文件名（不含扩展名）
     */
    public static void printTwoArray(float[][] array32, int b, int r, int c, boolean save, String fileName) {
        if (array32 == null) {
            Log.d("taxx", "printTwoArray >> array is null");
            return;
        }

        // The model type b sets the rows and columns printed: 18 prints 4 rows, 8 and 10 print 12,
        // 17 keeps the default 16, all over columns 8 to 23; 4 and 9 print 24 rows at full width,
        // 26 prints 16 rows of columns 0 to 15, and any other value prints the whole grid. The
        // grid must have at least that many rows and columns.
        int lHei = array32.length;
        int lWid = array32[0].length;

        // 按机型确定打印的行数、列的结束与起始
        int rowCount = 16;
        int colEnd = 24;
        int colStart = 8;
        if (b == 18) {
            rowCount = 4;
        }
        else if (b == 8 || b == 10) {
            rowCount = 12;
        }
        else if (b == 4 || b == 9) {
            rowCount = 24;
            colEnd = lWid;
            colStart = 0;
        }
        else if (b == 26) {
            colEnd = 16;
            colStart = 0;
        }
        else if (b != 17) {
            rowCount = lHei;
            colEnd = lWid;
            colStart = 0;
        }

        StringBuffer buffer = new StringBuffer();
        int size = colEnd;
        // Header line of column indices; the first gets extra leading spaces to line up after the
        // row labels, and single-digit indices get one extra leading space.
        for (int i = colStart; i < size; i++) {
            String t = "";
            if (i == colStart) {
                t = "     [" + i + "] ";
            }
            else {
                if (i < 10) {
                    t = " [" + i + "] ";
                }
                else {
                    t = "[" + i + "] ";
                }
            }
            buffer.append(t);
        }

        Log.d("taxx", "\n" + buffer.toString());
        // When saving, each line is appended to fileName plus ".txt" in the fixed screenshot
        // folder through setTemRecord with history kept, so repeated calls grow the same file.
        if (save) {
            String path = "/sdcard/Thermalscreenshot/" + fileName + ".txt";
            setTemRecord(path, "\n" + buffer.toString() + "\n", true);
        }
        buffer.setLength(0);

        for (int i = 0; i < rowCount; i++) {
            buffer.setLength(0);
            String t = "";
            if (i < 10) {
                t = "[" + i + "]  ";
            }
            else {
                t = "[" + i + "] ";
            }
            buffer.append(t);

            for (int j = colStart; j < colEnd; j++) {
                String temp = "";
                // Each value is cut, not rounded, to one decimal by taking its text up to one
                // character after the first '.', so 36.78 prints as "36.7". The cell at row r,
                // column c is wrapped in 【】 unless r or c is 0 or b is 25.
                temp = array32[i][j] + "";
                int indexOf = temp.indexOf('.');
                String substring = temp.substring(0, indexOf + 2);
                if (r != 0 && c != 0 && i == r && j == c && b != 25) {
                    substring = "【" + substring + "】";
                }
                buffer.append(substring + " ");
            }

            Log.d("taxx", buffer.toString());
            if (save) {
                String path = "/sdcard/Thermalscreenshot/" + fileName + ".txt";
                String append = buffer.toString() + "\n";
                setTemRecord(path, append, true);
            }
        }
    }

    //返回矩形内最大值、最大值坐标 return[0]:max  return[1]:maxX  return[2]:maxY
    public static float[] getRectHighestTem(float[][] temNoCorrect_array, int type) {
        // Scans rows 0 up to type, used as the exclusive end row, over every column, in the mode
        // without a circle filter. Of the four result slots only the first three are set: value,
        // row and column. Null input gives all zeros.
        if (temNoCorrect_array == null) {
            return new float[4];
        }
        return getRectHighestTem(temNoCorrect_array, 0, type, 0, temNoCorrect_array[0].length);
    }

    /**
     * Mode -1 selects the branch without any circle filter.
     */
    public static float[] getRectHighestTem(float[][] array32, int startRow, int endRow, int startCol, int endCol) {
        return getRectHighestTem(array32, startRow, endRow, startCol, endCol, -1);
    }


    //mode = 1,只要圆内的
    public static float[] getRectHighestTem(float[][] array32, int startRow, int endRow, int startCol, int endCol, int mode) {
        // The running maximum starts at -100 when showFushu is true, otherwise at 0, so with the
        // flag off a cell must be at least 0 to be chosen.
        float result = 0;
        if (showFushu) {
            result = -100;
        }
        float[] rect = new float[4];

        if (array32 == null) {
            return rect;
        }

        float[][] array32Cpy = new float[array32.length][array32[0].length];

        for (int row = 0; row < array32.length; row++) {
            for (int col = 0; col < array32[row].length; col++) {
                array32Cpy[row][col] = array32[row][col];
            }
        }


        if (startRow < 0) {
            startRow = 0;
        }
        if (startCol < 0) {
            startCol = 0;
        }

        if (endRow > array32Cpy.length) {
            endRow = array32Cpy.length;
        }
        if (endCol > array32Cpy[0].length) {
            endCol = array32Cpy[0].length;
        }

        if (startRow < 0 || endRow < 0 || startCol < 0 || endCol < 0 || startRow > endRow || startCol > endCol) {
            return rect;
        }

        Log.d("tall", ">>> startX[" + startRow + "] endX[" + endRow + "] startY[" + startCol + "] endY[" + endCol + "]");
        int targetRow = 0;
        int targetCol = 0;
        // The comparison uses <=, so among equal values the last cell in row-major order wins.
        // Mode 1 considers only cells within squared distance 144 of (16, 16), mode 0 within 196,
        // and any other mode every cell. If no cell qualifies, the returned position is (0, 0) and
        // the value is the starting maximum.
        for (int row = startRow; row < endRow; row++) {
            for (int col = startCol; col < endCol; col++) {

                if (mode == 1) {
                    Point point = new Point(row, col);
                    if (isValidPointInCircle(144, point)) {
                        if (result <= array32Cpy[row][col]) {
                            result = array32Cpy[row][col];
                            targetRow = row;
                            targetCol = col;
                        }
                    }
                }
                else if (mode == 0) {
                    Point point = new Point(row, col);
                    if (isValidPointInCircle(196, point)) {
                        if (result <= array32Cpy[row][col]) {
                            result = array32Cpy[row][col];
                            targetRow = row;
                            targetCol = col;
                        }
                    }
                }
                else {
                    if (result <= array32Cpy[row][col]) {
                        result = array32Cpy[row][col];
                        targetRow = row;
                        targetCol = col;
                    }
                }
            }
        }

        // rect[3] stays 0.
        rect[0] = result;
        rect[1] = targetRow;
        rect[2] = targetCol;

        Log.d("tall", "frame_highest_tem >> [" + targetRow + "][" + targetCol + "] " + array32Cpy[targetRow][targetCol]);
        return rect;
    }

    /**
     * Same positive-only average as the one-argument version, restricted to the clamped region
     * [startRow, endRow) × [startCol, endCol); an inverted region or one with no positive cell
     * returns 0.
     */
    public static float getAvgInArray(float[][] array32, int startRow, int endRow, int startCol, int endCol) {
        float result = 0;
        if (array32 == null) {
            return result;
        }

        int yCount = 0;
        if (startRow < 0) {
            startRow = 0;
        }
        if (startCol < 0) {
            startCol = 0;
        }

        if (endRow > array32.length) {
            endRow = array32.length;
        }
        if (endCol > array32[0].length) {
            endCol = array32[0].length;
        }

        if (startRow < 0 || endRow < 0 || startCol < 0 || endCol < 0 || startRow > endRow || startCol > endCol) {
            return result;
        }


        float sum = 0;
        for (int i = startRow; i < endRow; i++) {
            for (int j = startCol; j < endCol; j++) {
                if (array32[i][j] > 0) {
                    sum = sum + array32[i][j];
                    yCount++;
                }
            }
        }

        if (yCount > 0) {
            result = scaleFloat((float)div(sum, yCount, 1));
        }

        return result;
    }



    /**
     * Returns {mean of the lowest values, row, column}: the five lowest cells when there are five
     * to nine, the ten lowest from ten upward, or the single lowest with fewer than five, each
     * mean rounded by div only. Null input or an inverted region gives zeros.
     */
    public static float[] getMinAvg(float[][] array32, int startRow, int endRow, int startCol, int endCol) {
        float[] rect = new float[3];
        if (array32 == null) {
            return rect;
        }

        if (startRow < 0) {
            startRow = 0;
        }
        if (startCol < 0) {
            startCol = 0;
        }

        if (endRow > array32.length) {
            endRow = array32.length;
        }
        if (endCol > array32[0].length) {
            endCol = array32[0].length;
        }

        if (startRow < 0 || endRow < 0 || startCol < 0 || endCol < 0 || startRow > endRow || startCol > endCol) {
            return rect;
        }



        float[] sort = new float[(endCol - startCol) * (endRow - startRow)];


        int loopIT = 0;
        for (int row = startRow; row < endRow; row++) {
            for (int col = startCol; col < endCol; col++) {
                sort[loopIT] = array32[row][col];
                loopIT++;
            }
        }

        Arrays.sort(sort);

        float result;
        // The position defaults to the region's top-left corner; each search below keeps the last
        // cell in row-major order whose value equals the highest value in the mean, the fifth or
        // tenth lowest.
        int targetRow = startRow, targetCol = startCol;

        // A region of six cells {30.0, 30.2, 30.4, 30.6, 30.8, 33.0} gives (30.0 + 30.2 + 30.4 +
        // 30.6 + 30.8) / 5 = 30.4 and the position of 30.8.
        if (sort.length >= 5) {
            float sum = 0;
            int topCount = 5;
            int avgMaxCount = 5;
            for (int i = 0; i < topCount; i++) {
                sum += sort[i];
            }
            float avgMax5 = (float) div(sum, 5, 1);

            result = avgMax5;

            //获取结果的坐标
            for (int row = startRow; row < endRow; row++) {
                for (int col = startCol; col < endCol; col++) {
                    if (sort[avgMaxCount - 1] == array32[row][col]) {
                        targetRow = row;
                        targetCol = col;
                    }
                }
            }

            Log.d("tatt", "getMinAvg size >= 5");
            if (sort.length >= 10) {
                sum = 0;
                topCount = 10;
                avgMaxCount = 10;
                for (int i = 0; i < topCount; i++) {
                    sum += sort[i];
                }
                float avgMax10 = (float) div(sum, 10, 1);

                result = avgMax10;
                //获取结果的坐标
                for (int row = startRow; row < endRow; row++) {
                    for (int col = startCol; col < endCol; col++) {
                        if (sort[avgMaxCount - 1] == array32[row][col]) {
                            targetRow = row;
                            targetCol = col;
                        }
                    }
                }

                Log.d("tatt", "getMinAvg size >= 10");
            }

        }
        else {
            Log.d("tatt", "getMinAvg >> [0]");

            // An empty region has no sort[0]; the read throws and, with no try here, reaches the
            // caller.
            result = sort[0];
            //获取结果的坐标
            for (int row = startRow; row < endRow; row++) {
                for (int col = startCol; col < endCol; col++) {
                    if (sort[0] == array32[row][col]) {
                        targetRow = row;
                        targetCol = col;
                    }
                }
            }
        }

        rect[0] = result;
        rect[1] = targetRow;
        rect[2] = targetCol;
        return rect;
    }

    /**
     * Returns {maxIndex, minIndex} over [start, end). The >= and <= tests let the last of several
     * equal values win, and the minimum accepts only positive elements; {2, 5, 1, 5, 0} gives {3,
     * 2}, since 0 is not positive.
     */
    public static int[] GetMinAndMax(float[] args, int start, int end) {
        float min = args[start];
        float max = args[start];
        int maxIndex = start;
        int minIndex = maxIndex;
        for (int i = start; i < end; i++) {
            if (args[i] >= max) {
                max = args[i];
                maxIndex = i;
            }
            // 最小值只取正数
            if (args[i] <= min && args[i] > 0) {
                min = args[i];
                minIndex = i;
            }
        }
        return new int[]{maxIndex, minIndex};
    }

    /**
     * Builds a JSON object with errCode, err and temNoCorrect always present, and envirTem and
     * temperature only when non-null. A JSONException from put makes the method return null.
     */
    public static String getErrorJsonString(String errCode, String errInfo, String temNoCorrect, String envirTem,
                                            String temperature) {
        JSONObject object = new JSONObject();
        String result;
        try {
            object.put("errCode", errCode);
            object.put("err", errInfo);
            object.put("temNoCorrect", temNoCorrect);
            if (envirTem != null) {
                object.put("envirTem", envirTem);
            }
            if (temperature != null) {
                object.put("temperature", temperature);
            }
            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Mirrors isValidPointInTP54Rect for one cell, with col in the role of the rect's top or
     * bottom row and row in the role of its left or right column: col 0 and 79 are rejected, col 1
     * to 15 and 78 to 64 require row inside the matching band from 24..40 up to 1..62, and col 16
     * to 63 accept any row. So (30, 1) passes and (20, 1) fails.
     */
    public static boolean isValidPointInTP54Point(int row, int col) {

        if (col == 0 || col == 0) {
            return false;
        }
        if (col == 79 || col == 79) {
            return false;
        }

        if (col == 1 || col == 1|| col == 78 || col == 78) {
            if (row < 24 || row < 24 || row > 40 || row > 40) {
                return false;
            }
        }

        if (col == 2 || col == 2 || col == 77 || col == 77) {
            if (row < 20 || row < 20 || row > 43 || row > 43) {
                return false;
            }
        }

        if (col == 3 || col == 3 || col == 76 || col == 76) {
            if (row < 17 || row < 17 || row > 46 || row > 46) {
                return false;
            }
        }

        if (col == 4 || col == 4 || col == 75 || col == 75) {
            if (row < 15 || row < 15 || row > 48 || row > 48) {
                return false;
            }
        }

        if (col == 5 || col == 5 || col == 74 || col == 74) {
            if (row < 13 || row < 13 || row > 50 || row > 50) {
                return false;
            }
        }

        if (col == 6 || col == 6 || col == 73 || col == 73) {
            if (row < 11 || row < 11 || row > 52 || row > 52) {
                return false;
            }
        }

        if (col == 7 || col == 7 || col == 72 || col == 72) {
            if (row < 10 || row < 10 || row > 53 || row > 53) {
                return false;
            }
        }

        if (col == 8 || col == 8 || col == 71 || col == 71) {
            if (row < 8 || row < 8 || row > 55 || row > 55) {
                return false;
            }
        }

        if (col == 9 || col == 9 || col == 70 || col == 70) {
            if (row < 7 || row < 7 || row > 56 || row > 56) {
                return false;
            }
        }

        if (col == 10 || col == 10 || col == 69 || col == 69) {
            if (row < 6 || row < 6 || row > 57 || row > 57) {
                return false;
            }
        }

        if (col == 11 || col == 11 || col == 68 || col == 68) {
            if (row < 5 || row < 5 || row > 58 || row > 58) {
                return false;
            }
        }

        if (col == 12 || col == 12 || col == 67 || col == 67) {
            if (row < 4 || row < 4 || row > 59 || row > 59) {
                return false;
            }
        }

        if (col == 13 || col == 13 || col == 66 || col == 66) {
            if (row < 3 || row < 3 || row > 60 || row > 60) {
                return false;
            }
        }

        if (col == 14 || col == 14 || col == 65 || col == 65) {
            if (row < 2 || row < 2|| row > 61 || row > 61) {
                return false;
            }
        }
        if (col == 15 || col == 15 || col == 64 || col == 64) {
            if (row < 1 || row < 1 || row > 62 || row > 62) {
                return false;
            }
        }

        return true;
    }
}
