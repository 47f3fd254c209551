/*
 * Installs a process-wide uncaught-exception handler that logs each crash, writes its stack trace
 * to a timestamped file on external storage, shows a toast, then restarts or exits the app and
 * kills the process. init must run first: it records the Context, keeps the previous default
 * handler, sets the crash directory and reads the version name. handleException chooses between
 * restart and exit by comparing the exception's short name and time with the last crash stored in
 * shared preferences. The needReStart field carries that choice to both the toast thread and
 * uncaughtException.
 */
package com.dormenix.parameter.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

public class CrashUtil implements Thread.UncaughtExceptionHandler {
    private static CrashUtil crashUtil;
    private String fileName = "crash";
    /**
     * Replaced in init by a path that includes the external storage root and the package name;
     * save2SD writes its files there.
     */
    private static String PACKAGE_DIR = "/DeviceMonitorCrash/";
    private Context context;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private IAppManager appManager;
    public static final String snCode = Build.SERIAL;
    private String appVersion = "";
    /**
     * Set by handleException on each crash and read afterwards by the toast thread and
     * uncaughtException; true leads to restartApp, false to exitApp.
     */
    private boolean needReStart = true;

    private CrashUtil() {
    }

    public static CrashUtil getInstance() {
        // One instance is shared by all calls, so the handler installed by init is the
        // instance every caller gets.
        if (crashUtil == null) {
            crashUtil = new CrashUtil();
        }
        return crashUtil;
    }

    public void setAppManager(IAppManager appManager) {
        this.appManager = appManager;
    }

    public void init(Context context) {
        this.context = context;
        // Kept so that a crash handleException declines can still be passed on to the handler that
        // was installed before this one.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        PACKAGE_DIR = Environment.getExternalStorageDirectory()
                .getPath() + "/DeviceMonitorCrash/" + context.getPackageName() + "/";
        File file = new File(PACKAGE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            appVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 这个是最关键的函数，当程序中有未被捕获的异常，系统将会自动调用#uncaughtException方法
     * thread为出现未捕获异常的线程，ex为未捕获的异常，有了这个ex，我们就可以得到异常信息。
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null Throwable, so every real crash takes the
        // else branch; the previous handler runs only when ex is null and one was recorded.
        if (!handleException(ex) && mDefaultHandler != null) {
            Log.i("ContentValues", "系统默认异常处理里来处理");
            //如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            Log.i("ContentValues", "用户处理完了，进程退出");
            try {
                // The one-second pause gives the toast thread started in handleException time to
                // show its message before the process is killed.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e("ContentValues", "error : ", e);
            }
            // Without an earlier setAppManager call, the Context passed to init is cast to
            // IAppManager, so that Context must implement it or this cast throws.
            if (appManager == null && context != null) {
                appManager = (IAppManager) context;
            }
            //退出用户app
            if (appManager != null) {
                if (needReStart) {
                    appManager.restartApp();
                } else {
                    appManager.exitApp();
                }
            }
            //退出进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    /**
     * 自定义错误处理,收集
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        long gap = 0;
        String ErrorName = getErrorName(ex);
        long time = System.currentTimeMillis();
        String preErrorName = (String) SharedPreferencesUtils.get(context, "pre_error_name", "");
        // The default of 0 makes the first crash's gap the whole epoch time in milliseconds, far
        // above 10 seconds, so the first crash always restarts.
        long preTime = (long) SharedPreferencesUtils.get(context, "pre_error_time", 0L);
        gap = time - preTime;
        // The same short name within 10 seconds counts as a crash loop, e.g. NullPointerException
        // stored at 5000 and again at 12000 gives gap 7000, so the app is closed; the stored
        // record is left unchanged, so later gaps are still measured from the first crash.
        if (ErrorName.equals(preErrorName) && gap < 10 * 1000) {
            needReStart = false;
        } else {
            needReStart = true;
            SharedPreferencesUtils.put(context, "pre_error_name", ErrorName);
            SharedPreferencesUtils.put(context, "pre_error_time", time);
        }
        //使用Toast来显示异常信息
        new Thread() {
            @Override
            public void run() {
                // Toast needs a Looper on the calling thread, so this thread prepares one and then
                // loops until the process is killed.
                Looper.prepare();
                if (context != null) {
                    if (needReStart) {
                        Toast.makeText(context, "很抱歉,程序出现异常,即将重启.", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Toast.makeText(context, "很抱歉,程序短时间内出现重复异常,即将关闭.", Toast.LENGTH_LONG)
                                .show();
                    }
                }
                Looper.loop();
            }
        }.start();
        String crashLog = Log.getStackTraceString(ex);
        // The gap in milliseconds is appended in brackets, so the log shows why restart or close
        // was chosen.
        String errorMsg = needReStart ? "很抱歉,程序出现异常,即将重启." + "[" + gap + "]"
                : "很抱歉,程序短时间内出现重复异常,即将关闭." + "[" + gap + "]";
        LogUtil.e(CrashUtil.class, "\n"
                + errorMsg
                + "\n"
                + "uncaughtException: "
                + crashLog
                + "\n", false, true);

        long timetamp = System.currentTimeMillis();
        // The formatted local time plus the millisecond timestamp keeps file names distinct even
        // for two crashes in the same second.
        String time1 = DateUtil.format(new Date(), "yyyy-MM-dd_HH-mm-ss");
        /*
         * 保存日志文件
         */
        save2SD(ex, time1 + "_" + timetamp);
        return true;
    }

    private void save2SD(Throwable throwable, String time) {
        File dir = new File(PACKAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(PACKAGE_DIR + fileName + time + ".txt");
        PrintStream printStream = null;
        try {
            // A FileNotFoundException is only printed, so a failed write does not stop the restart
            // or exit that follows.
            printStream = new PrintStream(new FileOutputStream(file));
            throwable.printStackTrace(printStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (printStream != null) {
                printStream.close();
            }
        }

    }

    private String getErrorName(Throwable ex) {
        // Removes "java.lang." and keeps the text before the first colon, e.g.
        // "java.lang.IllegalStateException: bad" gives "IllegalStateException", so different
        // messages of one exception type count as the same crash.
        String aExceptionString = ex.toString().trim();
        aExceptionString = aExceptionString.replace("java.lang.", "");
        String[] arr = aExceptionString.split(":");
        if (arr != null && arr.length > 0) {
            return arr[0];
        }
        return "";
    }
}
