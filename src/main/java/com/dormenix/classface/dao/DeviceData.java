/*
 * Keeps one row of per-class device settings in greenDAO, keyed by classId. The row holds text
 * fields such as colour, school id, web value, password, time quantum and opening time, plus two
 * int settings. Values are stored as given, and nothing here checks their format. Fields are
 * public and mirrored by plain getters and setters.
 */
package com.dormenix.classface.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class DeviceData {
    /**
     * classId is the primary key, so there is at most one settings row per class id.
     */
    @Id
    public String classId;
    public String backgroundColor;
    public String schoolId;
    public String webValue;
    public String className;
    /**
     * jumpTime and faceOff default to 0 when the object is built with the empty constructor.
     */
    public int jumpTime;
    public int faceOff;
    public String devicePassword;
    public String timeQuantum;
    public String openTime;

    /**
     * Arguments follow field declaration order. jumpTime and faceOff are the sixth and seventh,
     * and since both are int they are easy to swap.
     */
    public DeviceData(String classId, String backgroundColor, String schoolId, String webValue, String className, int jumpTime, int faceOff, String devicePassword, String timeQuantum, String openTime) {
        this.classId = classId;
        this.backgroundColor = backgroundColor;
        this.schoolId = schoolId;
        this.webValue = webValue;
        this.className = className;
        this.jumpTime = jumpTime;
        this.faceOff = faceOff;
        this.devicePassword = devicePassword;
        this.timeQuantum = timeQuantum;
        this.openTime = openTime;
    }

    public DeviceData() {
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getWebValue() {
        return webValue;
    }

    public void setWebValue(String webValue) {
        this.webValue = webValue;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getJumpTime() {
        return jumpTime;
    }

    public void setJumpTime(int jumpTime) {
        this.jumpTime = jumpTime;
    }

    public int getFaceOff() {
        return faceOff;
    }

    public void setFaceOff(int faceOff) {
        this.faceOff = faceOff;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getTimeQuantum() {
        return timeQuantum;
    }

    public void setTimeQuantum(String timeQuantum) {
        this.timeQuantum = timeQuantum;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }
}
