/*
 * Holds a device configuration response made of a result code, a DataInfo payload and a list of
 * ResMsgInfo messages. Unlike the other beans it does not extend ResBaseInfo and declares its own
 * resCode, resData and resMsg. DataInfo carries an address, log type settings, retry limits and an
 * attendance date. All of them sit behind getters and setters with no validation, so unset ints
 * read as 0 and unset strings as null.
 */
package com.dormenix.classface.bean;

import java.util.List;

public class IotResult {

    private int resCode;
    private DataInfo resData;
    /**
     * A list rather than a single message; it may be null or empty, so check it before taking the
     * first element.
     */
    private List<ResMsgInfo> resMsg;

    public DataInfo getResData() {
        return resData;
    }

    public void setResData(DataInfo resData) {
        this.resData = resData;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public int getResCode() {
        return resCode;
    }

    public List<ResMsgInfo> getResMsg() {
        return resMsg;
    }

    public void setResMsg(List<ResMsgInfo> resMsg) {
        this.resMsg = resMsg;
    }

    public static class DataInfo {

        private String iotAddress;
        private String logType;
        /**
         * retryCountMax and resetRetryCount are plain ints with no bounds checks, so 0 or negative
         * values pass through.
         */
        private int retryCountMax;
        private int resetRetryCount;
        private int fileLogType;
        private int loseLogType;
        /**
         * attendanceDate is the only long field; it is stored as received, with no unit conversion
         * here.
         */
        private long attendanceDate;
        private int liveFailLogType;


        public int getRetryCountMax() {
            return retryCountMax;
        }

        public void setRetryCountMax(int retryCountMax) {
            this.retryCountMax = retryCountMax;
        }

        public int getResetRetryCount() {
            return resetRetryCount;
        }

        public void setResetRetryCount(int resetRetryCount) {
            this.resetRetryCount = resetRetryCount;
        }

        public void setLogType(String logType) {
            this.logType = logType;
        }

        public String getLogType() {
            return logType;
        }

        public void setIotAddress(String iotAddress) {
            this.iotAddress = iotAddress;
        }

        public String getIotAddress() {
            return iotAddress;
        }

        public void setFileLogType(int fileLogType) {
            this.fileLogType = fileLogType;
        }

        public int getFileLogType() {
            return fileLogType;
        }

        public void setAttendanceDate(long attendanceDate) {
            this.attendanceDate = attendanceDate;
        }

        public long getAttendanceDate() {
            return attendanceDate;
        }

        public void setLoseLogType(int loseLogType) {
            this.loseLogType = loseLogType;
        }

        public int getLoseLogType() {
            return loseLogType;
        }

        public void setLiveFailLogType(int liveFailLogType) {
            this.liveFailLogType = liveFailLogType;
        }

        public int getLiveFailLogType() {
            return liveFailLogType;
        }

        /**
         * Prints every DataInfo field except liveFailLogType, so that value never shows up in this
         * text.
         */
        @Override
        public String toString() {
            return "DataInfo{" +
                    "iotAddress='" + iotAddress + '\'' +
                    ", logType='" + logType + '\'' +
                    ", retryCountMax=" + retryCountMax +
                    ", resetRetryCount=" + resetRetryCount +
                    ", fileLogType=" + fileLogType +
                    ", loseLogType=" + loseLogType +
                    ", attendanceDate=" + attendanceDate +
                    '}';
        }
    }

    public static class ResMsgInfo {

        /**
         * msgCode is a String, matching the String constants in MsgCode rather than the int ones,
         * so compare it with equals.
         */
        private String msgCode;
        private String msgText;

        public void setMsgText(String msgText) {
            this.msgText = msgText;
        }

        public String getMsgText() {
            return msgText;
        }

        public String getMsgCode() {
            return msgCode;
        }

        public void setMsgCode(String msgCode) {
            this.msgCode = msgCode;
        }

    }

}
