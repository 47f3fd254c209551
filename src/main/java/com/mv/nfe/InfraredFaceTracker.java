package com.mv.nfe;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Uses the same asset prefix and directory as InfraredFaceDetector, so both copy the same files
 * into one place.
 */
public class InfraredFaceTracker implements AutoCloseable {
    private static boolean libraryFound;
    private final static String PREFIX_IN_ASSETS = "infrareddetection";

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
    /**
     * Zero means there is no native instance. Most setters, trace and init refuse it, and close
     * skips deallocating it.
     */
    private long nativeHandler;        //for saving native handle pointer


    private final Object lockObj = new Object();


    /**
     * infrared face tracker
     * @param commonConfig common config
     */
    public InfraredFaceTracker(CommonConfig commonConfig) {
        if (!libraryFound)
        {
            throw new RuntimeException("libnfe.so not found.");
        }

        this.allocate();
        this.detectionModelDir = commonConfig.getInfraredDetectionDirPath();
        this.licensePath = commonConfig.getLicencePath();

        // The directory is created here so that init can copy the assets into it.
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
            // Idempotent: a second close returns without deallocating again.
            if (this.nativeHandler == 0) return;
            this.deallocate();
            this.nativeHandler = 0;
        }
    }


    /**
     * init FaceTracker instance with android context
     * @param context Android context
     * @return error code
     */
    public int init(Context context) throws IOException
    {

        if (this.nativeHandler == 0) {
            throw new RuntimeException("native memory has release or not allocate." +
                    "Create FaceDetector instance");
        }

        // Assets must be copied before nativeInit reads the directory. An IOException skips
        // nativeInit.
        FaceEngineUtils.copyAssets(context, PREFIX_IN_ASSETS, this.detectionModelDir);

        return this.nativeInit(this.detectionModelDir, this.licensePath);
    }


    /**
     * set Tracker Args
     * @param maxNumberOfTrackedFailed at least 1
     * @param threshold1 greater than zero
     * @param threshold2 greater than zero
     */
    public void setTrackerArgs(int maxNumberOfTrackedFailed, float threshold1, float threshold2) {
        // At least one is required.
        if (maxNumberOfTrackedFailed < 1) {
            throw new IllegalArgumentException("maxNumberOfTrackedFailed must more than zero");
        }

        // Both thresholds must be strictly positive; zero is rejected.
        if(threshold1 <= 0 || threshold2 <=0){
            throw new IllegalArgumentException("threshold must more than zero");
        }

        this.nativeSetTrackerArgs(maxNumberOfTrackedFailed, threshold1, threshold2);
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

        // 40 is accepted; anything smaller throws.
        if (minTargetSize < 40) {
            throw new IllegalArgumentException("max target number must greater than 63");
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

        // There is no upper bound here, unlike the 1 to 8 range in InfraredFaceDetector.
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
                    "Create FaceDetector instance");
        }

        // 1 is accepted, and there is no upper bound.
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

        // Buffers under 10000 bytes are rejected even when they match the dimensions.
        if (nv21Data == null || nv21Data.length < 10000) {
            throw new IllegalArgumentException("nv21 must not be null");
        }

        // For example, 640x480 needs 640*480*3/2 = 460800 bytes.
        if (nv21Data.length != width * height * 3 / 2) {
            throw  new IllegalArgumentException("not correct image data");
        }

        // Only 0, 90, 180 and 270 are accepted; -90 and 360 fall outside quotients 0 to 3.
        if (orientation % 90 != 0 || (orientation / 90) < 0 || (orientation / 90) > 3){
            throw  new IllegalArgumentException("invalid orientation");
        }

        return this.nativeTrace(nv21Data, width, height, orientation);
    }


    /**
     * allocate memory
     */
    private native void allocate();


    /**
     * free memory
     */
    private native void deallocate();


    /**
     * native init
     * @param detectionModelDir detectionModelDir
     * @param licensePath licensePath
     * @return error code
     */
    private native int nativeInit(String detectionModelDir,  String licensePath);


    /**
     * native setDetectionFrequency
     * @param frequency frequency
     */
    private native void nativeSetDetectionFrequency(int frequency);


    /**
     * native setTrackerArgs
     *
     * @param number max number of tracked failed
     * @param threshold1 threshold1
     * @param threshold2 threshold2
     */
    private native void nativeSetTrackerArgs(int number, float threshold1, float threshold2);


    /**
     * native setMinTargetSize
     *
     * @param size min target size
     */
    private native void nativeSetMinTargetSize(int size);


    /**
     * native setThreadCount
     *
     * @param threadCount thread count
     */
    private native void nativeSetThreadCount(int threadCount);


    /**
     * trace face from nv21
     * @param nv21Data nv21Data
     * @param width width
     * @param height height
     * @param orientation orientation
     * @return Array
     */
    private native ArrayList<Face> nativeTrace(byte[] nv21Data, int width, int height, int orientation);


}
