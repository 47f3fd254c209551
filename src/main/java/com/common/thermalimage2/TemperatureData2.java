/*
 * Holds one temperature result: temperature, temperatureNoCorrect, an unusual-temperature flag and
 * a string map. It also keeps deprecated compensation value, grid and distance compensation
 * fields. Every field is public, and each getter or setter stores or returns the value or
 * reference unchanged, so code sharing an instance sees each other's writes.
 */
package com.common.thermalimage2;

import java.util.Map;

public class TemperatureData2 {

    public float temperature;
    public float temperatureNoCorrect;
    public float compensation_value;
    /**
     * The grid reference is kept as given, so changes to the array after setting are visible
     * through the getter.
     */
    public float[][] tpLargeData;
    public float[] distance_compensate;
    /**
     * Null until setMap is called; the map is kept by reference, not copied.
     */
    public Map<String,String> map;

    //是否异常温度
    public boolean unusualTem;


    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public float getTemperatureNoCorrect() {
        return temperatureNoCorrect;
    }

    public void setTemperatureNoCorrect(float temperatureNoCorrect) {
        this.temperatureNoCorrect = temperatureNoCorrect;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
    public float getTemperature() {
        return temperature;
    }

    public boolean isUnusualTem() {
        return unusualTem;
    }

    public void setUnusualTem(boolean unusualTem) {
        this.unusualTem = unusualTem;
    }

    @Deprecated
    public float getCompensation_value() {
        return compensation_value;
    }

    @Deprecated
    public void setCompensation_value(float compensation_value) {
        this.compensation_value = compensation_value;
    }

    @Deprecated
    public float[][] getTpLargeData() {
        return tpLargeData;
    }

    /**
     * Like the other setters here, this performs no validation: null or arrays of any shape are
     * accepted.
     */
    @Deprecated
    public void setTpLargeData(float[][] tpLargeData) {
        this.tpLargeData = tpLargeData;
    }

    @Deprecated
    public float[] getDistance_compensate() {
        return distance_compensate;
    }

    @Deprecated
    public void setDistance_compensate(float[] distance_compensate) {
        this.distance_compensate = distance_compensate;
    }
}
