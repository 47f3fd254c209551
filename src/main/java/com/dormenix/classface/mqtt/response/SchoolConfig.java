/*
 * Holds one school's settings for the pad: network mode, pad power-on, power-off and time-sync
 * times, windows for sending face pass records and for pickup, voice and gate-opening modes, the
 * school's short name, and a list of per-class-type opening times. Every scalar field is a string,
 * and the code does not check any format, so dates like "2019-3-20 21:00" and clock times like
 * "00:00" must be parsed by the caller. Code values such as netModel "1" or "0" are likewise
 * compared as text. Any field absent from the message stays null, including the list, so callers
 * must handle null as well as an empty list.
 */
package com.dormenix.classface.mqtt.response;

import java.util.List;

public class SchoolConfig {
    /**
     * The field comment gives 1 for VPN and 0 for LAN; any other string passes through unchanged.
     */
    private String netModel;             // 上网模式 1为VPN 0 局域网

    /**
     * Full date and time in a loose format with no zero padding, for example "2019-3-20 21:00", so
     * a strict "yyyy-MM-dd" parser rejects it; a lenient pattern such as "yyyy-M-d HH:mm" is
     * needed.
     */
    private String padOnTime;             // pad开机时间 2019-3-20 21:00 这种

    private String padOffTime;            // pad关机时间 2019-3-20 21:00 这种

    private String padSyncTime;           // pad授时时间 2019-3-20 21:00 这种

    /**
     * Only a clock time like "00:00" with no date; if end is earlier than start, the window may
     * cross midnight, and nothing here resolves that.
     */
    private String sendTimeStart;         //后端推送人脸通行记录  开始时间  00:00

    private String sendTimeEnd;           //后端推送人脸通行记录  结束时间  00:00

    private String pickTimeStart;         //接学生离校时间，开始时间  00:00

    private String pickTimeEnd;           //接学生离校时间，结束时间  00:00

    /**
     * The field comment gives 1 for broadcast by reception staff and 2 for voice broadcast.
     */
    private String voiceModel;            //语音播报模式 1 接待人员播报    2 语音播报

    private String schoolShortName;       //学校简称

    /**
     * The field comment gives 1 for smart mode and 2 for manual mode.
     */
    private String gateOpeningModel;      //开门模式 1 智能       2 人工

    private List<ClassTypeBean> classTypeOpenTime; //班主任开门时间

    public String getNetModel() {
        return netModel;
    }

    public void setNetModel(String netModel) {
        this.netModel = netModel;
    }

    public String getPadOnTime() {
        return padOnTime;
    }

    public void setPadOnTime(String padOnTime) {
        this.padOnTime = padOnTime;
    }

    public String getPadOffTime() {
        return padOffTime;
    }

    public void setPadOffTime(String padOffTime) {
        this.padOffTime = padOffTime;
    }

    public String getPadSyncTime() {
        return padSyncTime;
    }

    public void setPadSyncTime(String padSyncTime) {
        this.padSyncTime = padSyncTime;
    }

    public String getSendTimeStart() {
        return sendTimeStart;
    }

    public void setSendTimeStart(String sendTimeStart) {
        this.sendTimeStart = sendTimeStart;
    }

    public String getSendTimeEnd() {
        return sendTimeEnd;
    }

    public void setSendTimeEnd(String sendTimeEnd) {
        this.sendTimeEnd = sendTimeEnd;
    }

    public String getPickTimeStart() {
        return pickTimeStart;
    }

    public void setPickTimeStart(String pickTimeStart) {
        this.pickTimeStart = pickTimeStart;
    }

    public String getPickTimeEnd() {
        return pickTimeEnd;
    }

    public void setPickTimeEnd(String pickTimeEnd) {
        this.pickTimeEnd = pickTimeEnd;
    }

    public String getVoiceModel() {
        return voiceModel;
    }

    public void setVoiceModel(String voiceModel) {
        this.voiceModel = voiceModel;
    }

    public String getSchoolShortName() {
        return schoolShortName;
    }

    public void setSchoolShortName(String schoolShortName) {
        this.schoolShortName = schoolShortName;
    }

    public String getGateOpeningModel() {
        return gateOpeningModel;
    }

    public void setGateOpeningModel(String gateOpeningModel) {
        this.gateOpeningModel = gateOpeningModel;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it are visible
     * through this object.
     */
    public List<ClassTypeBean> getClassTypeOpenTime() {
        return classTypeOpenTime;
    }

    public void setClassTypeOpenTime(List<ClassTypeBean> classTypeOpenTime) {
        this.classTypeOpenTime = classTypeOpenTime;
    }

    @Override
    public String toString() {
        // The list is appended through its own toString, so each element's toString decides how it
        // is printed.
        return "SchoolConfig{" +
                "netModel='" + netModel + '\'' +
                ", padOnTime='" + padOnTime + '\'' +
                ", padOffTime='" + padOffTime + '\'' +
                ", padSyncTime='" + padSyncTime + '\'' +
                ", sendTimeStart='" + sendTimeStart + '\'' +
                ", sendTimeEnd='" + sendTimeEnd + '\'' +
                ", pickTimeStart='" + pickTimeStart + '\'' +
                ", pickTimeEnd='" + pickTimeEnd + '\'' +
                ", voiceModel='" + voiceModel + '\'' +
                ", schoolShortName='" + schoolShortName + '\'' +
                ", gateOpeningModel='" + gateOpeningModel + '\'' +
                ", classTypeOpenTime=" + classTypeOpenTime +
                '}';
    }
}
