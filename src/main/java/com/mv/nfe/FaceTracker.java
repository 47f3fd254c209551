package com.mv.nfe;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Face tracker on the same "detection" assets and directory as FaceDetector. A face keeps its id
 * from frame to frame while its box overlaps the one of the frame before.
 */
public class FaceTracker implements AutoCloseable {
    private static boolean libraryFound;
    private final static String PREFIX_IN_ASSETS = "detection";

    static
    {
        try
        {
            System.loadLibrary("nfe");
            libraryFound = true;
        }
        catch (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
            libraryFound = false;
        }
    }

    private String detectionModelDir, licensePath;//model path and license path
    private long nativeHandler;        //for saving native handle pointer


    private final Object lockObj = new Object();


    /**
     * face tracker
     * @param commonConfig common config
     */
    public FaceTracker(CommonConfig commonConfig) {
        if (!libraryFound)
        {
            throw new RuntimeException("libnfe.so not found.");
        }

        this.allocate();
        this.detectionModelDir = commonConfig.getDetectionDirPath();
        this.licensePath = commonConfig.getLicencePath();

        FaceEngineUtils.createDir(this.detectionModelDir);
    }

    /**
     * release resource
     * @throws Exception Exception
     */
    @Override
    public void close() throws Exception
    {
        synchronized (lockObj)
        {
            if (this.nativeHandler == 0) return;
            this.deallocate();
            this.nativeHandler = 0;
        }
    }


    /**
     * init FaceTracker instance with android context
     * @param context Android context
     * @return error code, 1 when the licence is accepted
     */
    public int init(Context context) throws IOException
    {

        if (this.nativeHandler == 0) {
            throw new RuntimeException("native memory has release or not allocate." +
                    "Create FaceTracker instance");
        }

        FaceEngineUtils.copyAssets(context, PREFIX_IN_ASSETS, this.detectionModelDir);

        return this.nativeInit(this.detectionModelDir, this.licensePath);
    }


    /**
     * set Min Target Size
     * @param minTargetSize at least 40
     */
    public void setMinTargetSize(int minTargetSize) {
        if (this.nativeHandler == 0)
        {
            throw new RuntimeException("native memory is not allocate.");
        }

        if (minTargetSize < 40) {
            throw new IllegalArgumentException("min target size must greater than 40");
        }

        this.nativeSetMinTargetSize(minTargetSize);
    }


    /**
     * set thread number
     * @param threadCount thread count
     */
    public void setThreadCount(int threadCount) {
        if (this.nativeHandler == 0)
        {
            throw new RuntimeException("native memory is not allocate.");
        }

        if (threadCount < 1) {
            throw new IllegalArgumentException("thread number must greater than zero");
        }

        this.nativeSetThreadCount(threadCount);
    }


    /**
     * set detection frequency
     * @param frequency at least 1
     */
    public void setDetectionFrequency(int frequency) {
        if (this.nativeHandler == 0) {
            throw new RuntimeException("native memory has release or not allocate." +
                    "Create FaceTracker instance");
        }

        if (frequency < 1) {
            throw new IllegalArgumentException("frequency must greater than zero");
        }

        this.nativeSetDetectionFrequency(frequency);
    }


    /**
     * trace face from nv21 image data
     * @param nv21Data nv21Data
     * @param width width
     * @param height height
     * @param orientation orientation
     * @return Face Array
     */
    public ArrayList<Face> trace(byte[] nv21Data, int width, int height, int orientation) {
        if (this.nativeHandler == 0) {
            throw new RuntimeException("native memory is not allocate.");
        }

        if (nv21Data == null || nv21Data.length < 10000) {
            throw new IllegalArgumentException("nv21 must not be null");
        }

        if (nv21Data.length != width * height * 3 / 2) {
            throw  new IllegalArgumentException("not correct image data");
        }

        if (orientation % 90 != 0 || (orientation / 90) < 0 || (orientation / 90) > 3){
            throw  new IllegalArgumentException("invalid orientation");
        }

        return this.nativeTrace(nv21Data, width, height, orientation);
    }


    private native void allocate();

    private native void deallocate();

    private native int nativeInit(String detectionModelDir,  String licensePath);

    private native void nativeSetDetectionFrequency(int frequency);

    private native void nativeSetMinTargetSize(int size);

    private native void nativeSetThreadCount(int threadCount);

    private native ArrayList<Face> nativeTrace(byte[] nv21Data, int width, int height, int orientation);
}
