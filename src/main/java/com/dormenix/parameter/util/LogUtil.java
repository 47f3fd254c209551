package com.dormenix.parameter.util;

import android.util.Log;

/**
 * The app's logging facade: every entry goes to logcat under the LogBuilder's settings.
 */
public class LogUtil {
    private static LogBuilder logBuilder;

    public static void setLogBuilder(LogBuilder builder) {
        logBuilder = builder;
    }

    public static String getLogPath() {
        return logBuilder.getContext().getExternalFilesDir("log").getAbsolutePath();
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(Class<?> clazz, String msg) {
        log(Log.DEBUG, clazz.getSimpleName(), msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(Class<?> clazz, String msg) {
        log(Log.INFO, clazz.getSimpleName(), msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(Class<?> clazz, String msg) {
        log(Log.WARN, clazz.getSimpleName(), msg);
    }

    public static void e(Class<?> clazz, String msg) {
        log(Log.ERROR, clazz.getSimpleName(), msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(Class<?> clazz, String msg, boolean upload, boolean writeFile) {
        log(Log.ERROR, clazz.getSimpleName(), msg);
    }

    private static void log(int level, String tag, String msg) {
        Log.println(level, tag, String.valueOf(msg));
    }
}
