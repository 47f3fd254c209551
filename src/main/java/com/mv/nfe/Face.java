package com.mv.nfe;

import android.graphics.Rect;

/**
 * One face found by the detectors and trackers: its box, its landmarks (x, y pairs) and the
 * track id. The native library creates it through this constructor.
 */
public class Face {
    private final Rect faceRect;
    private final int[] landmark;
    private final int id;

    public Face(Rect faceRect, int[] landmark, int id) {
        this.faceRect = faceRect;
        this.landmark = landmark;
        this.id = id;
    }

    public Rect getFaceRect() {
        return faceRect;
    }

    public int[] getLandmark() {
        return landmark;
    }

    public int getId() {
        return id;
    }
}
