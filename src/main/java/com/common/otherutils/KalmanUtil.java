/*
 * Runs one predict-and-correct step of a scalar Kalman filter on a KalMan model after kalman_init
 * has set its start values; the integer constants are type codes that neither method reads.
 */
package com.common.otherutils;

import com.common.thermalimage2.Tools2;

public class KalmanUtil {

	public static int MILLERFAIR_921600_SERIAL = 2;
	public static int MELEXIS90640_WIDE_USB = 4;
	public static int MILLERFAIR_115200_SERIAL = 7;
	public static int MELEXIS90641_NARROW_USB = 8;
	public static int MELEXIS90640_NARROW_USB = 9;
	public static int YANQI_SERIAL = 11;
	public static int MELEXIS90641_WIDE_USB = 10;
	public static int TP23_1_USB = 19;
	public static int TP23_1_SERIAL = 22;
	public static int TP23_2_USB = 20;
	public static int TP23_2_SERIAL = 23;
	public static int TP24_1_USB = 21;
	public static int TP24_1_SERIAL = 24;
	public static int TP54_USB = 25;
	public static int TP33_USB = 26;

	/**
	 * Example after kalman_init(m, 20, 1): prediction gives p = 1.3 and gain = 1.3 / 2.3 ≈ 0.565.
	 * A reading of 22 then moves x to about 21.13 and p drops to about 0.565. The model is changed
	 * in place, so keep one per signal.
	 */
	public static float kalman_filter(KalMan model, float ADC_value){
		float Z_k = ADC_value;
		model.setX(model.getX() * model.getA());
		model.setP((model.getP() * (model.getA() * model.getA())) + model.getQ());
		// 卡尔曼增益，保留8位小数
		model.setGain((float) Tools2.div((model.getH()*model.getP()),((model.getH()*(model.getP()*model.getH()))+model.getR()),8));
		model.setX(model.getX() + (model.getGain() * (Z_k - (model.getX() * model.getH()))));
		model.setP((1 - (model.getGain() * model.getH())) * model.getP());
		return Tools2.scaleFloat(model.getX());
	}
	
	public static void kalman_init(KalMan model,float x0,float p0){
		model.setX(x0);
		model.setP(p0);
		model.setA(1);
		model.setH(1);
		model.getModelType();
		// Q Model Noise and R Measure Noise
		model.setQ((float) 0.3);
		model.setR((float) 1);
	}
}
