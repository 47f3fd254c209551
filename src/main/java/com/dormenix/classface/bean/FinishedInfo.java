/*
 * Holds one page of task completions: ResData wraps ResultInfo entries with paging counters. Each
 * entry links a student and a parent to a task id, with the submitted content, its time and
 * SubmitImage pictures.
 */
package com.dormenix.classface.bean;

import java.util.List;

public class FinishedInfo extends ResBaseInfo {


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
        public String completeTime;
        public String studentName;
        public String taskId;
        public String parentId;
        /**
         * relationType is a raw int code, and no constants for it are defined here.
         */
        public int relationType;
        public String parentImageUrl;
        public String studentId;
        public String content;
        public String completeTimeDesc;
        public String id;
        public List<SubmitImage> submitImages;

       /**
        * Six fields are set; taskId, studentId, relationType, completeTimeDesc and submitImages
        * remain null or 0.
        */
       public ResultInfo(String id, String parentId, String studentName, String parentImageUrl, String content, String completeTime) {
           this.id = id;
           this.parentId = parentId;
           this.studentName = studentName;
           this.parentImageUrl = parentImageUrl;
           this.content = content;
           this.completeTime = completeTime;
       }
   }

    public static class SubmitImage {
        public String id;
        public String imageUrl;
        public int order;
    }
}
