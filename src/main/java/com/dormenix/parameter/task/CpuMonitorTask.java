/*
 * Samples this app's CPU share and the device and app memory once a minute, appending a
 * timestamped line to a text file on external storage. startCollect fixes the file path and starts
 * two repeating tasks on one executor. The first is writeCpuAndMemInfo, which combines
 * getCpuDataForO (one run of top) with getRamInfo (ActivityManager and Debug figures). The second
 * is checkLogFileSize, which deletes the file once it passes 3 MB so the next write starts a fresh
 * one. getLastCpuRate and getLastMemoryInfo return the latest sample, or 0 before the first; stop
 * cancels both tasks.
 */
package com.dormenix.parameter.task;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;

import com.dormenix.parameter.collectlog.VirtualTerminal;
import com.dormenix.parameter.util.FileUtils;
import com.dormenix.parameter.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class CpuMonitorTask {
    private static final String TAG = "CpuMonitorTask";
    private final String TAG_MEM_FREE = "free)";
    private final String CMD_CPU_USAGE = "dumpsys cpuinfo | grep TOTAL";
    private final String CMD_MEM_INFO = "dumpsys meminfo | grep free";
    /**
     * Process CPU percent divided by the core count, from the latest sample.
     */
    private float mLastCpuRate;
    /**
     * Available device memory in bytes, stored as a float by getRamInfo.
     */
    private float mLastMemoryInfo;
    private ScheduledExecutorService scheduled;
    /**
     * The time part also uses hyphens; in this class the formatter is used only by the sampling
     * task.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
    private static CpuMonitorTask sInstance;

    //采集间隔时间为一分钟
    private static long sDelayedTime = 1000 * 60L;
    //文件达到3M时，删除文件重新生成
    private static long sMaxFileSize = 1024 * 1024 * 3L;
    /**
     * Empty until startCollect sets it, and every file operation here uses it.
     */
    private static String sCpuLogPath = "";

    private CpuMonitorTask() {

    }

    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static CpuMonitorTask getInstance() {
        if (sInstance == null) {
            sInstance = new CpuMonitorTask();
        }
        return sInstance;
    }

    public void startCollect(final Context context) {
        // The full path becomes the external storage root + "/CollectLogs/cpu&memory/" + package
        // name + "_cpu&memory.txt".
        String path = Environment.getExternalStorageDirectory().getPath() + "/CollectLogs/cpu&memory/";
        String fileName = context.getPackageName() + "_" + "cpu&memory.txt";
        sCpuLogPath = path + fileName;
        FileUtils.checkFileDirectoryExist(path);

        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "thread-call-runner-collect_cpu");
            }
        };
        // Two core threads let the size check and a sample run at the same time instead of queuing
        // behind each other.
        scheduled = new ScheduledThreadPoolExecutor(2, threadFactory);
        // The first sample runs after 50 ms, then once per sDelayedTime; with scheduleAtFixedRate,
        // a run that throws suppresses all later runs.
        scheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                writeCpuAndMemInfo(context);
            }
        }, 50, sDelayedTime, TimeUnit.MILLISECONDS);

        // The size check runs immediately, then every 60 minutes, so the file can hold up to an
        // hour of extra lines past 3 MB before it is deleted.
        scheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                checkLogFileSize();
            }
        }, 0, 60, TimeUnit.MINUTES);
    }

    private void checkLogFileSize() {
        File file = new File(sCpuLogPath);
        try {
            long fileSize = FileUtils.getFileSize(file);
            LogUtil.v(TAG, "cpu文件大小：" + fileSize + ": 最大可存：" + sMaxFileSize);
            // The test is strictly greater, so a file of exactly 3145728 bytes is kept.
            if (fileSize > sMaxFileSize) {
                boolean deleteResult = file.delete();
                LogUtil.v(TAG, "cpu文件删除:" + deleteResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeCpuAndMemInfo(Context context) {
        mLastCpuRate = getCpuDataForO();
        String memInfo = getRamInfo(context.getApplicationContext());
        String time = simpleDateFormat.format(new Date());
        float cpuInfo = mLastCpuRate;
        File file = new File(sCpuLogPath);
        String logInfo = time + " CPU使用情况：" + cpuInfo + "%  ,内存使用情况：" + memInfo + "\r\n";
        RandomAccessFile mm = null;
        try {
            // 追加写入到文件末尾
            mm = new RandomAccessFile(file, "rwd");
            long fileSize = FileUtils.getFileSize(file);
            // Seeking to the current length turns the write into an append instead of overwriting
            // the start.
            mm.seek(fileSize);
            mm.write(logInfo.getBytes());
        } catch (Exception e) {
            LogUtil.i(TAG, "Error on write File:" + e);
        } finally {
            if (mm != null) {
                try {
                    mm.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Runs top once and reads its header to learn which column holds CPU. It then finds the row
     * whose first column equals this process's pid and returns that value divided by the core
     * count. Returns 0 when no row matches or the number fails to parse.
     */
    private float getCpuDataForO() {
        java.lang.Process process = null;  //Process 可以控制该子进程的执行或获取该子进程的信息。
        try {
            process = Runtime.getRuntime().exec("top -n 1");//Runtime.getRuntime() 返回当前应用程序的Runtime对象->exec() 该方法用于在单独的进程中执行指定的命令，这里是top
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));//getInputStream() 获取子进程的输出流

            int cpuIndex = -1;
            String line = null;
            while ((line = reader.readLine()) != null) {
                line = line.trim();  //去掉开头结尾的空白
                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                // Any line containing "CPU" is taken as a header and never as a process row, and a
                // later header replaces the earlier index.
                int tempIndex = getCPUIndex(line);
                if (tempIndex != -1) {
                    cpuIndex = tempIndex;
                    continue;
                }

                // A pid row counts only after a header has been seen.
                if (line.split("\\s+")[0].equals(String.valueOf(android.os.Process.myPid())) && cpuIndex != -1) {
                    String[] param = line.split("\\s+");    //用一个或多个空格或制表符作为分隔符，分割得到数组赋值给param
                    if (param.length <= cpuIndex) {
                        continue;
                    }
                    String cpu = param[cpuIndex];
                    if (cpu.endsWith("%")) {
                        cpu = cpu.substring(0, cpu.lastIndexOf("%"));
                    }
                    // For example, "12.0%" becomes 12.0, and on 4 cores the result is 3.0.
                    float mUsage = Float.parseFloat(cpu) / Runtime.getRuntime().availableProcessors();
                    return mUsage;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        } finally {
            if (process != null) {
                // Destroying the process also ends top when the loop returned before reading all
                // its output.
                process.destroy();
            }
        }

        return 0;
    }

    /**
     * Returns the index of the first whitespace-separated token containing "CPU", or -1. For "PID
     * USER PR NI VIRT RES SHR S %CPU %MEM TIME+ ARGS" the result is 8.
     */
    private int getCPUIndex(String line) {

        if (line.contains("CPU")) {
            String[] titles = line.split("\\s+");
            for (int i = 0; i < titles.length; i++) {
                if (titles[i].contains("CPU")) {
                    return i;
                }
            }
        }
        return -1;
    }

    //活动管理器内存管理类：ActivityManager.MemoryInfo
    private String getRamInfo(Context context) {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);   //获取一个活动管理器

        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();   //新建一个内存管理类

        activityManager.getMemoryInfo(memInfo);

        mLastMemoryInfo = memInfo.availMem;  //整机可用内存

        // Total RAM is whole megabytes by long division, while free RAM is fractional megabytes
        // because mLastMemoryInfo is a float. App usage is private dirty kilobytes divided by 1024
        // with truncation, so 52000 KB shows as 50M.
        return
                "TotalRAM=" + memInfo.totalMem / 1024 / 1024 + "M,"
                        + "FreeRAM=" + mLastMemoryInfo / 1024 / 1024 + "M,"
                        + "AppUsedRAM=" + getMemory()/1024 + "M";
    }

    /**
     * Opens a "su" shell through VirtualTerminal, runs one command and closes the shell. Returns
     * stdout when the exit marker was ":RET=0", otherwise stderr, and "" if anything throws.
     */
    private String getCpuInfo(String cmd) {
        try {
            VirtualTerminal virtualTerminal = new VirtualTerminal("su");
            String resultMessage;
            VirtualTerminal.VtCommandResult commandResult = virtualTerminal.runCommand(cmd);

            // 关闭终端
            virtualTerminal.shutdown();
            if (commandResult.success()) {
                resultMessage = commandResult.mStdout;
            } else {
                resultMessage = commandResult.mStderr;
            }

            return resultMessage;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    private int getMemory() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        return info.getTotalPrivateDirty();  //返回为脏页分配的私有内存的总大小（KB）
    }

    public static String getCpuLogPath() {
        return sCpuLogPath;
    }

    public float getLastCpuRate() {
        return mLastCpuRate;
    }

    public float getLastMemoryInfo() {
        return mLastMemoryInfo;
    }

    /**
     * shutdownNow also interrupts a sample in progress, and clearing the field makes a second stop
     * do nothing.
     */
    public void stop() {
        LogUtil.d(TAG, "停止写入cpu和内存使用情况服务");
        if (scheduled != null) {
            scheduled.shutdownNow();
            scheduled = null;
        }
    }
}
