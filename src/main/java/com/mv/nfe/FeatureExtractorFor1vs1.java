/*
 * Same native lifecycle as the general feature extractor, but for one-to-one comparison. The
 * constructor allocates the native handle and creates the directory from getOneVsOneDir, init
 * copies the "compare" assets there and loads them with the license, and extract produces feature
 * vectors from ARGB_8888 bitmaps or NV21 frames. compareFeature scores two equal-length vectors
 * against the three levels of this class's own Parameters, while getDistance passes them to native
 * code without levels. close resets nativeHandler to zero, after which init and the NV21 extract
 * throw.
 */
package com.mv.nfe;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;

public final class FeatureExtractorFor1vs1  implements AutoCloseable {
    private final static String TAG = "FeatureExtractorFor1vs1";

    private Parameters parameters;
    /**
     * Written only by the static block; the constructor throws a RuntimeException when it is
     * false.
     */
    private static boolean libraryFound;
    /**
     * Asset prefix copied by init, distinct from the general extractor's so that each instance
     * loads its own models.
     */
    private final static String PREFIX_IN_ASSETS = "compare";

    static {
        try {
            System.loadLibrary("nfe");
            libraryFound = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            libraryFound = false;
        }
    }
    private String modelDir, licensePath;

    private long nativeHandler;
    private final Object lockObj = new Object();

    /**
     * framework construct method
     *
     */
    public FeatureExtractorFor1vs1(CommonConfig commonConfig) {
        // Checked before allocate, which is native and would otherwise fail with
        // UnsatisfiedLinkError.
        if (!libraryFound) {
            throw new RuntimeException("libnfe.so not found.");
        }

        this.allocate();
        this.modelDir = commonConfig.getOneVsOneDir();
        this.licensePath = commonConfig.getLicencePath();

        // The directory must exist before init copies the assets into it.
        FaceEngineUtils.createDir(this.modelDir);

        this.parameters = new FeatureExtractorFor1vs1.Parameters();
    }


    /**
     * release resource
     * @throws Exception
     */
    @Override
    public void close() throws Exception {
        // Under the lock, a second close sees zero and returns, so deallocate runs once per
        // instance.
        synchronized (lockObj) {
            if (this.nativeHandler == 0) return;
            this.deallocate();
            this.nativeHandler = 0;
        }
    }

    /**
     * init FeatureExtractorFor1vs1 instance with context
     * @param context Context
     * @return error code
     */
    public int init(Context context) throws IOException {
        // A closed or unallocated instance is rejected here, before any asset copying.
        if (this.nativeHandler == 0) {
            throw new RuntimeException("native memory has release or not allocate." +
                    "Create FeatureExtractor instance");
        }

        FaceEngineUtils.copyAssets(context, PREFIX_IN_ASSETS, this.modelDir);

        // Returns the native init error code as is; callers interpret it.
        return this.nativeInit(this.modelDir, this.licensePath);
    }


    /**
     * get runtime Parameters
     * @return FeatureExtractorFor1vs1.Parameters
     */
    public FeatureExtractorFor1vs1.Parameters getParameters() {
        return parameters;
    }

    /**
     * set runtime FeatureExtractorFor1vs1.Parameters
     * @param parameters FeatureExtractorFor1vs1.Parameters
     */
    public void setParameters(FeatureExtractorFor1vs1.Parameters parameters) {
        // A null accepted here makes compareFeature throw NullPointerException when it reads the
        // levels.
        this.parameters = parameters;
    }


    /**
     * extract feature by bitmap
     * @param bitmap bitmap
     * @param landmark landmark
     * @param isomorphic isomorphic
     * @return float array
     */
    public float[] extract(final Bitmap bitmap, int[] landmark, int isomorphic) {
        // Invalid landmarks or bitmaps are logged and return null; only a 10-element landmark
        // array and an ARGB_8888 bitmap reach native code.
        if (landmark == null || landmark.length != 10) {
            Log.w(TAG, "landmark is invalid.");
            return null;
        }

        if (bitmap == null || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Log.w(TAG, "bitmap is invalid.");
            return null;
        }

        return this.nativeExtract(bitmap, landmark, isomorphic);
    }


