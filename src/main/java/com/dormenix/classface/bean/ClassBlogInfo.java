/*
 * Holds one page of class blog posts: ResData carries the ResultInfo list plus total, pageTotal,
 * pageSize and pageNum as received. Each post holds its text, author details and a list of
 * PosterImage entries.
 */
package com.dormenix.classface.bean;

import java.util.List;

public class ClassBlogInfo extends ResBaseInfo{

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
        public String content;
        public List<PosterImage> posterImages;
        public String creator;
        public String id;
        public String classId;
        public String creatorUrl;
        public String creatorId;
        public String posterVideo;
        public String isDelete;
        public String createTime;

       /**
        * Only six of the ten fields are set here; creatorUrl, creatorId, posterVideo and isDelete
        * stay null.
        */
       public ResultInfo(String id, String classId, String content, String creator, String createTime, List<PosterImage> posterImages) {
           this.id = id;
           this.classId = classId;
           this.content = content;
           this.creator = creator;
           this.createTime = createTime;
           this.posterImages = posterImages;
       }
    }

    /**
     * Unlike ClassNoticeInfo.PosterImage, imageType here is a String and category an int, so the
     * two image types cannot be swapped.
     */
    public static class PosterImage {
        public String blogId;
        public String imageType;
        public String imageUrl;
        public String id;
        public int order;
        public String videoId;
        public String videoUrl;
        public int category;
    }
}
