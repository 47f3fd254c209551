/*
 * Turns a thermal frame, indexed temperatures[row][column] and read here as 64 rows by 80 columns,
 * into a forehead reading and then a body-temperature estimate. measureForeheadRect finds a band
 * of rows hotter than a threshold. measureTemperatures ranks pixels in that band and averages each
 * candidate with its close neighbours through nearPoint and calcAverageTemperature, and average
 * and getBodyTem reduce and correct the result. All methods are static, and the only shared state
 * is the DEBUG flag that gates logging.
 */
package com.common.otherutils;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取物体表面温度
 */
public class ThermoUtils {

    /**
     * When false, log still prints ERROR priority, logD prints nothing, and measureTemperatures
     * skips building its diagnostic messages.
     */
    public static boolean DEBUG = true;//打印测试日志

    /**
     * Writes the value with one decimal followed by the zero-padded column and row, so 36.5 at
     * x=3, y=7 becomes {36.5(03,07)}; note the array is indexed [y][x].
     */
    public static void appendTemperature(StringBuilder buffer, float[][] temperatures, int x, int y) {
        buffer.append(String.format("{%.1f(%02d,%02d)}", temperatures[y][x], x, y));
    }

    /**
     * 平均温度
     * @param averages
     * @return
     */
    public static float average(List<Float> averages) {
        // The result is rounded to one decimal by scaling by ten; an empty list gives 0/0, which
        // is NaN, and Math.round turns that into 0, so the method returns 0.
        float sum = 0;
        for (Float aFloat : averages) {
            sum += aFloat;
        }
        return Math.round(sum / averages.size() * 10) / 10f;
    }

    /**
     * Drops values more than 0.3 from the rounded plain mean, averages the rest and rounds to one
     * decimal, falling back to the plain mean if nothing is kept. Example: 36.9, 37.0, 37.0, 37.1
     * and 37.5 have mean 37.1, so 37.5 is dropped and the other four give 37.0.
     */
    public static float calcAverageTemperature(List<Float> temperatures) {
        float mean = average(temperatures);
        float keptSum = 0f;
        int keptCount = 0;
        for (int k = 0; k < temperatures.size(); k++) {
            float cur = temperatures.get(k);
            if (Math.abs(cur - mean) > 0.3f) continue;
            keptSum += cur;
            keptCount++;
        }
        float keptMean = keptCount > 0 ? keptSum / keptCount : mean;
        return Math.round(keptMean * 10) / 10f;
    }

    /**
     * The comparison is strict, so a row whose peak equals the threshold counts as cold.
     */
    public static boolean hasValueGreater(float[] temperature, float threshold) {
        for (float v : temperature) {
            if (v > threshold) return true;
        }
        return false;
    }

