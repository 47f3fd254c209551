/*
 * Wraps the native face-feature engine in the "nfe" library. The constructor allocates native
 * memory and prepares a model directory, init copies the "feature" assets into it and loads them
 * with the license, and the extract methods turn a face image plus landmarks into a float feature
 * vector. The compare and distance methods check that two vectors are non-null and equally long
 * before passing them to native code; compareFeature and compareFeature1 also pass the three score
 * levels of the current Parameters. nativeHandler is the shared native handle: init and the NV21
 * extract throw when it is zero, and close sets it back to zero. The expected order is construct,
 * init, extract and compare, then close.
 */
package com.mv.nfe;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;

public final class FeatureExtractor  implements AutoCloseable {

    private final static String TAG = "FeatureExtractor";

    private Parameters parameters;
    /**
     * Set once by the static block; constructors read it so that a missing library shows up as a
     * RuntimeException at construction rather than as an UnsatisfiedLinkError on the first native
     * call.
     */
    private static boolean libraryFound;
    /**
     * Assets path prefix that init copies into modelDir.
     */
    private final static String PREFIX_IN_ASSETS = "feature";

    static {
        // The error is caught so that loading this class never fails; the outcome is recorded in
        // libraryFound instead.
        try {
            System.loadLibrary("nfe");
            libraryFound = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            libraryFound = false;
        }
    }

    private String modelDir, licensePath;

    /**
     * Native handle; zero means not allocated or already closed, and close is the only Java code
     * that writes it.
     */
    private long nativeHandler;
    /**
     * Only close synchronizes on this object.
     */
    private final Object lockObj = new Object();

    /**
     * framework construct method
     *
     */
    public FeatureExtractor(CommonConfig commonConfig) {
        // Checked before allocate because calling a native method whose library was not loaded
        // throws UnsatisfiedLinkError.
        if (!libraryFound) {
            throw new RuntimeException("libnfe.so not found.");
        }

        this.allocate();
        this.modelDir = commonConfig.getFeatureDir();
        this.licensePath = commonConfig.getLicencePath();

        // The directory is created here so that init can later copy the model assets into it.
        FaceEngineUtils.createDir(this.modelDir);

        // Parameters is an inner (non-static) class, so this instance is bound to this extractor
        // and starts with the default score levels.
        this.parameters = new Parameters();
    }


    /**
     * release resource
     * @throws Exception
     */
    @Override
    public void close() throws Exception {
        // Under the lock, the zero check, deallocate and reset act as one step for concurrent
        // close calls, so deallocate runs at most once and repeated close calls return early.
        synchronized (lockObj) {
            if (this.nativeHandler == 0) return;
            this.deallocate();
            this.nativeHandler = 0;
        }
    }

    /**
     * init FeatureExtractor instance with context
     * @param context Context
     * @return error code
     */
    public int init(Context context) throws IOException {
        // After close the handle is zero, so init on a closed instance throws instead of reaching
        // native code.
        if (this.nativeHandler == 0) {
            throw new RuntimeException("native memory has release or not allocate." +
                    "Create FeatureExtractor instance");
        }

        // Assets are copied before nativeInit because the native side receives only the directory
        // path and reads the models from there.
        FaceEngineUtils.copyAssets(context, PREFIX_IN_ASSETS, this.modelDir);

        // The native error code is returned unchanged; nothing here interprets it.
        return this.nativeInit(this.modelDir, this.licensePath);
    }


    /**
     * get runtime Parameters
     * @return Parameters
     */
    public Parameters getParameters() {
        return parameters;
    }

