/*
 * Serializable pair of a face-set token and a download token, set either through the two-argument
 * constructor or one at a time.
 */
package com.dormenix.edus.base.entity;

import java.io.Serializable;

/**
 * 下载链接的数据类
 */
public class DownLoadResponse implements Serializable {

    /**
     * 轨迹库Token
     */
    private String facesetToken;

    /**
     * 下载链接
     */
    private String downLoadToken;

    public DownLoadResponse() {
    }

    public DownLoadResponse(String facesetToken, String downLoadToken) {
        this.facesetToken = facesetToken;
        this.downLoadToken = downLoadToken;
    }

    public String getfacesetToken() {
        return facesetToken;
    }

    /**
     * Despite its name, this assigns facesetToken, the value that getfacesetToken returns.
     */
    public void setSetFaceToken(String facesetToken) {
        this.facesetToken = facesetToken;
    }

    public String getDownLoadToken() {
        return downLoadToken;
    }

    public void setDownLoadToken(String downLoadToken) {
        this.downLoadToken = downLoadToken;
    }
}
