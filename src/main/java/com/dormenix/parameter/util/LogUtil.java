package com.dormenix.parameter.util;

import android.os.Environment;
import android.util.Log;

import com.dormenix.librarylog4a.Log4a;
import com.dormenix.librarylog4a.LogData;
import com.dormenix.librarylog4a.appender.FileAppender;
import com.dormenix.librarylog4a.interceptor.Interceptor;
import com.dormenix.librarylog4a.interceptor.WrapInterceptor;
import com.dormenix.librarylog4a.logger.AndroidLogger;
import com.dormenix.librarylog4a.logger.AppenderLogger;
import com.dormenix.librarylog4a.logger.Logger;

/**
 * The app's logging facade. Before setLogBuilder entries go to logcat only. After it, each entry
 * passes the builder's log interceptors in order (one returning false drops it; they are also
 * where entries are handed on for upload), then goes to logcat and, unless a file interceptor
 * intercepts, into the day's file under getLogPath() through Log4a's FileAppender, buffered up to
 * the builder's bufferSize bytes; an error entry writes the buffer out at once. An error entry
 * reaches the interceptors only when it is to be uploaded: online, uploadErrorLog set and the
 * call's upload flag true.
 */
public class LogUtil {
    private static LogBuilder logBuilder;
    private static FileAppender fileAppender;
    private static final Logger androidLogger = new AndroidLogger();

    public static void setLogBuilder(LogBuilder builder) {
        Logger old = Log4a.getLogger();
        logBuilder = builder;
        // <external storage>/DeviceMonitorLog/<package>, where the log pull and the log list read
        fileAppender = new FileAppender(Environment.getExternalStorageDirectory().getPath()
                + "/DeviceMonitorLog/" + builder.getPackageName(), builder.getBufferSize(), builder.getTag());
        Log4a.setLogger(new AppenderLogger().addAppender(fileAppender));
        old.release();
    }

    /**
     * The folder of the day's log files; it follows LogMonitorTask.changeLogPath.
     */
    public static String getLogPath() {
        return fileAppender == null ? "" : fileAppender.getLogPath();
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, true, true);
    }

    public static void d(Class<?> clazz, String msg) {
        log(Log.DEBUG, clazz.getSimpleName(), msg, true, true);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, true, true);
    }

    public static void i(Class<?> clazz, String msg) {
        log(Log.INFO, clazz.getSimpleName(), msg, true, true);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, true, true);
    }

    public static void w(Class<?> clazz, String msg) {
        log(Log.WARN, clazz.getSimpleName(), msg, true, true);
    }

    public static void e(Class<?> clazz, String msg) {
        log(Log.ERROR, clazz.getSimpleName(), msg, true, true);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, true, true);
    }

    /**
     * @param upload    whether the entry may be handed on for upload
     * @param writeFile whether the entry goes into the log file
     */
    public static void e(Class<?> clazz, String msg, boolean upload, boolean writeFile) {
        log(Log.ERROR, clazz.getSimpleName(), msg, upload, writeFile);
    }

    private static void log(int level, String tag, String msg, boolean upload, boolean writeFile) {
        LogBuilder builder = logBuilder;
        LogData logData = new LogData(level, tag, String.valueOf(msg), System.currentTimeMillis());
        if (builder == null) {
            try {
                androidLogger.println(level, tag, logData.msg);
            } catch (Throwable t) {
                System.out.println(tag + ": " + logData.msg);
            }
            return;
        }
        if (level < Log.ERROR || (upload && builder.isOnLine() && builder.isUploadErrorLog())) {
            for (Interceptor interceptor : builder.getLogInterceptor()) {
                if (!interceptor.intercept(logData)) {
                    return;
                }
            }
        }
        androidLogger.println(logData.logLevel, logData.tag, logData.msg);
        if (!writeFile) {
            return;
        }
        for (WrapInterceptor interceptor : builder.getFileInterceptor()) {
            if (interceptor.intercept()) {
                return;
            }
        }
        Logger fileLogger = Log4a.getLogger();
        fileLogger.println(logData.logLevel, logData.tag, logData.msg);
        if (logData.logLevel >= Log.ERROR) {
            fileLogger.flush();
        }
    }
}
