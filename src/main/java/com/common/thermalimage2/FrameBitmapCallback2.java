/*
 * Deprecated callback that receives a frame bitmap, a minimum temperature and a temperature grid.
 */
package com.common.thermalimage2;

import android.graphics.Bitmap;

@Deprecated
public interface FrameBitmapCallback2 {
    void parseData(Bitmap bitmap,float minTem,float[][] mTempLarge);
}
