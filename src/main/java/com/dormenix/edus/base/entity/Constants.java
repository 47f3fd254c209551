/*
 * Shared constants and process-wide settings: time units in milliseconds, paging and upload
 * limits, paths under external storage, camera preview and orientation values, and the device
 * serial, which is read once when the class loads.
 */
package com.dormenix.edus.base.entity;

import android.os.Build;
import android.os.Environment;

import com.dormenix.parameter.util.LogUtil;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 常量
 */
public class Constants {

    public static final int FILE_SIZE = 1024;
    //上传文件大小
    public static final int UPLOADFILESIZE = 55;

    public static final int LIMIT = 20;
    public static final int UPLOAD_LIMIT = 10;
    public static final int SECOND = 1000;
    public static final int FIVE_SECOND = 5 * 1000;
    public static final int MINIUTE = 60 * 1000;
    public static final int HOUR = 60 * 60 * 1000;
    /**
     * DAY is 86,400,000 ms, which still fits in an int whose maximum is about 2.1 billion.
     */
    public static final int DAY = 24 * 60 * 60 * 1000;

    //获取设备序列号
    public static final String CLIENT_ID = getSerialNumber();
    //外部存储路径
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    //崩溃文件路径
    public static final String CRASH_PATH = SD_PATH + "DeviceMonitorCrash" + File.separator;
    //日志文件路径
    public static final String LOG_PATH = SD_PATH + "DeviceMonitorLog" + File.separator;
    //同步的旧路径
    public static final String OLD_SYNC_PATH = SD_PATH + "MINI";
    //人脸的旧路径
    public static final String OLD_FACE_PATH = SD_PATH + "FACE";


    //校准时间与服务器时间的时间差（ms）
    public static long TIME_DIFFERENCE = 0;

    // 相机预览宽度和高度
    public static int CAMERA_PREVIEW_WIDTH = 640;
    /**
     * Preview size defaults to 640×480, and like the orientation fields below it is a mutable
     * static, not a constant.
     */
    public static int CAMERA_PREVIEW_HEIGHT = 480;

    //识别图像选择方向
    public static int RECOGNIZE_ORIENTATION = 0;
    //Camera显示方向
    public static int CAMERA_DISPLAY_ORIENTATION = 0;

    public static boolean isDownloadActivityDestroy = true;

    public static boolean isSpeckEngineEnable = false;


    /**
     * 获取设备的序列号，读取失败时返回空字符串
     */
    public static String getSerialNumber() {
        // Stays at this initial value when any branch below throws, because the catch only logs.
        String serial = "";
        try {
            // From Android P onward Build.getSerial() is used, which needs the READ_PHONE_STATE
            // permission and otherwise throws SecurityException, caught below. Only versions above
            // N read the Build.SERIAL field, so N itself and older versions fall through to the
            // reflection branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                serial = Build.getSerial();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                serial = Build.SERIAL;
            } else {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                // SystemProperties.get is static, so the receiver passed to invoke is ignored and
                // only ro.serialno matters.
                serial = (String) get.invoke(c, "ro.serialno");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("e", "读取设备序列号异常：" + e.toString());
        }
        return serial;
    }
}
