/*
 * Runs a single native face detector. The constructor allocates native memory and creates the
 * model directory. init checks the licence file, copies the libdetection2 assets and licenses the
 * native engine, and detect returns the native face list for an ARGB_8888 Bitmap. close releases
 * the native memory once, after which init and detect throw.
 */
package com.mv.nfe;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LibFaceDetector2 implements Closeable {
    private static boolean libraryFound;
    private static final String PREFIX_IN_ASSETS = "libdetection2";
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
    private String modelDir;
    private String licensePath;
    private long nativeHandler;

    /**
     * 构造检测器
     * @param config CommonConfig
     */
    public LibFaceDetector2(CommonConfig config) {
        // A failed library load is reported here, not from the static block, which only records
        // it.
        if (!libraryFound)
            throw new RuntimeException("libnfe.so not found.");
        lockObj = new Object();
        allocate();
        modelDir = config.getLibDetection2DirPath();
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

        // Checked before copying assets, so a missing licence fails with its path in the message.
        if (!new File(licensePath).exists()) {
            throw new RuntimeException(String.format("file %s not exist", licensePath));
        }

        FaceEngineUtils.copyAssets(context, PREFIX_IN_ASSETS, modelDir);
        // The native result code is returned unchanged; LibFaceDetector treats any value other
        // than 1 as failure.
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

        if (bitmap == null || bitmap.getConfig() != Bitmap.Config.ARGB_8888){
            throw new IllegalArgumentException("bitmap is invalid.");
        }

        // The list comes straight from native code, with no copy or filtering done here.
        return nativeDetect(bitmap);
    }

    /**
     * 释放native内存
     */
    @Override
    public void close() {
        synchronized (lockObj) {
            // A zero handle means the instance is already closed, and returning keeps repeated
            // close calls from freeing twice.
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
