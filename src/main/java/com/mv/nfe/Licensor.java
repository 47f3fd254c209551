/*
 * Holds native memory for device licensing and reports device information. The constructor checks
 * the native library, allocates native memory and makes sure the engine and auth directories
 * exist. getInfo returns a DeviceInfo built by native code, and close frees the native memory
 * once.
 */
package com.mv.nfe;

import android.os.Build;

import java.io.File;

public final class Licensor implements AutoCloseable {
    private static boolean libraryFound;
    static {
        try {
            System.loadLibrary("nfe");
            libraryFound = true;
        } catch (UnsatisfiedLinkError e) {
            libraryFound = false;
            e.printStackTrace();
        }
    }

    private final Object lockObj;
    private CommonConfig config;
    private String deviceInfoPath;
    private String authDirPath;

    private long nativeHandler;

    /**
     * 该构造实例只是分配native内存并创建所需目录，用以后续生成设备码授权
     *
     * @param config CommonConfig
     */

    public Licensor(CommonConfig config) {
        if (!libraryFound)
            throw new RuntimeException("libauth.so not found.");

        // Checked before allocating, so a null config does not leave native memory allocated.
        if (config == null)
            throw new NullPointerException("CommonConfig is null");

        lockObj = new Object();
        allocate();
        // config must be stored before createDirs runs, because createDirs reads its paths.
        this.config = config;
        createDirs();

        this.authDirPath = config.getAuthDirPath();
        this.deviceInfoPath = config.getDeviceInfoPath();
    }

    private void createDirs() {

        // mkdir creates only the last path element, so the parent of each directory must already
        // exist; the engine directory is made before the auth directory.
        File engineDir = new File(config.getEngineDirPath());
        boolean result = engineDir.exists();
        if (!result)
            result = engineDir.mkdir();
        // A failed mkdir is ignored when the path is a directory anyway, for example one created
        // between the exists check and mkdir.
        if (!result && !engineDir.isDirectory())
            throw new RuntimeException(String.format("create dir -> %s failed.", engineDir.getAbsolutePath()));

        File authDir = new File(config.getAuthDirPath());
        result = authDir.exists();
        if (!result) result = authDir.mkdir();
        if (!result && !authDir.isDirectory())
            throw new RuntimeException(String.format("create dir -> %s failed.", authDir.getAbsolutePath()));
    }

    /**
     * 释放native内存
     */
    @Override
    public void close() throws Exception {
        synchronized (lockObj) {
            // A zero handle means the memory is already released, so repeated close calls do
            // nothing.
            if (nativeHandler == 0)
                return;

            deallocate();
            nativeHandler = 0;
        }
    }

    /**
     * 获取serial number
     *
     * @return Build.SERIAL
     */
    private static String getSerialNo() {
        return Build.SERIAL;
    }

    /**
     * 分配native内存
     */
    private native void allocate();

    private native void deallocate();

    /**
     * native层返回DeviceInfo
     *
     * @return DeviceInfo
     */
    public native DeviceInfo getInfo();

}