    /**
     * Returns true at once if the file is already readable and writable; otherwise it starts su,
     * writes a chmod 666 command and exit to its input, waits, and checks again. Any exception is
     * printed and yields false, and the process is destroyed on every path.
     */
    public static boolean isFileCanReadAndWrite(String fStr) {
        File f = new File(fStr);
        if (f.canRead() && f.canWrite()) {
            return true;
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("/system/xbin/su");
            String command = "chmod 666 " + f.getAbsolutePath();
            java.io.OutputStream os = process.getOutputStream();
            os.write((command + "\nexit\n").getBytes());
            os.flush();
            os.close();
            process.waitFor();
            return f.canRead() && f.canWrite();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) process.destroy();
        }
        return false;
    }

    /**
     * 打log信息
     * @param priority
     * @param msg
     * @param args
     */
    public static void log(int priority, String msg, Object... args) {
        // msg goes through String.format only when arguments are given, so a message containing %
        // can be logged as-is without arguments.
        if (DEBUG || priority == Log.ERROR) {
            Log.println(priority, "thermo", args.length > 0 ? String.format(msg, args) : msg);
        }
    }

    public static void logD(String msg) {
        if (DEBUG) log(Log.DEBUG, msg);
    }

    /**
     * xy轴坐标点 打印温度信息
     * @param temperatures
     * @param maxTemperaturePoint
     */
    public static void logNinePointTemperatures(float[][] temperatures, Point maxTemperaturePoint) {
        // Builds three lines of three cells around the point, printing row y+1 first and y-1 last;
        // the point must not lie on the frame edge, or an index outside the array throws.
        StringBuilder logger = new StringBuilder();
        logger.append("test: \n");
        int x = maxTemperaturePoint.x;
        int y = maxTemperaturePoint.y;
        appendTemperature(logger, temperatures, x - 1, y + 1);
        logger.append(" ");

        appendTemperature(logger, temperatures, x, y + 1);
        logger.append(" ");

        appendTemperature(logger, temperatures, x + 1, y + 1);
        logger.append("\n");

        appendTemperature(logger, temperatures, x - 1, y);
        logger.append(" ");

        appendTemperature(logger, temperatures, x, y);
        logger.append(" ");

        appendTemperature(logger, temperatures, x + 1, y);
        logger.append("\n");

        appendTemperature(logger, temperatures, x - 1, y - 1);
        logger.append(" ");

        appendTemperature(logger, temperatures, x, y - 1);
        logger.append(" ");

        appendTemperature(logger, temperatures, x + 1, y - 1);
        logD(logger.toString());
    }

    /**
     * 测量额温
     * @param temperature
     * @param threshold
     * @return
     */
    public static Rect measureForeheadRect(float[][] temperature, float threshold) {
        // Spans the full width, columns 0 to 80, while top and bottom start at -1 to mean not
        // found.
        Rect rect = new Rect(0, -1, 80, -1);
        // Top is the first row i that, together with row i+1, has some value above threshold; with
        // no such pair the method returns null.
        for (int i = 0; i < 63; i++) {
            float[] row0 = temperature[i];
            float[] row1 = temperature[i + 1];
            if (hasValueGreater(row0, threshold) && hasValueGreater(row1, threshold)) {
                rect.top = i;
                break;
            }
        }
        if (rect.top < 0) return null;
        // Bottom is one past the first cold row after top, so the band keeps that cold row: hot
        // rows 10 to 12 and cold row 13 give top 10, bottom 14. If no cold row follows, bottom
        // becomes 64.
        for (int i = rect.top + 1; i < 64; i++) {
            float[] row0 = temperature[i];
            if (!hasValueGreater(row0, threshold)) {
                rect.bottom = i + 1;
                break;
            }
        }
        if (rect.bottom < 0) rect.bottom = 64;
        // Height is capped at 12 rows, so hot rows 10 to 30 give bottom 22.
        if (rect.bottom - rect.top > 12) {
            rect.bottom = rect.top + 12;
        }
        if (DEBUG) Log.d("forehead", "rect: " + rect);
        return rect;
    }

    public static List<Float> measureTemperatures(float[][] temperatures, Rect rect, boolean detectTemperatureMax) {
        // Candidates are pixels inside rect whose value lies strictly between -20 and 40;
        // Rect.contains excludes the right and bottom edges.
        List<TemperaturePoint> topTemperatures = new ArrayList();

        if (rect != null) {
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 80; x++) {
                    if (rect.contains(x, y) && (temperatures[y][x] < 40.0f && temperatures[y][x] > -20.0f))
                        topTemperatures.add(new TemperaturePoint(x, y, temperatures[y][x]));
                }
            }
        }

        // With a null rect, or no in-range pixel inside it, the whole frame is searched with the
        // same range instead.
        if (topTemperatures.isEmpty()) {
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 80; x++) {
                    if (temperatures[y][x] < 40.0f && temperatures[y][x] > -20.0f)
                        topTemperatures.add(new TemperaturePoint(x, y, temperatures[y][x]));
                }
            }
        }

        // The list is ordered by TemperaturePoint's own comparison and reversed when
        // detectTemperatureMax is set; the log below prints even when DEBUG is false.
        if (detectTemperatureMax) {
            Collections.sort(topTemperatures);
            List<TemperaturePoint> reversedTopTemperatures = new ArrayList();
            for (int i = topTemperatures.size() - 1; i >= 0; i--) {
                reversedTopTemperatures.add(topTemperatures.get(i));
            }
            topTemperatures = reversedTopTemperatures;
            Log.d("taggg", "topTemperatures[" + topTemperatures + "]");
        } else {
            Collections.sort(topTemperatures);
        }

        List<Float> nearPoints = new ArrayList();
        List<Float> averages = new ArrayList();
        String logMessage = null;
        // Starting at index 1 means the first point in the chosen order is never measured.
        for (int i = 1; i < topTemperatures.size(); i++) {
            TemperaturePoint topTemperaturePoint = topTemperatures.get(i);
            int x = topTemperaturePoint.x;
            int y = topTemperaturePoint.y;
            float currentTopTemperature = topTemperaturePoint.value;
            // Border pixels are skipped because the eight neighbours are read without bounds
            // checks.
            if (x > 0 && x < 79 && y > 0 && y < 63) {
                nearPoints.clear();
                nearPoints.add(currentTopTemperature);
                nearPoint(x - 1, y + 1, temperatures, currentTopTemperature, nearPoints);
                nearPoint(x, y + 1, temperatures, currentTopTemperature, nearPoints);
                nearPoint(x + 1, y + 1, temperatures, currentTopTemperature, nearPoints);
                nearPoint(x - 1, y, temperatures, currentTopTemperature, nearPoints);
                nearPoint(x + 1, y, temperatures, currentTopTemperature, nearPoints);
                nearPoint(x - 1, y - 1, temperatures, currentTopTemperature, nearPoints);
                nearPoint(x, y - 1, temperatures, currentTopTemperature, nearPoints);
                nearPoint(x + 1, y - 1, temperatures, currentTopTemperature, nearPoints);

                // At least five values, meaning the center plus four neighbours within 1.5
                // degrees, are needed before a trimmed average is added; otherwise only a debug
                // message listing all eight neighbours is kept.
                if (nearPoints.size() >= 5) {
                    Collections.sort(nearPoints);
                    float f = calcAverageTemperature(nearPoints);
                    averages.add(f);
                } else {
                    if (DEBUG) {
                        List<Float> notCenters = new ArrayList<>();
                        notCenters.add(temperatures[y + 1][x - 1]);
                        notCenters.add(temperatures[y + 1][x]);
                        notCenters.add(temperatures[y + 1][x + 1]);
                        notCenters.add(temperatures[y][x - 1]);
                        notCenters.add(temperatures[y][x + 1]);
                        notCenters.add(temperatures[y - 1][x - 1]);
                        notCenters.add(temperatures[y - 1][x]);
                        notCenters.add(temperatures[y - 1][x + 1]);
                        logMessage = "measureTemperatures i: " + i + " center: " + currentTopTemperature
                                + " reason: nearPoints.size()=" + nearPoints.size() + " notCenters: " + notCenters;
                    }
                }


            }else {
                if (DEBUG) {
                    logMessage = "measureTemperatures i: " + i + " center: " + currentTopTemperature + " reason: 不允许是边界点";
                }
            }

            // The limit is checked after each point, so max mode examines at most indices 1 to 9
            // and the other mode at most 1 to 101.
            if (detectTemperatureMax) {
                if (i > 8 || averages.size() > 8) break;
            } else {
                if (i > 100 || averages.size() > 100) break;
            }
        }

        // Only the last recorded reason is logged, and only when no average was produced.
        if (DEBUG && averages.isEmpty()) {
            if (logMessage != null) logD(logMessage);
        }

        return averages;
    }

    /**
     * 坐标点温度过滤
     * @param x
     * @param y
     * @param temperatures
     * @param currentTopTemperature
     * @param nearPoints
     */
    public static void nearPoint(int x, int y, float[][] temperatures, float currentTopTemperature, List<Float> nearPoints) {
        // The comparison is strict, so a neighbour exactly 1.5 away is excluded; callers must pass
        // in-range coordinates.
        if (Math.abs(temperatures[y][x] - currentTopTemperature) < 1.5f) {
            nearPoints.add(temperatures[y][x]);
        }
    }

    public static float average(List<Float> averages, int start, int length) {
        // Averages length values starting at start. If subList throws, for example because the
        // range runs past the end, it falls back to the whole list, and a length of zero yields 0.
        try {
            float average = average(averages.subList(start, start + length));
            return average;
        } catch (Exception e) {
            float average = average(averages);
            return average;
        }
    }

    /**
     * 获取体温
     * @param foreheadTemperature
     * @param ambientTemperature
     * @return
     */
    public static float getBodyTem(float foreheadTemperature, float ambientTemperature) {
        // The first matching band wins: forehead 35.4 with ambient 32 gives 35.4 + 1.5 - 0.2 - 0.1
        // = 36.6.
        if (foreheadTemperature > 35 && foreheadTemperature < 36 && ambientTemperature >= 30 && ambientTemperature < 34) {
            return foreheadTemperature + 1.5f - (foreheadTemperature - 35f) * 0.5f - (ambientTemperature - 30f) * 0.05f;
        }
        if (foreheadTemperature > 35 && foreheadTemperature < 36 && ambientTemperature >= 34) {

            return foreheadTemperature + 1.5f - 0.5f * (foreheadTemperature - 35) - 0.05f * (ambientTemperature - 34);

        }
        // Ambient exactly 30 fails the strict lower bound here, so forehead 36 at ambient 30 falls
        // through to the final +1.5 and returns 37.5.
        if (foreheadTemperature >= 36 && ambientTemperature > 30 && ambientTemperature < 34) {
            return foreheadTemperature + 1.5f - 0.15f * (ambientTemperature - 30);
        }

        if (foreheadTemperature >= 36 && ambientTemperature >= 34) {
            return foreheadTemperature + 0.9f;
        }

        // Cooler readings use a linear mapping, so 30 gives 0.2 * 30 + 29.5 = 35.5.
        if (foreheadTemperature > 27 && foreheadTemperature < 35) {
            return 0.2f * foreheadTemperature + 29.5f;
        }

        // Covers every remaining case, including forehead exactly 35, forehead 27 or below, and
        // forehead between 35 and 36 with ambient below 30.
        return foreheadTemperature + 1.5f;
    }
}
