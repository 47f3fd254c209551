/*
 * Smooths a width-by-height grid of floats frame by frame, keeping a seven-slot ring buffer of
 * recent values for each cell. Fir_filter_telpo counts frames and pushes each cell in with
 * SampleFilter_put. From the eighth frame on, it overwrites the cell with the weighted sum from
 * SampleFilter_get. The grid must match the constructor's sizes.
 */
package com.common.otherutils;

import android.util.Log;

import java.lang.reflect.Array;

public class Fir_filter {
    /*  滤波器阶数*/
    public  int SAMPLEFILTER_TAP_NUM =7;

    public int Frames=0;
    public int FIRInFrame = 0;
    public TapBuffer[][] FIRStack;
    public Fir_filter( int width,  int height) {
        FIRStack = (TapBuffer[][]) Array.newInstance(TapBuffer.class ,new int[]{width,height});
        for (int i = 0;i<FIRStack.length;i++)
        {
            for(int j =0;j<FIRStack[0].length;j++)
            {
                FIRStack[i][j] = new TapBuffer();
            }
        }
    }

    /**
     * The seven taps are symmetric and sum to 1.0 (2×0.0055 − 2×0.0613 + 2×0.2462 + 0.6192), so a
     * constant input such as 30.0 comes out as 30.0.
     */
    public double[] filter_taps =
            {
                    //7阶滤波
                    0.005495012185796053476, -0.061316111537883626331, 0.24622474695046576059,  0.61919270480324337726,
                    0.24622474695046576059, -0.061316111537883626331, 0.005495012185796053476
    };
    public int count = 0;
    public class TapBuffer {
        public int head=0;
        public double[] samples = new double[SAMPLEFILTER_TAP_NUM];
    }
    public float[][] Fir_filter_telpo(int width,int height,float[][] temp) {
        Frames++;
        for (int m = 0; m <width; m++)
            for (int n = 0; n < height; n++) {

                SampleFilter_put(m,n, temp[m][n]);
                // Until more than seven frames have been pushed, the ring may still hold initial
                // zeros, so the raw value is kept.
                if(Frames>SAMPLEFILTER_TAP_NUM) {
                    temp[m][n] = (float) SampleFilter_get(m, n);
                    Log.d("tagg", "zhangfp 1");
                }
            }
        return temp;
    }

    public double SampleFilter_get(int row,int height) {
        int tail_pos;
        double ret = 0.0;
        int head = FIRStack[row][height].head;
        for (int i = 0; i < SAMPLEFILTER_TAP_NUM; i++) {
            // Steps back from the newest sample at head-1, wrapping from slot 0 to slot 6, so
            // taps[0] weights the newest value.
            if (head != 0) {
                tail_pos = head - 1;
            } else {
                tail_pos = SAMPLEFILTER_TAP_NUM - 1;
            }
            head = tail_pos;
            ret += filter_taps[i] * FIRStack[row][height].samples[tail_pos];
        }
        return ret;
    }

    public void SampleFilter_init(TapBuffer FirStack) {
        for (int i = 0; i < SAMPLEFILTER_TAP_NUM; i++)
            FirStack.samples[i] = 0.0;
        FirStack.head = 0;
    }

    public void SampleFilter_put( int row,int height,double temp) {
        try {
            FIRStack[row][height].samples[FIRStack[row][height].head] = temp;
            FIRStack[row][height].head++;
            if (FIRStack[row][height].head < SAMPLEFILTER_TAP_NUM) ;
            else
            {
                FIRStack[row][height].head = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