    /**
     * extract feature by nv21 image data
     * @param nv21Data nv21Data
     * @param width width
     * @param height height
     * @param orientation orientation
     * @param landmark landmark
     * @param isomorphic isomorphic
     * @return Float array
     */
    public float[] extract(byte[] nv21Data, int width, int height, int orientation,
                           int[] landmark, int isomorphic) {
        if (this.nativeHandler == 0) {
            throw new RuntimeException("native memory is not allocate.");
        }

        // Buffers under 10000 bytes are rejected before the size check.
        if (nv21Data == null || nv21Data.length < 10000) {
            throw new IllegalArgumentException("nv21 must not be null");
        }

        // For a 1280x720 frame the expected length is 1280*720*3/2 = 1382400 bytes.
        if (nv21Data.length != width * height * 3 / 2) {
            throw  new IllegalArgumentException("not correct image data");
        }

        // Only 0, 90, 180 and 270 pass; 270 gives quotient 3, while 360 gives 4 and fails.
        if (orientation % 90 != 0 || (orientation / 90) < 0 || (orientation / 90) > 3){
            throw  new IllegalArgumentException("invalid orientation");
        }

        return this.nativeExtract1(nv21Data, width, height, orientation, landmark, isomorphic);
    }



    /**
     * compare two feature,return a score
     * @param feature1 feature1
     * @param feature2 feature2
     * @return score
     */
    public float compareFeature(float[] feature1, float[] feature2) {
        if (feature1 == null || feature2 == null) {
            throw new IllegalArgumentException("feature must not be null.");
        }

        if (feature1.length != feature2.length) {
            throw new IllegalArgumentException("two features must be same length.");
        }

        // Levels come from the current Parameters on every call.
        return this.nativeCompareFeature(feature1, feature2,
                this.parameters.getScoreLevel1(),
                this.parameters.getScoreLevel2(),
                this.parameters.getScoreLevel3());
    }

    /**
     * Same null and length checks as compareFeature; the score levels are not used.
     */
    public float getDistance(float[] feature1, float[] feature2) {
        if (feature1 == null || feature2 == null) {
            throw new IllegalArgumentException("feature must not be null.");
        }

        if (feature1.length != feature2.length) {
            throw new IllegalArgumentException("two features must be same length.");
        }

        return this.nativeGetDistance(feature1, feature2);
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
     * @param modelDir modelDir
     * @param licensePath licensePath
     * @return Integer
     */
    private native int nativeInit(String modelDir, String licensePath);


    /**
     * native extract
     * @return float array
     */
    private native float[] nativeExtract(Bitmap bitmap, int[] landmark, int isomorphic);
    private native float[] nativeExtract1(byte[] nv21Data, int width, int height, int orientation,
                                          int[] landmark, int isomorphic);

    /**
     * native compareFeature
     * @param feature1 feature1
     * @param feature2 feature2
     * @param level1 score level 1
     * @param level2 score level 2
     * @param level3 score level 3
     * @return score
     */
    private native float nativeCompareFeature(float[] feature1, float[] feature2,
                                              float level1, float level2, float level3);
    private native float  nativeGetDistance(float[] feature1, float[] feature2);


    /**
     * Inner class, so instances belong to an extractor; callers build one with extractor.new
     * Parameters() before calling setParameters.
     */
    public class Parameters {
        private float scoreLevel1 = 1.285070f;
        private float scoreLevel2 = 1.473270f;
        /**
         * Unlike the general extractor, scoreLevel3 is a fixed literal rather than derived from
         * the other two levels.
         */
        private float scoreLevel3 = 3.310008f;

        public float getScoreLevel1() {
            return this.scoreLevel1;
        }

        public float getScoreLevel2() {
            return this.scoreLevel2;
        }

        public float getScoreLevel3() {
            return this.scoreLevel3;
        }

        /**
         * Sets all three levels as given, without validation or recomputation.
         */
        public void setLevels(float level1, float level2, float level3) {
            this.scoreLevel1 = level1;
            this.scoreLevel2 = level2;
            this.scoreLevel3 = level3;
        }
    }
}
