/*
 * Holds a response whose resData is a bare list of strings rather than a nested ResData class.
 */
package com.dormenix.classface.bean;

import java.util.List;

public class OnedayAttendanceInfo extends ResBaseInfo{

    private List<String> resData;

    public List<String> getResData() {
        return resData;
    }

    public void setResData(List<String> resData) {
        this.resData = resData;
    }
}
