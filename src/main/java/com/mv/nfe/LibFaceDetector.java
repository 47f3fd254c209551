/*
 * Combines two face detectors behind one interface. init checks the licence file, copies the
 * bundled assets, initialises a FaceDetector and then a LibFaceDetector2, and tunes the first one.
 * detect runs the first detector and falls back to the second only when the first finds no faces.
 * The class also allocates and frees its own native memory, whose handle gates init and detect.
 */
package com.mv.nfe;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 检测图片中的人脸区域
 *
 */
public final class LibFaceDetector implements Closeable {
    private static final String TAG = "lib-detector";
    private static final String PREFIX_IN_ASSETS = "libdetection";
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
    private String modelDir;
    private String licensePath;
    private long nativeHandler;
    /**
     * Fallback detector, built from the same config and closed together with detector.
     */
    private LibFaceDetector2 hardDetector;
    private FaceDetector detector;

    /**
     * 构造检测器
     * @param config CommonConfig
     */
    public LibFaceDetector(CommonConfig config) {
        if (!libraryFound)
            throw new RuntimeException("libnfe.so not found.");
        lockObj = new Object();
        allocate();
        modelDir = config.getLibDetectionDirPath();
        licensePath = config.getLicencePath();
        detector = new FaceDetector(config);
        hardDetector = new LibFaceDetector2(config);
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

        // The licence file must exist before any asset copy or detector init is attempted.
        if (!new File(licensePath).exists()) {
            throw new RuntimeException(String.format("file %s not exist", licensePath));
        }

        FaceEngineUtils.copyAssets(context, PREFIX_IN_ASSETS, modelDir);
        int detectorCode =  detector.init(context);
        // Any code other than 1 throws here, so the fallback detector is never initialised after a
        // failed primary init.
        if (detectorCode != 1)throw new RuntimeException("FaceDetector init failed. code :"+detectorCode);
        // Minimum face size and the three thresholds are applied only after the primary init has
        // succeeded.
        detector.setMinFaceSize(48);
        detector.setThreshold(0.19f, 0.29f, 0.63f);
        int hardDetectorCode = hardDetector.init(context);
        if (hardDetectorCode != 1)throw new RuntimeException("Hard FaceDetector init failed. code :"+hardDetectorCode);
        // Reaching this line means the code was 1, so init either returns 1 or throws.
        return hardDetectorCode;
    }

    /**
     * 传入一张ARGB_8888图像进行检测，未检测到人脸时改用第二个检测器
     * @param bitmap Bitmap
     * @return List<Face>
     */
    public ArrayList<Face> detect(final Bitmap bitmap) {
        if (nativeHandler == 0)
            throw new RuntimeException("native memory is not allocate.");

        if (bitmap == null || bitmap.getConfig() != Bitmap.Config.ARGB_8888){
            throw new IllegalArgumentException("bitmap is invalid.");
        }
        ArrayList<Face> faces = detector.detect(bitmap);
        // A null or empty list from the primary detector triggers the fallback, and the fallback's
        // result is returned unchanged.
        if (faces != null && faces.size()>0) {
            return faces;
        } else {
            faces = hardDetector.detect(bitmap);
        }
        return faces;
    }

    /**
     * 释放native内存
     */
    @Override
    public void close() {
        synchronized (lockObj) {
            // An instance that is already released returns here, so a second close does not reach
            // the two inner detectors.
            if (nativeHandler == 0)
                return;
            deallocate();
            nativeHandler = 0;
        }
        // The inner detectors are closed after this class's own native memory is freed, outside
        // the lock.
        detector.close();
        hardDetector.close();

    }

    private native void allocate();

    private native void deallocate();

    private native int nativeInit(String modelDir, String licensePath);

    private native ArrayList<Face> nativeDetect(final Bitmap bitmap);
}
