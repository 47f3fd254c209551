/*
 * File helpers for log collection: creating folders and files under /sdcard/DeviceMonitorLog/,
 * measuring a file or folder in megabytes, deleting trees, copying files, and naming and matching
 * daily logs of the form logfile-yyyy-MM-dd.log. getLogFileName produces names that
 * validateLogFile accepts, and getFileNameWithoutExtension reduces them back to the date part.
 * Size checks recurse through getFileSizes into getFileSize.
 */
package com.dormenix.parameter.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class FileUtils {
    public static final String TAG = "LogCollector";

    /**
     * A plain file at the path is deleted first so the directory can be made; mkdirs also returns
     * false when the directory already exists, so the failure message appears for an existing
     * folder too.
     */
    public static void checkFileDirectoryExist(String dir) {
        File file = new File(dir);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
        }

        if (file.mkdirs()) {
            LogUtil.d(TAG, "Create log folder success!");
        } else {
            LogUtil.i(TAG, "Create log folder failed!");
        }

    }

    /**
     * Returns a fresh empty file because any existing one is deleted before createNewFile; if
     * creation fails, the File object is still returned.
     */
    public static File checkFileExist(String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        boolean isCreate = false;

        try {
            isCreate = f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "创建log日志文件失败");
        }
        if (isCreate) {
            LogUtil.d(TAG, "Create log file success!");
        } else {
            LogUtil.i(TAG, "Create log file failed!");
        }
        return f;
    }

    /**
     * Depth-first: children are removed before the folder itself, since File.delete fails on a
     * non-empty directory; a null listing leaves the folder in place.
     */
    public static void deleteDirectory(File folder) {
        if (folder.exists()) {
            if (folder.isDirectory()) {
                File[] files = folder.listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    if (file.isDirectory()) {
                        // call recursive to delete.
                        deleteDirectory(file);
                    } else {
                        // delete file.
                        file.delete();
                    }
                }
            }
            // delete empty folder.
            folder.delete();
        }
    }

    public static double checkLogSize(String filePath) {
        File logFolder = new File(filePath);
        long size = 0;
        try {
            if (logFolder.isDirectory()) {
                size = getFileSizes(logFolder);
            } else {
                size = getFileSize(logFolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rounds to two decimals, e.g. 1572864 bytes / 1048576 = 1.5, formatted "1.50" and parsed
        // back to 1.5; Locale.US forces a "." separator so Double.valueOf can parse it, and an
        // error while measuring leaves 0.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        // 返回MB为单位
        return Double.valueOf(df.format((double) size / (1024 * 1024)));
    }

    /**
     * 取得文件大小
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis;
            fis = new FileInputStream(f);
            try {
                // available() on an unread FileInputStream gives the remaining bytes of the file
                // as an int, so each file's figure is bounded by Integer.MAX_VALUE.
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            // A missing file is created empty and counted as 0 bytes.
            f.createNewFile();
        }
        return size;
    }

    /**
     * 取得文件夹大小
     */
    public static long getFileSizes(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        if (flist == null)
            return 0;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * For log names, everything up to the first "-" is dropped and the rest is cut at the first
     * ".", so "logfile-yyyy-MM-dd.log" becomes "yyyy-MM-dd"; a name with no "." after index 0 is
     * kept whole from start.
     */
    public static String getFileNameWithoutExtension(String fileName) {
        int start = 0;
        if (fileName.contains("logfile")) {
            start = fileName.indexOf("-") + 1;
        }
        int end = fileName.indexOf(".");
        return fileName.substring(start, end > 0 ? end : fileName.length());
    }

    private static Pattern LOG_FILE_PATTERN = Pattern
            .compile("logfile-(\\d){4}-(\\d){2}-(\\d){2}.log");

    /**
     * find() matches anywhere in the name, so text before or after "logfile-yyyy-MM-dd.log" is
     * still accepted.
     */
    public static boolean validateLogFile(String fileName) {
        return LOG_FILE_PATTERN.matcher(fileName).find();
    }

    public static String getLogDir(String tag) {
        String base = "/sdcard/DeviceMonitorLog/";
        FileUtils.checkFileDirectoryExist(base);
        // base already ends in "/" and File.separator adds another, e.g. tag "cam" gives
        // "/sdcard/DeviceMonitorLog//cam/", which the file system reads as a single separator.
        String path = base + File.separator + tag + File.separator;
        FileUtils.checkFileDirectoryExist(path);
        return path;
    }

    public static String getLogCacheDir() {
        String base = "/sdcard/DeviceMonitorLog/";
        FileUtils.checkFileDirectoryExist(base);
        // Unlike getLogDir, this path has no trailing separator, so callers must add one before
        // appending a file name.
        String path = base + File.separator + "cache";
        FileUtils.checkFileDirectoryExist(path);
        return path;
    }

    public static String getLogFileName() {
        String time = DateUtil.format(new Date(), "yyyy-MM-dd");
        return "logfile" + "-" + time + ".log";
    }

    /**
     * Copies in 1 KB chunks and overwrites the target; returns false for a missing source or any
     * IOException, and the finally block closes both streams in either case.
     */
    public static boolean fileCopy(String srcFilePath, String targetPath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File srcFile = new File(srcFilePath);
            if (!srcFile.exists()) {
                return false;
            }
            fis = new FileInputStream(srcFile);
            byte[] b = new byte[1024];
            fos = new FileOutputStream(new File(targetPath));
            int len;
            while ((len = fis.read(b)) != -1) {
                fos.write(b, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