    /**
     * set runtime Parameters
     * @param parameters Parameters
     */
    public void setParameters(Parameters parameters) {
        // No null check: a null here makes later compareFeature and compareFeature1 calls throw
        // NullPointerException when they read the levels.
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
        // Unlike the NV21 overload, bad input here is logged and answered with null rather than an
        // exception, so callers must check the result for null.
        if (landmark == null || landmark.length != 10) {
            Log.w(TAG, "landmark is invalid.");
            return null;
        }

        // Only ARGB_8888 bitmaps pass; any other config, including a null config, yields null.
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

        // Buffers shorter than 10000 bytes are rejected before the size check, whatever width and
        // height say.
        if (nv21Data == null || nv21Data.length < 10000) {
            throw new IllegalArgumentException("nv21 must not be null");
        }

        // NV21 holds a full-size luma plane plus a half-size chroma plane, so a 640x480 frame
        // needs 640*480*3/2 = 460800 bytes; any other length is rejected.
        if (nv21Data.length != width * height * 3 / 2) {
            throw  new IllegalArgumentException("not correct image data");
        }

        // Accepts only 0, 90, 180 and 270: 45 fails the modulo test, -90 gives quotient -1 and 360
        // gives quotient 4.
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

        // The levels are read from the current Parameters on each call, so a setLevels call
        // affects every later comparison.
        return this.nativeCompareFeature(feature1, feature2,
                this.parameters.getScoreLevel1(),
                this.parameters.getScoreLevel2(),
                this.parameters.getScoreLevel3());
    }
    /**
     * Same checks as compareFeature, but the vector length is passed to native code explicitly;
     * the equal-length check makes feature1.length valid for both arrays.
     */
    public float compareFeature1(float[] feature1, float[] feature2) {
        if (feature1 == null || feature2 == null) {
            throw new IllegalArgumentException("feature must not be null.");
        }

        if (feature1.length != feature2.length) {
            throw new IllegalArgumentException("two features must be same length.");
        }

        return this.nativeCompareFeature1(feature1, feature2,feature1.length,
                this.parameters.getScoreLevel1(),
                this.parameters.getScoreLevel2(),
                this.parameters.getScoreLevel3());
    }

    /**
     * Returns the native distance between two equal-length vectors; no Parameters are involved.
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
     * Like getDistance, but passes the shared length explicitly, which the equal-length check
     * makes valid for both arrays.
     */
    public float getDistance1(float[] feature1, float[] feature2) {
        if (feature1 == null || feature2 == null) {
            throw new IllegalArgumentException("feature must not be null.");
        }

        if (feature1.length != feature2.length) {
            throw new IllegalArgumentException("two features must be same length.");
        }

        return this.nativeGetDistance1(feature1, feature2,feature1.length);
    }
    /**
     * Same checks and length argument as getDistance1; only the native routine differs.
     */
    public float getDistance2(float[] feature1, float[] feature2) {
        if (feature1 == null || feature2 == null) {
            throw new IllegalArgumentException("feature must not be null.");
        }

        if (feature1.length != feature2.length) {
            throw new IllegalArgumentException("two features must be same length.");
        }

        return this.nativeGetDistance2(feature1, feature2,feature1.length);
    }
    /**
     * Same checks and length argument as getDistance1; only the native routine differs.
     */
    public float getDistance3(float[] feature1, float[] feature2) {
        if (feature1 == null || feature2 == null) {
            throw new IllegalArgumentException("feature must not be null.");
        }

        if (feature1.length != feature2.length) {
            throw new IllegalArgumentException("two features must be same length.");
        }

        return this.nativeGetDistance3(feature1, feature2,feature1.length);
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
    private native int nativeInit2(byte[] modelData, byte[] licenseData);


    /**
     * native extract
     * @return float array
     */
    private native float[] nativeExtract(Bitmap bitmap, int[] landmark, int isomorphic);
    public native float[] nativeExtract2(final String imagePath, int[] landmark);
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
    private native float nativeCompareFeature1(float[] feature1, float[] feature2,int featureLen,
                                              float level1, float level2, float level3);
    private native float  nativeGetDistance(float[] feature1, float[] feature2);
    private native float  nativeGetDistance1(float[] feature1, float[] feature2,int n);
    private native float  nativeGetDistance2(float[] feature1, float[] feature2,int n);
    private native float  nativeGetDistance3(float[] feature1, float[] feature2,int n);


    /**
     * Holds the three score levels passed to the compare methods; as an inner class it needs an
     * enclosing extractor, so outside callers create one with extractor.new Parameters().
     */
    public class Parameters {
        private float scoreLevel1 = 1.329729f;
        private float scoreLevel2 = 1.6003562f;
        /**
         * Field initializers run in textual order, so scoreLevel1 and scoreLevel2 are already set
         * here: (1.329729 + 1.6003562) * 1.1 is about 3.2231.
         */
        private float scoreLevel3 = (scoreLevel2 + scoreLevel1)*1.1f;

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
         * Replaces all three levels as given; scoreLevel3 is not recomputed from the other two,
         * and no order or range is enforced.
         */
        public void setLevels(float level1, float level2, float level3) {
            this.scoreLevel1 = level1;
            this.scoreLevel2 = level2;
            this.scoreLevel3 = level3;
        }
    }

}
