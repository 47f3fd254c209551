/*
 * Sets this app's defaults on the inherited SpBaseUtils fields and offers helpers that remove
 * stored model settings and reset the MQTT address to the defaults.
 */
package com.dormenix.classface.utils;

import com.dormenix.edus.base.utils.SpBaseUtils;

/**
 * SharedPreferences 存储管理类
 */
public class SpUtils extends SpBaseUtils {

    /**
     * 初始化默认配置
     */
    public static void initValue() {
        DEFAULT_RECOGNISE_THRESHOLD = 85;
        DEFAULT_SILENT_RECOGNITION_THRESHOLD = 2;
        DEFAULT_OPEN_LIVE = false;
        DEFAULT_OPEN_DETECT_FACE = true;
        DEFAULT_OPEN_COMPRESS_PIC = false;
        DEFAULT_OPEN_SPECK_ENGINE = 2;
        DEFAULT_MQTT_SERVER_IP = "iot.broker.example";
        DEFAULT_MQTT_SERVER_PORT = "1884";
    }

    /**
     * 清除模型配置
     */
    public static void clearModelConfig() {
        removeKey("pwd");
        removeKey("openSpeckEngine");
        removeKey("openDetectFace");
        removeKey("openCompressPic");
        removeKey("threshold");
        removeKey("livebody");
        removeKey("minimumFace");
    }

    /**
     * 修改iot的地址
     */
    public static void changeMqtt() {
        // Writes whatever the default fields hold, so the values assigned in initValue are used
        // only if initValue ran first.
        saveKey("iotIp", DEFAULT_MQTT_SERVER_IP);
        saveKey("iotPort", DEFAULT_MQTT_SERVER_PORT);
    }
}
