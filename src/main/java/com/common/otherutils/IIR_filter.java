/*
 * Runs a second-order recursive filter separately on every cell of a width-by-height grid, each
 * cell keeping its last three inputs and outputs in an IirBuffer. IIRFir_filter_telpo feeds every
 * cell through IIRFilter_putget on each frame. It writes results back only after more than eight
 * frames, so the history is first filled with real data.
 */
package com.common.otherutils;

import android.util.Log;

import java.lang.reflect.Array;

public class IIR_filter {
    /*  滤波器阶数*/
    public  int IIRFILTER_TAP_NUM =2;

    public int IIRFrames=0;
    public int FIRInFrame = 0;
    public IirBuffer[][] IIRFIRStack;
    public IIR_filter( int width,  int height) {
        IIRFIRStack = (IirBuffer[][]) Array.newInstance(IirBuffer.class ,new int[]{width,height});
        for (int i = 0;i<IIRFIRStack.length;i++)
        {
            for(int j =0;j<IIRFIRStack[0].length;j++)
            {
                IIRFIRStack[i][j] = new IirBuffer();
            }
        }
    }

    /**
     * iir_tapsA holds the feed-forward weights and iir_tapsB the feedback weights, whose leading
     * 1.0 is never read. Both sets sum to about 1.43561, giving unity gain for a constant input.
     */
    public double[] iir_tapsA =
            {

                    //3阶滤波
            0.3589024253289406,0.7178048506578812,0.3589024253289406
    };

    public double[] iir_tapsB =
            {

                    //3阶滤波
            1.0,0.3389014786686891,0.09670822264707342
    };
    public class IirBuffer {
        public double[] inputs = new double[IIRFILTER_TAP_NUM+1];
        public double[] outputs = new double[IIRFILTER_TAP_NUM+1];
    }
    public double IIRFilter_putget(int row, int height, double temp) {
        // Shifting from the highest index downward moves each old value before it is overwritten.
        // outputs[0] then becomes a0·x[n] + a1·x[n-1] + a2·x[n-2] − b1·y[n-1] − b2·y[n-2].
        for(int i= IIRFILTER_TAP_NUM;i>0;i--)
        {
            IIRFIRStack[row][height].inputs[i] =IIRFIRStack[row][height].inputs[i-1];
            IIRFIRStack[row][height].outputs[i] =IIRFIRStack[row][height].outputs[i-1];
        }
        IIRFIRStack[row][height].inputs[0] = temp;
        IIRFIRStack[row][height].outputs[0] = iir_tapsA[0]*IIRFIRStack[row][height].inputs[0];
        for(int i= 1;i<=IIR_filter.this.IIRFILTER_TAP_NUM;i++)
        {
            IIRFIRStack[row][height].outputs[0] += iir_tapsA[i]*IIRFIRStack[row][height].inputs[i]-iir_tapsB[i]*IIRFIRStack[row][height].outputs[i];
        }
        return  IIRFIRStack[row][height].outputs[0];
    }
    public float[][] IIRFir_filter_telpo(int width, int height, float[][] temp) {
        IIRFrames++;
        for (int m = 0; m <width; m++)
            for (int n = 0; n < height; n++) {
                if(IIRFrames>(IIRFILTER_TAP_NUM+2)*2) {
                    temp[m][n] = (float) IIRFilter_putget(m,n, temp[m][n]);
                    Log.d("tagg", "zhangfp 1");
                }else{
                    IIRFilter_putget(m,n, temp[m][n]);
                }
            }
        return temp;
    }




}
