package com.mv.nfe;

import android.graphics.Bitmap;

import java.util.Random;

/** Drawn grey face pictures and camera frames holding them, for the face engine tests. */
public final class FacePictures {
    public static final int FRAME_W = 640, FRAME_H = 480, BACKGROUND = 60;

    private FacePictures() {
    }

    /**
     * A grey face picture on the background level: an oval of skin with grain (0 for a flat
     * print), two dark eyes eyeGap apart and a dark mouth mouthW wide; roll in degrees.
     */
    public static int[] face(long seed, int skin, int grain, int eyeGap, int mouthW, double roll, int w, int h) {
        Random random = new Random(seed);
        int[] grey = new int[w * h];
        double cx = w / 2.0, cy = h / 2.0, a = w * 0.4, b = h * 0.42;
        double cos = Math.cos(Math.toRadians(roll)), sin = Math.sin(Math.toRadians(roll));
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double dx = x - cx, dy = y - cy;
                double u = dx * cos + dy * sin, v = -dx * sin + dy * cos;
                int value = BACKGROUND;
                if ((u * u) / (a * a) + (v * v) / (b * b) <= 1) {
                    value = skin + (grain == 0 ? 0 : random.nextInt(2 * grain + 1) - grain);
                    double ey = v + 0.25 * b;
                    if (sq((Math.abs(u) - eyeGap / 2.0) / 8) + sq(ey / 5) <= 1) value = 40;
                    if (sq(u / (mouthW / 2.0)) + sq((v - 0.45 * b) / 4) <= 1) value = 40;
                }
                grey[y * w + x] = value;
            }
        }
        return grey;
    }

    public static int[] face(long seed, int grain) {
        return face(seed, 170, grain, 44, 40, 0, 140, 170);
    }

    private static double sq(double v) {
        return v * v;
    }

    public static Bitmap bitmap(int[] grey, int w, int h) {
        int[] argb = new int[grey.length];
        for (int i = 0; i < grey.length; i++) {
            argb[i] = 0xff000000 | (grey[i] << 16) | (grey[i] << 8) | grey[i];
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    /** An NV21 frame of the background level with the pictures pasted at (x, y). */
    public static byte[] frame(Object... picturesAt) {
        byte[] nv21 = new byte[FRAME_W * FRAME_H * 3 / 2];
        java.util.Arrays.fill(nv21, 0, FRAME_W * FRAME_H, (byte) BACKGROUND);
        java.util.Arrays.fill(nv21, FRAME_W * FRAME_H, nv21.length, (byte) 128);
        for (int i = 0; i < picturesAt.length; i += 5) {
            int[] grey = (int[]) picturesAt[i];
            int w = (Integer) picturesAt[i + 1], h = (Integer) picturesAt[i + 2];
            int x0 = (Integer) picturesAt[i + 3], y0 = (Integer) picturesAt[i + 4];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    nv21[(y0 + y) * FRAME_W + x0 + x] = (byte) grey[y * w + x];
                }
            }
        }
        return nv21;
    }
}
