/*
 * Holds a login result: ResData keeps the user id, account name, real name, a password-modify
 * flag, a success flag and mtk as private strings behind getters and setters.
 */
package com.dormenix.classface.bean;

public class LoginInfo extends ResBaseInfo{

   private ResData resData;

   public ResData getResData() {
      return resData;
   }

   public void setResData(ResData resData) {
      this.resData = resData;
   }

   public static class ResData {
       private String userId;
       private String accountName;
       private String realName;
       /**
        * pwdModify and success are Strings, not booleans, so they must be compared as text; no
        * parsing happens here.
        */
       private String pwdModify;
       private String success;
       private String mtk;

       /**
        * The accessors check nothing, so a field that was never set returns null.
        */
       public String getAccountName() {
           return accountName;
       }

       public String getMtk() {
           return mtk;
       }

       public String getPwdModify() {
           return pwdModify;
       }

       public String getRealName() {
           return realName;
       }

       public String getSuccess() {
           return success;
       }

       public String getUserId() {
           return userId;
       }

       public void setAccountName(String accountName) {
           this.accountName = accountName;
       }

       public void setMtk(String mtk) {
           this.mtk = mtk;
       }

       public void setPwdModify(String pwdModify) {
           this.pwdModify = pwdModify;
       }

       public void setRealName(String realName) {
           this.realName = realName;
       }

       public void setSuccess(String success) {
           this.success = success;
       }

       public void setUserId(String userId) {
           this.userId = userId;
       }
   }
}
