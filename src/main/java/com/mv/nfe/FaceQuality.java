package com.mv.nfe;

/**
 * Quality of a face from its five landmarks (eyes, nose, mouth corners): 1 for an upright frontal
 * face, growing with roll and with nose and mouth off the eyes' centre line; 0 when the
 * landmarks are unusable.
 */
public final class FaceQuality {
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

    private FaceQuality() {
    }

    /**
     * @param landmarks ten ints: x, y of left eye, right eye, nose, left and right mouth corner
     * @return quality score
     */
    public static float score(int[] landmarks) {
        if (!libraryFound) {
            throw new RuntimeException("libnfe.so not found.");
        }
        return nativeScore(landmarks);
    }

    private static native float nativeScore(int[] landmarks);
}
