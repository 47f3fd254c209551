/*
 * Plain holder pairing a teacher id with that teacher's punch times for one day. The id is added
 * by the app, not returned by the server.
 */
package com.dormenix.classface.bean;

import java.util.List;

/**
 * 一位教师一天的打卡时间（HH:mm），带上查询的教师 id 交给界面
 */
public class OnedayAttendanceBean {

    /**
     * Set by the caller, so the UI can tell which teacher the punch times belong to.
     */
    private String teacherId;
    private List<String> resData;

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public List<String> getResData() {
        return resData;
    }

    public void setResData(List<String> resData) {
        this.resData = resData;
    }
}
