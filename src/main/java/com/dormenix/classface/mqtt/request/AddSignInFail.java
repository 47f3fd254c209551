/*
 * Holds one failed recognition or card-swipe record as a mutable bean. It has the same fields as
 * AddSignIn minus signInType and temperature. It does not override toString, so printing it shows
 * only the class name and hash code.
 */
package com.dormenix.classface.mqtt.request;

/**
 * 识别或刷卡失败记录，上传到 /edus/client/signIn/fail 或 card/fail 的消息体
 */
public class AddSignInFail {

    private String signInTime;            // 签到时间
    private String personId;              // 人员ID
    private String roleTypeId;            // 角色类型
    private String imageUrl;              // 底库图片地址
    /**
     * Kept as text like AddSignIn.score, so the two records carry similarity in the same form.
     */
    private String score;                 // 相似度
    /**
     * Full Base64 image, so this field alone can make up most of the serialized size.
     */
    private String snapshot;              // 抓拍图 Base64
    private String cardNumber;            // IC卡号

    public String getSignInTime() {
        return signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getRoleTypeId() {
        return roleTypeId;
    }

    public void setRoleTypeId(String roleTypeId) {
        this.roleTypeId = roleTypeId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
