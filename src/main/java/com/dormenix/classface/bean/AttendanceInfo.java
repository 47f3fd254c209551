/*
 * Holds one class's attendance result: a single ResData, reached through the getter and setter,
 * carries the class identity, counts and five StudentInfo lists. StudentInfo is the row type
 * shared by all five lists.
 */
package com.dormenix.classface.bean;

import java.util.List;

public class AttendanceInfo extends ResBaseInfo{

   private ResData resData;

    public ResData getResData() {
        return resData;
    }

    public void setResData(ResData resData) {
        this.resData = resData;
    }

   public static class ResData {
       public String classId;
       public String className;
       public int healthyCount;
       public int leaveApplyCount;
       public int sickCount;
       public int total;
       public List<StudentInfo> unconfirmedList;

       public List<StudentInfo> leaveApplyList;
       public List<StudentInfo> atSchoolList;
       public List<StudentInfo> substituteApplyList;
       public List<StudentInfo> leaveSchoolList;

       /**
        * Declaring this constructor removes the implicit no-argument one. It fills only eight of
        * the eleven fields: healthyCount, leaveApplyCount and sickCount stay 0 until assigned
        * directly, and total is stored as passed, not derived from the list sizes.
        */
       public ResData(String classId, String className, int total, List<StudentInfo> unconfirmedList, List<StudentInfo> leaveApplyList, List<StudentInfo> atSchoolList, List<StudentInfo> substituteApplyList, List<StudentInfo> leaveSchoolList) {
           this.classId = classId;
           this.className = className;
           this.total = total;
           this.unconfirmedList = unconfirmedList;
           this.leaveApplyList = leaveApplyList;
           this.atSchoolList = atSchoolList;
           this.substituteApplyList = substituteApplyList;
           this.leaveSchoolList = leaveSchoolList;
       }
   }

    public static class StudentInfo {
        public String id;
        public String studentName;
        public String studentId;
        public String photoUrl;
        public int sex;
        public String phoneNumber;
        public String leaveApply;

    }
}
