/*
 * Captures the device log stream from the logcat command into a dated file on a pool thread until
 * told to stop. A single LogcatManager, created lazily through the Holder class, tracks one
 * LogCatchRunnable at a time: writeAllLogcat stops any previous task and starts a new one, and
 * stopWrite sets the current task's flag. LogCollector calls writeAllLogcat during collection and
 * stopWrite from its delayed handler.
 */
package com.dormenix.parameter.collectlog;

import com.dormenix.parameter.util.ExecutorUtil;
import com.dormenix.parameter.util.FileUtils;
import com.dormenix.parameter.util.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description:  logcat 日志收集
 */

public class LogcatManager {

    private static final String TAG = "logCollector";

    private static class Holder {
        private static LogcatManager INSTANCE = new LogcatManager();
    }

    public static LogcatManager getInstance() {
        return Holder.INSTANCE;
    }

    private LogcatManager() {
    }


    private LogCatchRunnable mTask;
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public String writeAllLogcat(String dir) {
        // dir is joined by plain concatenation, so it must end with a separator; for example,
        // logs_temp/ plus logcat_all_yyyy-MM-dd.log.
        String name = "logcat_all_" + simpleDateFormat.format(new Date()) + ".log";
        String savePath = dir + name;
        File logcatFile = new File(savePath);
        FileUtils.checkFileExist(logcatFile.getAbsolutePath());
        if (null != mTask) {
            mTask.stop();
        }
        mTask = new LogCatchRunnable(logcatFile);
        ExecutorUtil.execute(mTask);
        return logcatFile.getAbsolutePath();
    }

    public void stopWrite() {
        if (mTask != null) {
            mTask.stop();
        }
    }


    private static class LogCatchRunnable implements Runnable {

        private File logcatFile;
        /**
         * Volatile because stop is called from another thread; it is checked only after each read
         * returns, so stopping waits for the next chunk of output, which is then dropped without
         * being written.
         */
        private volatile boolean isRunning = true;

        private LogCatchRunnable(File logcatFile) {
            this.logcatFile = logcatFile;

        }

        @Override
        public void run() {
            InputStream inputStream = null;
            RandomAccessFile raf = null;
            try {
                LogUtil.i(TAG, "开始搜集日志:" + logcatFile.getAbsolutePath());
                Runtime.getRuntime().exec("su").destroy();
                inputStream = Runtime.getRuntime().exec("logcat -b all -v time").getInputStream();
                byte[] bt = new byte[1024];
                // Mode rwd writes each chunk's content synchronously to storage, and seeking to
                // the file length before each write appends it, which keeps content from an
                // earlier capture on the same day.
                raf = new RandomAccessFile(logcatFile, "rwd");
                int bytes;
                while (true) {
                    bytes = inputStream.read(bt);
                    if (-1 == bytes || !isRunning) {
                        break;
                    }
                    raf.seek(logcatFile.length());
                    raf.write(bt, 0, bytes);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                LogUtil.e(TAG, e1.toString());
            } finally {
                closeQuietly(raf);
                closeQuietly(inputStream);
            }
        }

        private static void closeQuietly(Closeable c) {
            if (c == null) {
                return;
            }
            try {
                c.close();
            } catch (IOException e) {
                LogUtil.e(TAG, e.toString());
            }
        }

        public void stop() {
            LogUtil.i(TAG, "搜集日志完成");
           isRunning = false;
        }
    }

}
