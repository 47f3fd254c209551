/*
 * Holds the face-recognition settings pushed to a pad: comparison and liveness thresholds, minimum
 * face size, and switches for picture compression and snapshot mode. Every value is kept as a
 * string, even thresholds in the form "65.000000", so callers parse them before comparing. Switch
 * values follow the field comments, with 1 meaning on and 2 meaning off for the two on/off
 * switches. Nothing here checks ranges or formats, and any field left out of the message stays
 * null.
 */
package com.dormenix.classface.mqtt.response;

public class PadConfig {
    /**
     * faceComparisonThreshold : 65.000000
     * silentLiveSwitch : 1
     * silentLiveThreshold : 34.000000
     * minFace : 65.000000
     * pictureCompressionSwitch : 1
     * detectFaceSwitch : 2
     */

    private String faceComparisonThreshold;  // 人脸对比阈值

    /**
     * Compared as a string, so "1" is on and "2" is off; a value such as "01" would not equal "1".
     */
    private String silentLiveSwitch;         // 静默活检开关 1:开启，2:关闭

    /**
     * A decimal text such as "34.000000" needs Float.parseFloat or similar before use, and that
     * parse fails on null.
     */
    private String silentLiveThreshold;      // 静默活检阈值

    private String minFace;                  // 最小人脸

    private String pictureCompressionSwitch; //快照图压缩 1 ，2 关闭

   /**
    * Unlike the two on/off switches, this one has three states: 1 for a full-screen snapshot, 2
    * for a head snapshot, 3 for no snapshot.
    */
   private String detectFaceSwitch;          //快照 1: 全屏快照 2: 头像快照 3: 不用快照

    public String getFaceComparisonThreshold() {
        return faceComparisonThreshold;
    }

    public void setFaceComparisonThreshold(String faceComparisonThreshold) {
        this.faceComparisonThreshold = faceComparisonThreshold;
    }

    public String getSilentLiveSwitch() {
        return silentLiveSwitch;
    }

    public void setSilentLiveSwitch(String silentLiveSwitch) {
        this.silentLiveSwitch = silentLiveSwitch;
    }

    public String getSilentLiveThreshold() {
        return silentLiveThreshold;
    }

    public void setSilentLiveThreshold(String silentLiveThreshold) {
        this.silentLiveThreshold = silentLiveThreshold;
    }

    public String getMinFace() {
        return minFace;
    }

    public void setMinFace(String minFace) {
        this.minFace = minFace;
    }

    public String getPictureCompressionSwitch() {
        return pictureCompressionSwitch;
    }

    public void setPictureCompressionSwitch(String pictureCompressionSwitch) {
        this.pictureCompressionSwitch = pictureCompressionSwitch;
    }

    public String getDetectFaceSwitch() {
        return detectFaceSwitch;
    }

    public void setDetectFaceSwitch(String detectFaceSwitch) {
        this.detectFaceSwitch = detectFaceSwitch;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a missing value prints as 'null'.
        return "PadConfig{" +
                "faceComparisonThreshold='" + faceComparisonThreshold + '\'' +
                ", silentLiveSwitch='" + silentLiveSwitch + '\'' +
                ", silentLiveThreshold='" + silentLiveThreshold + '\'' +
                ", minFace='" + minFace + '\'' +
                ", pictureCompressionSwitch='" + pictureCompressionSwitch + '\'' +
                ", detectFaceSwitch='" + detectFaceSwitch + '\'' +
                '}';
    }
}
