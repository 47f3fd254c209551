/*
 * Holds one page of leave applications: ResData wraps ResultInfo entries with paging counters.
 * Each entry describes one application with its time range, reason, approval state, approver and
 * attachment fields.
 */
package com.dormenix.classface.bean;

import java.util.List;

public class LeaveApplyInfo extends ResBaseInfo{

   private ResData resData;

   public ResData getResData() {
      return resData;
   }

   public void setResData(ResData resData) {
      this.resData = resData;
   }

   public static class ResData {
       public int total;

       public List<ResultInfo> resultList;

       public int pageTotal;

       public int pageSize;

       public int pageNum;
   }

   public static class ResultInfo {
        /**
         * leaveDays is a float, so half days such as 0.5 fit.
         */
        public float leaveDays;
        public int applyStatus;
        public String reviewed;
        public String id;
        public String createTime;
        public String startTime;
        public String leaveReason;
        public String teacherId;
        public String endTime;
        public String approveChoose;
        public String className;
        public String queryStartTime;
        public String approverId;
        /**
         * Each entry carries its own pageNum and pageSize, separate from the counters in ResData.
         */
        public int pageNum;
        public int leaveType;
        public String classId;
        public int pageSize;
        public String approveTime;
        public String remark;
        public boolean needApproved;
        public String imageUrl;
        public String job;
        public int queryStartTimeDesc;
        public String category;
        public String schoolId;
        public String queryEndTime;
        public String createTimeDesc;
        public String approverName;
        public int queryEndTimeDesc;
        /**
         * leaveAttachmentList is a single String, not a list, and hasAttachment is an int rather
         * than a boolean.
         */
        public String leaveAttachmentList;
        public String teacherName;
        public int hasAttachment;
   }
}
