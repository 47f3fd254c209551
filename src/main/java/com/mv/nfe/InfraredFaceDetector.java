package com.mv.nfe;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Infrared detector built on the "infrareddetection" assets. Create it, init, configure, detect,
 * then close.
 */
public final class InfraredFaceDetector  implements AutoCloseable {
    private static boolean libraryFound;
    private final static String PREFIX_IN_ASSETS = "infrareddetection";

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
    /**
     * The default is single channel, and the constructor sends it to native code so both sides
     * agree before any setter runs.
     */
    private boolean singleChannel = true;
    private final Object lockObj = new Object();


    /**
     * infrared face detector construct method
     *
     * @param commonConfig common config
     */
    public InfraredFaceDetector(CommonConfig commonConfig) {
        if (!libraryFound) {
            throw new RuntimeException("libnfe.so not found.");
        }

        this.allocate();
        this.modelDir = commonConfig.getInfraredDetectionDirPath();
        this.licensePath = commonConfig.getLicencePath();

        FaceEngineUtils.createDir(this.modelDir);

        // Keeps the native channel mode equal to this field, which detect(nv21) also passes on
        // every call.
        this.nativeSetSingleChannel(this.singleChannel);
    }


    /**
     * init FaceDetector instance with context
     *
     * @param context Android context
     * @return error code
     */
    public int init(Context context) throws IOException {

        if (this.nativeHandler == 0) {
            throw new RuntimeException("native memory has release or not allocate." +
                    "Create FaceDetector instance");
        }

        // A missing license file throws here, before any asset copy or native init.
        File licenseFile = new File(this.licensePath);
        if (!licenseFile.exists()) {
            throw new RuntimeException(String.format("file %s not exist", this.licensePath));
        }

        // Assets must be in modelDir before nativeInit reads it.
        FaceEngineUtils.copyAssets(context, PREFIX_IN_ASSETS, this.modelDir);

        return this.nativeInit(this.modelDir, this.licensePath);
    }

    /**
     * set min face size
     *
     * @param minFaceSize at least 24
     */
    public void setMinFaceSize(int minFaceSize) {
        // 24 is accepted; anything smaller throws.
        if (minFaceSize < 24) {
            throw new IllegalArgumentException("min face size must greater than 24");
        }

        this.nativeSetMinFaceSize(minFaceSize);
    }


    /**
     * set input channel
     *
     * @param singleChannel true for single channel input
     */
    public void setSingleChannel(boolean singleChannel) {
        this.singleChannel = singleChannel;

        this.nativeSetSingleChannel(this.singleChannel);
    }

    /**
     * set thread number
     *
     * @param threadCount: 1~8
     */
    public void setThreadCount(int threadCount) {
        // Accepted values are 1 to 8 inclusive.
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

        // Only ARGB_8888 is accepted. Other configs throw instead of being converted.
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

        // Buffers under 10000 bytes are rejected even when they match the dimensions.
        if (nv21Data == null || nv21Data.length < 10000) {
            throw new IllegalArgumentException("nv21 must not be null");
        }

        // For example, 640x480 needs 640*480*3/2 = 460800 bytes.
        if (nv21Data.length != width * height * 3 / 2) {
            throw new IllegalArgumentException("not correct image data");
        }

        // Only 0, 90, 180 and 270 are accepted.
        if (orientation % 90 != 0 || (orientation / 90) < 0 || (orientation / 90) > 3) {
            throw new IllegalArgumentException("invalid orientation");
        }

        // The current singleChannel is passed on each call, so a change made by setSingleChannel
        // applies to the next frame.
        return this.nativeDetect1(nv21Data, width, height, orientation, this.singleChannel);
    }

    /**
     * set Threshold
     *
     * @param threshold1 threshold1
     * @param threshold2 threshold2
     * @param threshold3 threshold3
     */
    public void setThreshold(float threshold1, float threshold2, float threshold3) {
        // The three values are forwarded without range checks.
        this.nativeSetThreshold(threshold1, threshold2, threshold3);
    }


    /**
     * release resource
     *
     * @throws Exception
     */
    @Override
    public void close() throws Exception {
        // Idempotent: once the handle is zero, further calls return immediately.
        synchronized (lockObj) {
            if (this.nativeHandler == 0) {
                return;
            }
            this.deallocate();
            this.nativeHandler = 0;
        }
    }


    /**
     * allocate memory
     */
    private native void allocate();


    /**
     * deallocate memory
     */
    private native void deallocate();


    /**
     * native init
     *
     * @param modelDir    model path
     * @param licensePath license path
     * @return error code
     */
    private native int nativeInit(String modelDir, String licensePath);


    /**
     * native setMinFaceSize
     *
     * @param minFaceSize min face size
     */
    private native void nativeSetMinFaceSize(int minFaceSize);


    /**
     * native setSingleChannel
     *
     * @param singleChannel bool
     */
    private native void nativeSetSingleChannel(boolean singleChannel);


    /**
     * native setThreadCount
     *
     * @param threadCount thread count
     */
    private native void nativeSetThreadCount(int threadCount);


    /**
     * detect Face from bitmap
     *
     * @param inBitmap inBitmap
     * @return Face Array
     */
    private native ArrayList<Face> nativeDetect(Bitmap inBitmap);

    /**
     * detect Face from nv21
     *
     * @param nv21Data     nv21Data
     * @param width        width
     * @param height       height
     * @param orientation  orientation
     * @param isSingleChan isSingleChan
     * @return Face Array
     */
    private native ArrayList<Face> nativeDetect1(byte[] nv21Data, int width, int height,
                                                 int orientation, boolean isSingleChan);


    /**
     * native setThreshold
     *
     * @param threshold1 threshold1
     * @param threshold2 threshold2
     * @param threshold3 threshold3
     */
    private native void nativeSetThreshold(float threshold1, float threshold2, float threshold3);
}
