/*
 * Generic response envelope: an integer result code, a payload of the caller's type T and a list
 * of code/text message pairs, all exposed as plain get/set properties.
 */
package com.dormenix.update.model;

import java.util.List;

public class BaseResponse<T> {

  /**
   * resCode : 0
   * resMsg : [{"msgCode":"","msgText":""}]
   */

  /**
   * 返回 int 类型
   */
  private int resCode;

  /**
   * 泛型
   */
  private T resData;

  /**
   * Message entries in the shape of the sample above; nothing here supplies a default, so the
   * field stays null until it is set.
   */
  private List<ResMsg> resMsg;

  public T getResData() {
    return resData;
  }

  public void setResData(T resData) {
    this.resData = resData;
  }

  public void setResCode(int resCode) {
    this.resCode = resCode;
  }

  public int getResCode() {
    return resCode;
  }

  public List<ResMsg> getResMsg() {
    return resMsg;
  }

  public void setResMsg(List<ResMsg> resMsg) {
    this.resMsg = resMsg;
  }

  @Override public String toString() {
    return "BaseResponse{"
        + "resCode="
        + resCode
        + ", resData="
        + resData
        + ", resMsg="
        + resMsg
        + '}';
  }

  /**
   * One message entry; toString wraps both fields in single quotes, so a missing value prints as
   * 'null'.
   */
  public static class ResMsg {
    private String msgText;
    private String msgCode;

    public String getMsgText() {
      return msgText;
    }

    public void setMsgText(String msgText) {
      this.msgText = msgText;
    }

    public String getMsgCode() {
      return msgCode;
    }

    public void setMsgCode(String msgCode) {
      this.msgCode = msgCode;
    }

    @Override public String toString() {
      return "ResMsg{" + "msgCode='" + msgCode + '\'' + ", msgText='" + msgText + '\'' + '}';
    }
  }
}
