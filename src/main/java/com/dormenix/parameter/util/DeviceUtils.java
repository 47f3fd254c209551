/*
 * Static helpers that report device figures: CPU core count from sysfs, total RAM from
 * /proc/meminfo, available RAM from ActivityManager, and total and free space of external storage
 * and the data partition. All sizes come back in megabytes through integer division, so fractions
 * are dropped.
 */
package com.dormenix.parameter.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    public static int getCoreNum() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Matches cpu0 through cpu9 only, a single digit, so entries such as cpufreq or
                // cpuidle are excluded and cores beyond cpu9 are not counted.
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        // Any failure, including listFiles returning null and the length access then throwing,
        // falls back to 1 core.
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            return files.length;
        } catch (Exception e) {
            Log.e(TAG, "getCoreNum", e);
            return 1;
        }
    }

    public static long getTotalMemory() {
        long initial_memory = 0;

        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            // The first line of /proc/meminfo is MemTotal in kB, e.g. "MemTotal: 3915940 kB"
            // splits so that fields[1] is 3915940, and dividing by 1024 gives 3824 MB; an
            // IOException leaves 0.
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                String[] fields = line.split("\\s+");
                initial_memory = Integer.valueOf(fields[1]) / 1024;
            }
            reader.close();
        } catch (IOException e) {
        }

        return initial_memory;
    }

    public static long getAvailMemory(Context ctx) {
        ActivityManager am = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes, so two divisions by 1024 give MB, e.g. 1610612736 becomes 1536.
        return mi.availMem / 1024 / 1024;
    }

    public static long getSDTotalSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        // Block size times block count is computed in long before dividing, e.g. 4096 * 15000000 =
        // 61440000000 bytes, which gives 58593 MB.
        return blockSize * totalBlocks / 1024 / 1024;
    }

    public static long getSDAvailableSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        // Available blocks are those usable by applications, which can be fewer than the free
        // blocks.
        long availableBlocks = stat.getAvailableBlocksLong();
        return blockSize * availableBlocks / 1024 / 1024;
    }

    public static long getRomTotalSize() {
        // The same computation as for external storage, applied to the data partition.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return blockSize * totalBlocks / 1024 / 1024;
    }

    public static long getRomAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return blockSize * availableBlocks / 1024 / 1024;
    }
}
