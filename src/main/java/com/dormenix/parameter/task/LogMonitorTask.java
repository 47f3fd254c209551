/*
 * Bounds the log directory given by LogUtil.getLogPath() with an hourly task. Each run first
 * deletes files whose name, minus extension, parses as a yyyy-MM-dd date older than seven days.
 * Then, while FileUtils.checkLogSize reports more than MAX_LOG_SIZE, it removes subdirectories and
 * names failing FileUtils.validateLogFile and deletes the oldest dated file. changeLogPath
 * separately redirects the Log4a file appender.
 */
package com.dormenix.parameter.task;

import com.dormenix.librarylog4a.Log4a;
import com.dormenix.librarylog4a.appender.Appender;
import com.dormenix.librarylog4a.appender.FileAppender;
import com.dormenix.librarylog4a.logger.AppenderLogger;
import com.dormenix.librarylog4a.logger.Logger;
import com.dormenix.parameter.util.DateUtil;
import com.dormenix.parameter.util.FileUtils;
import com.dormenix.parameter.util.LogUtil;

import java.io.File;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 日志检测与清理
 */
public class LogMonitorTask {
    /**
     * Created on the first getInstance call, and the same instance is returned afterwards.
     */
    private static LogMonitorTask sInstance;
    //日志轮询时间为1小时
    private static final int MEMORY_LOG_FILE_MONITOR_INTERVAL = 60; // 1小时
    //SDCard中日志文件的最多保存天数
    private static final int SDCARD_LOG_FILE_SAVE_DAYS = 7; // 7天
    public static String TAG = "LogMonitorTask";
    //最大保存的日志文件总大小
    public final static int MAX_LOG_SIZE = 500;
    /**
     * Set by startMonitorLog, and shut down and cleared by stop.
     */
    private ScheduledExecutorService scheduled;

    private LogMonitorTask() {

    }

    public static LogMonitorTask getInstance() {
        if (sInstance == null) {
            sInstance = new LogMonitorTask();
        }
        return sInstance;
    }

