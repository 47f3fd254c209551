/*
 * Maps the device-info reply, with settings the screens read after the device is registered.
 */
package com.dormenix.classface.bean;

/**
 * queryDeviceInfo 的返回：设备所在的学校、班级和显示配置。schoolId 为空表示设备还没有添加。
 */
public class DeviceInfo extends ResBaseInfo {

    /**
     * Stays null when the reply has no resData.
     */
    private ResData resData;

    public ResData getResData() {
        return resData;
    }

    public static class ResData {
        /**
         * A null or empty schoolId means the device has not been added yet.
         */
        public String schoolId;
        public String classId;
        public String className;
        //页面顺序，逗号分隔
        public String webValue;
        //主题
        public String backgroundColor;
        //Base64
        public String devicePassword;
        public String timeQuantum;
        public String openTime;
        //秒
        public int jumpTime;
        //1 关闭人脸
        public int faceOff;
    }
}
