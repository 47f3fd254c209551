package com.mv.nfe;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Face detector built on the "detection" assets. Create it, init, configure, detect, then close.
 * Faces come largest first, each with its box and five landmarks.
 */
public final class FaceDetector implements AutoCloseable {
    private static boolean libraryFound;
    private final static String PREFIX_IN_ASSETS = "detection";

    static {
        try {
            System.loadLibrary("nfe");
            libraryFound = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            libraryFound = false;
        }
    }

    private String modelDir, licensePath;       //model path and license path
    private long nativeHandler;        //for saving native handle pointer
    private final Object lockObj = new Object();


    /**
     * face detector construct method
     *
     * @param commonConfig common config
     */
    public FaceDetector(CommonConfig commonConfig) {
        if (!libraryFound) {
            throw new RuntimeException("libnfe.so not found.");
        }

        this.allocate();
        this.modelDir = commonConfig.getDetectionDirPath();
        this.licensePath = commonConfig.getLicencePath();

        FaceEngineUtils.createDir(this.modelDir);
    }


    /**
     * init FaceDetector instance with context
     *
     * @param context Android context
     * @return error code, 1 when the licence is accepted
     */
    public int init(Context context) throws IOException {

        if (this.nativeHandler == 0) {
            throw new RuntimeException("native memory has release or not allocate." +
                    "Create FaceDetector instance");
        }

        File licenseFile = new File(this.licensePath);
        if (!licenseFile.exists()) {
            throw new RuntimeException(String.format("file %s not exist", this.licensePath));
        }

        FaceEngineUtils.copyAssets(context, PREFIX_IN_ASSETS, this.modelDir);

        return this.nativeInit(this.modelDir, this.licensePath);
    }

    /**
     * set min face size
     *
     * @param minFaceSize at least 24
     */
    public void setMinFaceSize(int minFaceSize) {
        if (minFaceSize < 24) {
            throw new IllegalArgumentException("min face size must greater than 24");
        }

        this.nativeSetMinFaceSize(minFaceSize);
    }

    /**
     * set thread number
     *
     * @param threadCount: 1~8
     */
    public void setThreadCount(int threadCount) {
        if (threadCount < 1) {
            throw new IllegalArgumentException("thread count must big than zero");
        }

        if (threadCount > 8) {
            throw new IllegalArgumentException("thread count must less than nine");
        }

        this.nativeSetThreadCount(threadCount);
    }


    /**
     * detect face from bitmap
     *
     * @param inBitmap Bitmap
     * @return Face Array
     */
    public ArrayList<Face> detect(Bitmap inBitmap) {
        if (this.nativeHandler == 0) {
            throw new RuntimeException("native memory is not allocate.");
        }

        if (inBitmap == null || inBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("bitmap is invalid.");
        }

        return this.nativeDetect(inBitmap);
    }

    /**
     * detect face from nv21 image data
     *
     * @param nv21Data    nv21 image data
     * @param width       image width
     * @param height      image height
     * @param orientation image orientation
     * @return Face Array
     */
    public ArrayList<Face> detect(byte[] nv21Data, int width, int height, int orientation) {
        if (this.nativeHandler == 0) {
            throw new RuntimeException("native memory is not allocate.");
        }

        if (nv21Data == null || nv21Data.length < 10000) {
            throw new IllegalArgumentException("nv21 must not be null");
        }

        if (nv21Data.length != width * height * 3 / 2) {
            throw new IllegalArgumentException("not correct image data");
        }

        if (orientation % 90 != 0 || (orientation / 90) < 0 || (orientation / 90) > 3) {
            throw new IllegalArgumentException("invalid orientation");
        }

        return this.nativeDetect1(nv21Data, width, height, orientation);
    }

    /**
     * set Threshold
     *
     * @param threshold1 threshold1
     * @param threshold2 threshold2
     * @param threshold3 threshold3, the least share of its box a face must fill
     */
    public void setThreshold(float threshold1, float threshold2, float threshold3) {
        this.nativeSetThreshold(threshold1, threshold2, threshold3);
    }


    /**
     * release resource
     */
    @Override
    public void close() {
        synchronized (lockObj) {
            if (this.nativeHandler == 0) {
                return;
            }
            this.deallocate();
            this.nativeHandler = 0;
        }
    }


    private native void allocate();

    private native void deallocate();

    private native int nativeInit(String modelDir, String licensePath);

    private native void nativeSetMinFaceSize(int minFaceSize);

    private native void nativeSetThreadCount(int threadCount);

    private native ArrayList<Face> nativeDetect(Bitmap inBitmap);

    private native ArrayList<Face> nativeDetect1(byte[] nv21Data, int width, int height,
                                                 int orientation);

    private native void nativeSetThreshold(float threshold1, float threshold2, float threshold3);
}
