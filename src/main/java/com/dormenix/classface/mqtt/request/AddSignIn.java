/*
 * Holds one successful sign-in record, by face or IC card, as a mutable bean whose fields are
 * filled through setters and read back through getters. No field has a default or any validation,
 * so each one stays null until it is set. Every field is a String except temperature, which is a
 * boxed Float. toString prints every field except snapshot, so logging the record never dumps the
 * Base64 image.
 */
package com.dormenix.classface.mqtt.request;

/**
 * 识别（人脸或IC卡）签到记录，上传到 /edus/client/signIn/faceSign 或 cardSign 的消息体
 */
public class AddSignIn {

    private String signInTime;            // 签到时间
    /**
     * The sign-in method is a String code, so it has to be compared with equals("1"), not ==.
     */
    private String signInType;            // 签到方式 1 人脸
    private String personId;              // 人员ID
    private String roleTypeId;            // 角色类型
    private String imageUrl;              // 底库图片地址
    /**
     * Similarity is carried as text, so its precision and format are decided by whoever calls
     * setScore.
     */
    private String score;                 // 相似度
    /**
     * Boxed Float rather than float, so "not measured" can stay null instead of turning into 0.0.
     */
    private Float temperature;            // 体温，未测为 null
    private String snapshot;              // 抓拍图 Base64
    private String cardNumber;            // IC卡号

    public String getSignInTime() {
        return signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public String getSignInType() {
        return signInType;
    }

    public void setSignInType(String signInType) {
        this.signInType = signInType;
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

    public Float getTemperature() {
        return temperature;
    }

    public void setTemperature(Float temperature) {
        this.temperature = temperature;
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

    @Override
    public String toString() {
        // snapshot is left out on purpose in the sense that the output stays short: a
        // multi-kilobyte Base64 image would swamp the log line.
        return "AddSignIn{" +
            "signInTime='" + signInTime + '\'' +
            ", signInType='" + signInType + '\'' +
            ", personId='" + personId + '\'' +
            ", roleTypeId='" + roleTypeId + '\'' +
            ", imageUrl='" + imageUrl + '\'' +
            ", score='" + score + '\'' +
            ", temperature=" + temperature +
            ", cardNumber='" + cardNumber + '\'' +
            '}';
    }
}
