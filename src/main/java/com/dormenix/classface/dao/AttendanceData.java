/*
 * Holds one class's attendance snapshot as a greenDAO entity: the class id and name, a total
 * count, and five student lists split by status. On save, each list column is written as JSON text
 * through AttendanceConverent. On load, it is parsed back into StudentInfo objects. A list is
 * therefore stored whole, and changing one entry means rewriting that column. Fields are public
 * and are also exposed through plain getters and setters.
 */
package com.dormenix.classface.dao;

import com.dormenix.classface.bean.AttendanceInfo;

import java.util.List;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;

@Entity
public class AttendanceData {
    public String classId;
    public String className;
    /**
     * total is stored as given; nothing here ties it to the sizes of the lists.
     */
    public int total;
    /**
     * All five list fields use the same converter, so they share one JSON layout for StudentInfo.
     * Rows written before a change to StudentInfo's fields parse with those fields missing or
     * ignored.
     */
    @Convert(converter = AttendanceConverent.class, columnType = String.class)
    public List<AttendanceInfo.StudentInfo> unconfirmedList; // 未到园
    @Convert(converter = AttendanceConverent.class, columnType = String.class)
    public List<AttendanceInfo.StudentInfo> leaveApplyList;  // 缺勤申请
    @Convert(converter = AttendanceConverent.class, columnType = String.class)
    public List<AttendanceInfo.StudentInfo> atSchoolList;    // 出勤
    @Convert(converter = AttendanceConverent.class, columnType = String.class)
    public List<AttendanceInfo.StudentInfo> substituteApplyList;// 代领申请
    @Convert(converter = AttendanceConverent.class, columnType = String.class)
    public List<AttendanceInfo.StudentInfo> leaveSchoolList; // 离园

    /**
     * Parameters follow field declaration order. The lists are kept by reference, so later edits
     * to a passed-in list show up in this object.
     */
    public AttendanceData(String classId, String className, int total, List<AttendanceInfo.StudentInfo> unconfirmedList, List<AttendanceInfo.StudentInfo> leaveApplyList, List<AttendanceInfo.StudentInfo> atSchoolList, List<AttendanceInfo.StudentInfo> substituteApplyList, List<AttendanceInfo.StudentInfo> leaveSchoolList) {
        this.classId = classId;
        this.className = className;
        this.total = total;
        this.unconfirmedList = unconfirmedList;
        this.leaveApplyList = leaveApplyList;
        this.atSchoolList = atSchoolList;
        this.substituteApplyList = substituteApplyList;
        this.leaveSchoolList = leaveSchoolList;
    }

    /**
     * The no-argument form leaves every list null and total at zero, for code that fills the
     * fields afterwards.
     */
    public AttendanceData() {
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<AttendanceInfo.StudentInfo> getUnconfirmedList() {
        return unconfirmedList;
    }

    public void setUnconfirmedList(List<AttendanceInfo.StudentInfo> unconfirmedList) {
        this.unconfirmedList = unconfirmedList;
    }

    public List<AttendanceInfo.StudentInfo> getLeaveApplyList() {
        return leaveApplyList;
    }

    public void setLeaveApplyList(List<AttendanceInfo.StudentInfo> leaveApplyList) {
        this.leaveApplyList = leaveApplyList;
    }

    public List<AttendanceInfo.StudentInfo> getAtSchoolList() {
        return atSchoolList;
    }

    public void setAtSchoolList(List<AttendanceInfo.StudentInfo> atSchoolList) {
        this.atSchoolList = atSchoolList;
    }

    public List<AttendanceInfo.StudentInfo> getSubstituteApplyList() {
        return substituteApplyList;
    }

    public void setSubstituteApplyList(List<AttendanceInfo.StudentInfo> substituteApplyList) {
        this.substituteApplyList = substituteApplyList;
    }

    public List<AttendanceInfo.StudentInfo> getLeaveSchoolList() {
        return leaveSchoolList;
    }

    public void setLeaveSchoolList(List<AttendanceInfo.StudentInfo> leaveSchoolList) {
        this.leaveSchoolList = leaveSchoolList;
    }
}
