/*
 * Holds one page of class notices: ResData wraps the ResultInfo list and the paging counters. Each
 * notice carries its text, publishing and pinning fields, PosterImage attachments and ClassLimit
 * entries that each pair a class id with a class name. Fields are plain public values with no
 * checks, so null lists and zero counts pass through unchanged.
 */
package com.dormenix.classface.bean;

import java.util.List;

public class ClassNoticeInfo extends ResBaseInfo{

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
        public String publishTimeStart;
        public String topTime;
        public int readCount;
        public String className;
        public List<PosterImage> posterImages;
        public String setTop;
        public String imageType;
        public String schoolId;
        public String creatorId;
        public String id;
        public int noticeLevel;
        public List<ClassLimit> classLimits;
        /**
         * noticeClassification, noticeType, noticeLevel and status are raw ints; the codes they
         * stand for are not defined in this class.
         */
        public int noticeClassification;
        public String noticeIdList;
        public String creator;
        public String classId;
        public int noticeType;
        public String classNoticeTotal;
        public String content;
        public String createTimeDesc;
        public int status;
        public String publisher;
        public int isDelete;
        public String title;
        public String createTime;
        public String publishTimeDesc;
        public String publishTime;
        public String publishTimeEnd;

       /**
        * Fills ten fields and leaves the rest at null or 0, for example readCount, noticeLevel and
        * classLimits.
        */
       public ResultInfo(String id,String schoolId,String classId,String title,String content,int status,String creator,String className,String publisher,List<PosterImage> posterImages) {
           this.id = id;
           this.schoolId = schoolId;
           this.classId = classId;
           this.title = title;
           this.content = content;
           this.status = status;
           this.creator = creator;
           this.className = className;
           this.publisher = publisher;
           this.posterImages = posterImages;
       }

       /**
        * Leaves every field at its Java default, so fields can be assigned one by one afterwards.
        */
       public ResultInfo() {
       }
   }

    /**
     * imageType is an int and category a String here, the reverse of ClassBlogInfo.PosterImage.
     */
    public static class PosterImage {
        public String category;
        public int imageType;
        public String imageUrl;
        public String id;
        public int order;
        public String videoId;
        public String videoUrl;
        public String blogId;
    }

    public static class ClassLimit {
        public String className;
        public String classId;
    }
}
