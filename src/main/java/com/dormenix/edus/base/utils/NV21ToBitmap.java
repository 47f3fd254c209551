/*
 * Converts an NV21 frame to an ARGB_8888 Bitmap with integer maths. init fills five lookup tables
 * of 256 entries once. For each pixel, nv21ToBitmap adds the table values for its Y and for the V,
 * U pair it shares. It then shifts right by 10 to undo the 1024 scale. For example, Y=16 gives (0
 * + 512) >> 10 = 0 (black). Y=235 gives 261546 >> 10 = 255 (white). With V=U=128 the colour tables
 * add 0, so the pixel is grey.
 */
package com.dormenix.edus.base.utils;

import android.graphics.Bitmap;

/**
 * 相机预览的 NV21 数据转 Bitmap（BT.601，Y 16-235）。
 * NV21：先是 width*height 个 Y，之后每 2x2 个像素共用一对 V、U。
 */
public class NV21ToBitmap {
    private static final NV21ToBitmap instance = new NV21ToBitmap();

    private int[] yTable;
    private int[] rvTable;
    private int[] gvTable;
    private int[] guTable;
    private int[] buTable;

    private NV21ToBitmap() {
    }

    public static NV21ToBitmap getInstance() {
        return instance;
    }

    /**
     * 预先算好各分量的系数表（定点数，放大 1024 倍；Y 表带上四舍五入的 0.5）
     */
    public synchronized void init() {
        // The tables are already built; init runs once.
        if (yTable != null) {
            return;
        }
        int[] y = new int[256], rv = new int[256], gv = new int[256], gu = new int[256], bu = new int[256];
        for (int i = 0; i < 256; i++) {
            y[i] = Math.round(1.164f * 1024 * (i - 16)) + 512;
            rv[i] = Math.round(1.596f * 1024 * (i - 128));
            gv[i] = Math.round(0.813f * 1024 * (i - 128));
            gu[i] = Math.round(0.391f * 1024 * (i - 128));
            bu[i] = Math.round(2.018f * 1024 * (i - 128));
        }
        rvTable = rv;
        gvTable = gv;
        guTable = gu;
        buTable = bu;
        // yTable is assigned last because it is the field that both this method and nv21ToBitmap
        // test to decide whether the tables are ready.
        yTable = y;
    }

    public Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        if (yTable == null) {
            init();
        }
        // Y takes width*height bytes and chroma follows it. For even sizes, the array holds
        // width*height*3/2 bytes.
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int j = 0; j < height; j++) {
            // Two image rows share one chroma row: at width 640, rows 4 and 5 both start at
            // frameSize + 2 * 640.
            int uvRow = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                // i & ~1 rounds down to even, so pixels 6 and 7 both read V at offset 6 and U at
                // offset 7 of the chroma row.
                int uv = uvRow + (i & ~1);
                int v = nv21[uv] & 0xff;
                int u = nv21[uv + 1] & 0xff;
                int y = yTable[nv21[j * width + i] & 0xff];
                // Sums can fall outside 0..255 after the shift, so clamp pins them: -3 becomes 0
                // and 270 becomes 255.
                int r = clamp((y + rvTable[v]) >> 10);
                int g = clamp((y - gvTable[v] - guTable[u]) >> 10);
                int b = clamp((y + buTable[u]) >> 10);
                // The alpha byte is always 0xff, so every pixel is opaque.
                argb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
