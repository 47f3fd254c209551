/*
 * Subclasses inherit the result code and message list and add their own typed payload.
 */
package com.dormenix.classface.bean;

import java.util.List;

/**
 * 接口返回的公共部分：resCode 为 1 表示成功，失败时 resMsg 的第一条给出错误码和错误信息。
 * 各返回类继承它并加上自己的 resData。
 */
public class ResBaseInfo {

    private int resCode;
    /**
     * Only the first entry is meant to be read. The list can be null or empty when the call
     * succeeds.
     */
    private List<ResMsg> resMsg;

    public int getResCode() {
        return resCode;
    }

    public List<ResMsg> getResMsg() {
        return resMsg;
    }

    public static class ResMsg {
        private String msgCode;
        private String msgText;

        public String getMsgCode() {
            return msgCode;
        }

        public String getMsgText() {
            return msgText;
        }
    }
}
