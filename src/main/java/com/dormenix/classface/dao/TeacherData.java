/*
 * Cached teacher attendance for greenDAO. It holds the profile, work hours, that day's punch times
 * and leave records; both lists are stored as text columns.
 */
package com.dormenix.classface.dao;

import com.dormenix.classface.bean.LeaveApplyInfo;

import java.util.List;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 教师考勤缓存实体类
 */
@Entity
public class TeacherData {
    @Id
    public String id;
    public String name;
    public String nickName;
    public String phoneNumber;
    public String job;
    public String onTime; // 上班时间
    public String offTime; // 下班时间
    public String photoUrl;
    /**
     * TeacherAttendanceConverent stores the punch time strings as a single String column.
     */
    @Convert(converter = TeacherAttendanceConverent.class, columnType = String.class)
    public List<String> attendanceList; // 当日打卡时间
    /**
     * TeacherLeaveConverent stores the leave records as a single String column.
     */
    @Convert(converter = TeacherLeaveConverent.class, columnType = String.class)
    public List<LeaveApplyInfo.ResultInfo> leaveList; // 请假记录

    /**
     * Only the profile fields are set. The work hours, photo URL and both lists stay null until
     * assigned.
     */
    public TeacherData(String id, String name, String nickName, String phoneNumber, String job) {
        this.id = id;
        this.name = name;
        this.nickName = nickName;
        this.phoneNumber = phoneNumber;
        this.job = job;
    }
}
