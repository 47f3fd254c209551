/*
 * Holds the mutable state of a one-dimensional Kalman filter that KalmanUtil reads and rewrites on
 * each step: estimate x, error covariance p, transition A, observation H, last gain, and noise
 * terms q and r.
 */
package com.common.otherutils;

public class KalMan {
	public float x;
	public float p;
	public float A;
	public float H;
	/**
	 * Defaults to -1; kalman_init only reads it and discards the result.
	 */
	public int modelType = -1;
	public float gain;
	public float q;
	public float r;
	

	public float getA() {
		return A;
	}

	public float getGain() {
		return gain;
	}

	public float getH() {
		return H;
	}

	public int getModelType() {
		return modelType;
	}

	public float getP() {
		return p;
	}

	public float getQ() {
		return q;
	}

	public float getR() {
		return r;
	}

	public float getX() {
		return x;
	}

	public void setA(float a) {
		A = a;
	}

	public void setGain(float gain) {
		this.gain = gain;
	}

	public void setH(float h) {
		H = h;
	}

	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	public void setP(float p) {
		this.p = p;
	}

	public void setQ(float q) {
		this.q = q;
	}

	public void setR(float r) {
		this.r = r;
	}

	public void setX(float x) {
		this.x = x;
	}
	
	

}
