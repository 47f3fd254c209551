/*
 * Holds one page of class tasks: ResData wraps the ResultInfo list with paging counters. Each task
 * carries its text, its time window as strings, completion counts and a TaskImage list.
 */
package com.dormenix.classface.bean;

import java.util.List;

public class ClassTaskInfo extends ResBaseInfo{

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
         * completeNum and totalNum are kept separately and no ratio is stored, so a progress
         * figure such as 3 of 20 must be computed by the reader, and totalNum can be 0.
         */
        public int completeNum;
        public String topThree;
        public String creator;
        public int status;
        public String id;
        public String topTwo;
        public String beginTime;
        public String classId;
        public String creatorId;
        public String topOne;
        public List<TaskImage> taskImages;
        public String endTime;
        public String content;
        public String title;
        public int taskType;
        public int totalNum;
        public String createTime;

       /**
        * Sets twelve fields; topOne, topTwo, topThree, creatorId and taskType stay null or 0.
        */
       public ResultInfo(String id, String classId, String title, String content, String beginTime, String endTime, int completeNum,int totalNum, int status, String createTime, String creator, List<TaskImage> taskImages) {
           this.id = id;
           this.classId = classId;
           this.title = title;
           this.content = content;
           this.beginTime = beginTime;
           this.endTime = endTime;
           this.completeNum = completeNum;
           this.totalNum = totalNum;
           this.status = status;
           this.createTime = createTime;
           this.creator = creator;
           this.taskImages = taskImages;
       }
   }

    /**
     * Holds only id, order and imageUrl; order is a plain int and no sorting is applied here.
     */
    public static class TaskImage {
        public String id;
        public int order;
        public String imageUrl;
    }
}
