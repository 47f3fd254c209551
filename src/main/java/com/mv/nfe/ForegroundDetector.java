/*
 * Native foreground check on NV21 frames. The constructor loads the area size into native state,
 * setAreaSize can change it later, and detect returns the native verdict for one frame given a
 * mask flag and a threshold. release frees the native side.
 */
package com.mv.nfe;

public final class ForegroundDetector {

    private long nativeHandler;        //for saving native handle pointer
    private static boolean libraryFound;        //check library load state
    private final Object lockObj = new Object();

    static {
        try {
            System.loadLibrary("nfe");
            libraryFound = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            libraryFound = false;
        }
    }

    public ForegroundDetector(int areaSize) {
        if (!libraryFound) {
            throw new RuntimeException("libnfe.so not found.");
        }

        // The constructor forwards areaSize without the range check that setAreaSize applies.
        this.nativeConstructor(areaSize);
    }


    public void setAreaSize(int areaSize) {
        // Accepts 50 to 307200 inclusive, the pixel count of a 640x480 frame.
        if (areaSize < 50 || areaSize > 640*480) {
            throw new IllegalArgumentException("");
        }

        this.nativeSetAreaSize(areaSize);
    }

    public boolean detect(byte[] nv21Data, int width, int height, int orientation,
                                 boolean mask, float threshold) {
        // All arguments go to native code unchecked.
        return this.nativeDetect(nv21Data, width, height, orientation, mask, threshold);
    }

    private native void nativeConstructor(int areaSize);

    private native void nativeSetAreaSize(int areaSize);

    public native void release();

    private native boolean nativeDetect(byte[] nv21Data, int width, int height, int orientation,
                                        boolean mask, float threshold);

}
