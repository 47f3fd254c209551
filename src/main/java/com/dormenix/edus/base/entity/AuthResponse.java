/*
 * Holds the licence service's reply. An errorCode of 1 marks success, and then licFileBase64Str
 * carries the Base64 licence that AuthManager decodes and writes to disk, while errorMessage
 * explains a failure.
 */
package com.dormenix.edus.base.entity;

/**
 * 获取算法授权返回的json
 */
public class AuthResponse {
    /// <summary>
    /// 接口请求ID
    /// </summary>
    private String requestId;
    /// <summary>
    /// 服务响应时间
    /// </summary>
    private int timeUsed;
    /// <summary>
    /// 错误码：1表示授权成功
    /// </summary>
    private int errorCode;
    /// <summary>
    /// 错误详细信息（失败时才返回）
    /// </summary>
    private String errorMessage;

    /// <summary>
    /// license文件Base64格式，解码成字节后保存到文件即可得到license文件
    /// </summary>
    private String licFileBase64Str;

    /// <summary>
    /// license文件MD5
    /// </summary>
    private String md5;
    /// <summary>
    /// 授权码
    /// </summary>
    private String authNum;
    /// <summary>
    /// 授权码剩余可用次数
    /// </summary>
    private int remainCount;

    /// <summary>
    /// 客户自定义内容
    /// </summary>
    private String licFile;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getTimeUsed() {
        return timeUsed;
    }

    public void setTimeUsed(int timeUsed) {
        this.timeUsed = timeUsed;
    }

    /**
     * AuthManager compares this with 1 twice, once before writing the licence and again before
     * notifying the listener; any other value counts as failure.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Base64 text rather than raw bytes; AuthManager decodes it with android.util.Base64 using the
     * DEFAULT flag before it writes the file.
     */
    public String getLicFileBase64Str() {
        return licFileBase64Str;
    }

    public void setLicFileBase64Str(String licFileBase64Str) {
        this.licFileBase64Str = licFileBase64Str;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getAuthNum() {
        return authNum;
    }

    public void setAuthNum(String authNum) {
        this.authNum = authNum;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public String getLicFile() {
        return licFile;
    }

    public void setLicFile(String licFile) {
        this.licFile = licFile;
    }

    @Override
    public String toString() {
        // Includes every field, the full Base64 licence text among them, so the result can be
        // long; AuthManager writes it to the warning log when errorCode is not 1.
        return "AuthResponse{" +
                "requestId='" + requestId + '\'' +
                ", timeUsed=" + timeUsed +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", licFileBase64Str='" + licFileBase64Str + '\'' +
                ", md5='" + md5 + '\'' +
                ", authNum='" + authNum + '\'' +
                ", remainCount=" + remainCount +
                ", licFile='" + licFile + '\'' +
                '}';
    }
}
