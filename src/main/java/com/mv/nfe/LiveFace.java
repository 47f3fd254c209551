/*
 * Holds one face as a box given by four edges, a flag saying whether a face was present, a ten-int
 * landmark array and a confidence. The box and the flag are fixed by the constructor, while the
 * landmark values and the confidence stay at zero until the private setLandmark fills them.
 */
package com.mv.nfe;

import android.graphics.Rect;

import java.util.Arrays;

public final class LiveFace {
    private boolean hasFace;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int[] landmark;

    /**
     * Package-private, and 0 until setLandmark runs.
     */
    float confidence;

    public LiveFace(int left, int top, int right, int bottom, boolean hasFace) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.hasFace = hasFace;

        // Allocated with ten entries up front, so getLandmark never returns null, even before
        // setLandmark is called.
        landmark = new int[10];
    }

    /**
     * 检测图像是否有人或是人脸
     * @return true:有人脸
     */
    public boolean isHasFace() {
        return hasFace;
    }

    private void setLandmark(int lx, int ly, int rx, int ry, int nx, int ny,
                             int leftX, int leftY, int rightX, int rightY, float confidence) {
        // Arguments are stored in order as five x,y pairs at indices 0-1, 2-3, 4-5, 6-7 and 8-9.
        landmark[0] = lx;
        landmark[1] = ly;
        landmark[2] = rx;
        landmark[3] = ry;
        landmark[4] = nx;
        landmark[5] = ny;
        landmark[6] = leftX;
        landmark[7] = leftY;
        landmark[8] = rightX;
        landmark[9] = rightY;
        this.confidence = confidence;
    }

    /**
     * 输出人脸框
     * @return Rect
     */
    public Rect getFaceRect() {
        // A new Rect is built on each call, so a caller may change it without affecting this
        // object.
        return new Rect(this.left, this.top, this.right, this.bottom);
    }

    /**
     * 获取关键点
     * @see Live#detect(byte[], int, int, int, int[])
     * @see Live#detect(Bitmap, int[])
     * @return landmark
     */
    public int[] getLandmark() {
        // Returns the internal array itself, so changes made by the caller show up in this object.
        return landmark;
    }

    /**
     * 获取置信度
     * @return confidence
     */
    public float getConfidence() {
        return confidence;
    }

    @Override
    public String toString() {
        return "LiveFace{" +
                "hasFace=" + hasFace +
                ", confidence=" + confidence +
                ", left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", landmark=" + Arrays.toString(landmark) +
                '}';
    }
}
