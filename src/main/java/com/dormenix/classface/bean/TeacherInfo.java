/*
 * Holds a list of teacher records, each with name, contact, job and class fields plus ShiftInfo
 * and PhotoInfo lists. resData is the list itself, not a wrapper with paging counters.
 */
package com.dormenix.classface.bean;

import java.util.List;

public class TeacherInfo extends ResBaseInfo {

    private List<ResData> resData;

    public List<ResData> getResData() {
        return resData;
    }

    public void setResData(List<ResData> resData) {
        this.resData = resData;
    }

    public static class ResData {
        public String className;
        public String id;
        public String phoneNumber;
        public String nickName;
        public String job;
        public String name;
        public String classId;
        public List<ShiftInfo> shiftList;
        public List<PhotoInfo> photoList;
    }

    /**
     * onTime and offTime are kept as strings; no parsing or ordering is done here.
     */
    public static class ShiftInfo {
        public String photoId;
        public String offTime;
        public String onTime;
        public String photoUrl;
    }

    public static class PhotoInfo {
        public String teacherId;
        public String photoId;
        public String photoUrl;
    }
}
