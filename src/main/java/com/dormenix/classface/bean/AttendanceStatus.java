/*
 * A time string plus an int code; the constructor's status argument is stored in type.
 */
package com.dormenix.classface.bean;

public class AttendanceStatus {
    public String time;
    public int type;

    public AttendanceStatus(String time, int status) {
        this.time = time;
        this.type = status;
    }
}
