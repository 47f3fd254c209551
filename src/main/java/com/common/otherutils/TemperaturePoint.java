/*
 * Pairs a grid position with a temperature so points can be sorted by value and printed; for
 * example, 36.54 at x 3, y 7 prints as {36.5(03,07)}.
 */
package com.common.otherutils;

import android.graphics.Point;

/**
 * desc   : 温度点
 */
public class TemperaturePoint extends Point implements Comparable<TemperaturePoint>{

    public float value; // 温度值

    public TemperaturePoint(int x, int y, float value) {
        super(x, y);
        this.value = value;
    }

    // 传入原始温度阵列更新value
    public void updateValue(float[][] raw_temp){
        this.value = raw_temp[this.y][this.x]; // 注意这，y对应行，x对应列
    }

    // 用于排序
    @Override
    public int compareTo(TemperaturePoint point) {
        // Float.compare sorts ascending and places NaN above every number.
        return Float.compare(this.value, point.value);
    }

    // 用于显示 保留一位小数 阵列位置
    @Override
    public String toString() {
        return String.format("{%.1f(%02d,%02d)}", this.value, this.x,  this.y);
    }
}
