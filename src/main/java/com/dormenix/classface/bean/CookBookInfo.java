/*
 * Holds one page of menu entries: ResData keeps the ResultInfo items in an ArrayList rather than a
 * List as the other beans do. Each entry has ids, a cook time and content strings.
 */
package com.dormenix.classface.bean;

import java.util.ArrayList;
import java.util.List;

public class CookBookInfo extends ResBaseInfo{

   private ResData resData;

   public ResData getResData() {
      return resData;
   }

   public void setResData(ResData resData) {
      this.resData = resData;
   }

   public static class ResData {
       public int total;

       public ArrayList<ResultInfo> resultList;

       public int pageTotal;

       public int pageSize;

       public int pageNum;
   }

   public static class ResultInfo {
        public List<Images> images;
        public String id;
        public String schoolId;
        public String classId;
        public String cookTime;
        public String cookContent;

       /**
        * images is not set here and stays null.
        */
       public ResultInfo(String id, String schoolId, String classId, String cookTime, String cookContent) {
           this.id = id;
           this.schoolId = schoolId;
           this.classId = classId;
           this.cookTime = cookTime;
           this.cookContent = cookContent;
       }
   }

    /**
     * Has no fields, so an Images element holds no data.
     */
    public static class Images {
    }
}
