/*
 * Holds the production and test base URLs and the relative paths for update check and report
 * calls, plus a changeable server base and paths for device config and log upload.
 */
package com.dormenix.update;

public class AppConfig {
    public static final String REQUEST_URL = "http://iot.vendor.example:5221/vcp/";
    public static final String REQUEST_URL_TEST = "http://192.168.109.78:8160/vcp/";
    public static final String CHECK = "vcp/v/redirect/check";
    public static final String REPORT = "vcp/v/redirect/report";
    public static String http_server = "https://xcx.vendor.example/device/";
    public static final String getIotConfig = "queryDeviceInfo"; // 获取日志配置
    public static final String insertLog = "log/insert"; // 上传日志
    public static final String updateDeviceLog = "log/updateDeviceLog"; // 获取上传日志任务
}
