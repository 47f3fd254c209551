/*
 * Runs a native face detector on ARGB_8888 Bitmaps, using the ssd assets. The constructor
 * allocates native memory and creates the model directory. init checks the licence file, copies
 * the assets and licenses the engine, and detect returns the native face list. detect and close
 * share lockObj, so the native memory cannot be freed while a detection is running.
 */
package com.mv.nfe;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SsdDetector implements Closeable {
    private static final String PREFIX_IN_ASSETS = "ssd";
    private static boolean libraryFound;

    static {
        try {
            System.loadLibrary("nfe");
            libraryFound = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            libraryFound = false;
        }
    }

    private final Object lockObj;
    private String modelDir;
    private String licensePath;
    private long nativeHandler;

    /**
     * 构造检测器
     * @param config CommonConfig
     */
    public SsdDetector(CommonConfig config) {
        // The load result recorded by the static block is turned into a RuntimeException here.
        if (!libraryFound)
            throw new RuntimeException("libnfe.so not found.");
        lockObj = new Object();
        allocate();
        modelDir = config.getSsdDirPath();
        licensePath = config.getLicencePath();
        FaceEngineUtils.createDir(modelDir);
    }

    /**
     * 初始化模型文件并授权人脸检测器
     * @param context  Context
     * @return 1->授权成功 其他->失败
     * @throws IOException
     */
    public int init(Context context) throws IOException {
        if (nativeHandler == 0)
            throw new RuntimeException("native memory has release or not allocate.Create FaceDetector instance");

        // The licence file is checked before copying assets, so a missing licence fails with its
        // path in the message.
        if (!new File(licensePath).exists()) {
            throw new RuntimeException(String.format("file %s not exist", licensePath));
        }

        FaceEngineUtils.copyAssets(context, PREFIX_IN_ASSETS, modelDir);
        // Returns the native code unchanged; the doc comment marks 1 as success.
        return nativeInit(modelDir, licensePath);
    }

    /**
     * 传入一张ARGB_8888图像进行检测
     * @param bitmap Bitmap
     * @return List<Face>
     */
    public ArrayList<Face> detect(final Bitmap bitmap) {
        if (nativeHandler == 0)
            throw new RuntimeException("native memory is not allocate.");

        // Argument checks run outside the lock; only the native call is serialised.
        if (bitmap == null || bitmap.getConfig() != Bitmap.Config.ARGB_8888){
            throw new IllegalArgumentException("bitmap is invalid.");
        }

        synchronized (lockObj) {
            // Re-checked under the lock because close may have released the handle after the first
            // check and before this thread got the lock.
            if (nativeHandler == 0)
                throw new RuntimeException("native memory is not allocate.");
            return nativeDetect(bitmap);
        }
    }

    /**
     * 释放native内存
     */
    @Override
    public void close() {
        synchronized (lockObj) {
            // Zero means the detector is already closed; returning stops a second close from
            // freeing the memory twice.
            if (nativeHandler == 0)
                return;
            deallocate();
            nativeHandler = 0;
        }
    }

    private native void allocate();

    private native void deallocate();

    private native int nativeInit(String modelDir, String licensePath);

    private native ArrayList<Face> nativeDetect(final Bitmap bitmap);
}
