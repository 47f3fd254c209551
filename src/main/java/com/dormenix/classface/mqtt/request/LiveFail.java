/*
 * Holds one failed liveness check as a mutable bean of three strings: the check time, the liveness
 * score and the Base64 snapshot.
 */
package com.dormenix.classface.mqtt.request;

/**
 * 活体检测失败记录，上传到 /edus/client/padLivingLog/fail 的消息体
 */
public class LiveFail {

    private String signInTime;            // 检测时间
    private String score;                 // 活体分数
    private String snapshot;              // 抓拍图 Base64

    public String getSignInTime() {
        return signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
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

    @Override
    public String toString() {
        // Omits snapshot, so a logged record shows only the time and score and never the image
        // data.
        return "LiveFail{" +
            "signInTime='" + signInTime + '\'' +
            ", score='" + score + '\'' +
            '}';
    }
}
