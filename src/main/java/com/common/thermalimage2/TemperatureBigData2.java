/*
 * Holds one measurement's ambient temperature, a list of float arrays, raw bytes and an amt value.
 * Each value is a public field and also has a plain getter and setter.
 */
package com.common.thermalimage2;

import java.util.List;

public class TemperatureBigData2 {
    public float envirTem;
    public List<float[]> temInfoList;
    public byte[] originData;
    public float amt;

    public void setEnvirTem(float envirTem) {
        this.envirTem = envirTem;
    }

    public void setTemInfoList(List<float[]> temInfoList) {
        this.temInfoList = temInfoList;
    }

    /**
     * Stores the array reference as given, so later changes by the caller show through.
     */
    public void setOriginData(byte[] originData) {
        this.originData = originData;
    }

    public void setAmt(float amt) {
        this.amt = amt;
    }

    public float getEnvirTem() {
        return envirTem;
    }

    public List<float[]> getTemInfoList() {
        return temInfoList;
    }

    public byte[] getOriginData() {
        return originData;
    }

    public float getAmt() {
        return amt;
    }
}