    /**
     * 检查日志任务
     */
    public void startMonitorLog() {
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "thread-call-log_monitor_task");
            }
        };
        scheduled = new ScheduledThreadPoolExecutor(2, threadFactory);
        // Both checks run in one task, age-based deletion before size trimming; the first run is
        // immediate, then one runs every 60 minutes.
        scheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "定期检查过期日志");
                deleteSDcardExpiredLog();
                checkLogSize();
            }
        }, 0, MEMORY_LOG_FILE_MONITOR_INTERVAL, TimeUnit.MINUTES);
    }

    /**
     * 删除SD卡中的过期日志文件
     */
    private void deleteSDcardExpiredLog() {
        //获取日志根目录
        File file = new File(LogUtil.getLogPath());
        //目录存在时，遍历待删除文件
        if (file.isDirectory()) {
            File[] allFiles = file.listFiles();
            LogUtil.i(TAG, "allFiles===》" + allFiles.length);
            // Subdirectories are skipped here; only checkLogSize removes them.
            for (File eachMaybeDeleteFile : allFiles) {
                //是文件夹，继续遍历
                if (eachMaybeDeleteFile.isDirectory()) {
                    continue;
                }
                // A name that does not parse as a date is kept, because canDeleteSDLog returns
                // false on a parse error.
                if (canDeleteSDLog(FileUtils.getFileNameWithoutExtension(eachMaybeDeleteFile.getName()))) {
                    //文件名是日期，过期了，允许删除
                    eachMaybeDeleteFile.delete();
                    LogUtil.i(TAG, "delete expired log success,the log path is:" + eachMaybeDeleteFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 判断是否可以删除日志文件（sd卡中）
     *
     * @param fileName 文件名
     * @return 文件名日期早于过期日期时返回true
     */
    private boolean canDeleteSDLog(String fileName) {
        //格式化当前时间
        Calendar curCal = Calendar.getInstance();
        // The cutoff keeps the current time of day, while a parsed name stands for midnight. So on
        // day D, a file named for D-7 counts as expired once the time is past midnight, and one
        // named for D-6 does not.
        curCal.add(Calendar.DATE, -SDCARD_LOG_FILE_SAVE_DAYS);
        Date expiredDate = curCal.getTime();

        //以SDCARD_LOG_FILE_SAVE_DAYS天之前的日志为过期日志
        boolean bRet = false;
        try {
            Date strDate = DateUtil.parse(fileName, "yyyy-MM-dd");
            if (strDate.before(expiredDate)) {
                //如果该日志比过期时间要早，就将其删除
                bRet = true;
            }
        } catch (ParseException e) {
            LogUtil.e(TAG, "解析日志文件日期失败，文件名:" + fileName + "  " + e.getMessage());
        }
        return bRet;
    }

    /**
     * 校验日志文件大小
     */
    private void checkLogSize() {
        // The total is compared with MAX_LOG_SIZE in whatever unit FileUtils.checkLogSize returns.
        double logSize = FileUtils.checkLogSize(LogUtil.getLogPath());
        LogUtil.i(TAG, "日志文件总大小：" + logSize);
        if (logSize > MAX_LOG_SIZE) {   //如果日志大于500
            File file = new File(LogUtil.getLogPath());
            if (file.isDirectory()) {
                File[] files = file.listFiles();  //获取日志路径下的所有文件和文件夹
                //先删除非法日志文件
                deleteInvalidLogFile(files);

                File[] fff = file.listFiles();  //重新获取下
                LogUtil.i(TAG, "删除日志文件：" + fff.length);
                if (fff.length > 0) {
                    // The sort goes by the date in the name, earliest first, so index 0 is the
                    // oldest log.
                    Arrays.sort(fff, new FileComparator()); //按文件名日期排序
                    File deleteFile = fff[0];  // 并获取日期最旧的一个
                    LogUtil.i(TAG, "删除日志文件：" + deleteFile.getAbsolutePath());
                    deleteFile.delete();
                    // The recursion repeats the whole check and deletes one more oldest file per
                    // level, until the size is within MAX_LOG_SIZE or the directory is empty.
                    checkLogSize();
                }
            }
        }
    }

    /**
     * 删除非法日志文件名的日志文件
     *
     * @param oldestFiles 日志目录下的文件
     */
    private void deleteInvalidLogFile(File[] oldestFiles) {
        for (File fi : oldestFiles) {
            // Any subdirectory is deleted with its contents, whatever its name.
            if (fi.isDirectory()) {
                LogUtil.i(TAG, "删除文件名无效的日志文件：" + fi.getAbsolutePath());
                FileUtils.deleteDirectory(fi);
                continue;
            }
            String name = fi.getName();
            if (!FileUtils.validateLogFile(name)) {
                LogUtil.i(TAG, "删除文件名无效的日志文件：" + name);
                fi.delete();
            }
        }
    }

    /**
     * 动态改变存在文件的日志输出路径
     *
     * @param path 新的日志路径
     */
    public void changeLogPath(String path) {
        // Only an AppenderLogger is changed, and only its first FileAppender; without one the call
        // does nothing.
        Logger logger = Log4a.getLogger();
        if (logger instanceof AppenderLogger) {
            AppenderLogger fileLogger = (AppenderLogger) logger;
            for (Appender item : fileLogger.getAppenderList()) {
                if (item instanceof FileAppender) {
                    FileAppender fil = (FileAppender) item;
                    LogUtil.i(TAG, "更换日志文件路径：" + path);
                    fil.changeLogPath(path);
                    return;
                }
            }
        }
    }

    public void stop() {
        if (scheduled != null) {
            // shutdownNow interrupts a check in progress, and a later startMonitorLog builds a new
            // executor.
            scheduled.shutdownNow();
            scheduled = null;
        }
    }

    /**
     * Compares the dates parsed from the names: it returns -1 when the first date is earlier and 1
     * otherwise. It returns 0 if either name fails to parse.
     */
    class FileComparator implements Comparator<File> {

        @Override
        public int compare(File file1, File file2) {
            String name1 = file1.getName();
            String name2 = file2.getName();
            String strName1 = FileUtils.getFileNameWithoutExtension(name1);
            String strName2 = FileUtils.getFileNameWithoutExtension(name2);
            boolean isOrder = false;
            try {
                isOrder = DateUtil.parse(strName1, "yyyy-MM-dd").before(DateUtil.parse(strName2, "yyyy-MM-dd"));
            } catch (ParseException e) {
                return 0;
            }
            if (isOrder) {
                return -1;
            }
            return 1;
        }
    }
}
