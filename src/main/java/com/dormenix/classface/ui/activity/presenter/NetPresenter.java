/*
 * Reads and saves the stored MQTT server address and reports the outcome to an optional NetView
 * using the integer codes declared here.
 */
package com.dormenix.classface.ui.activity.presenter;

import android.text.TextUtils;

import com.dormenix.classface.ui.activity.view.NetView;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.parameter.util.LogUtil;

public class NetPresenter {
    public static final int SAVE_SETTING_SUCCESS = 1;
    public static final int HTTP_SERVER_IP_EMPTY = 2;
    public static final int MQTT_SERVER_IP_EMPTY = 3;
    private NetView netView;

    public NetPresenter(NetView netView) {
        this.netView = netView;
    }

    /**
     * The values are passed to the view exactly as stored, including null when a key is missing.
     */
    public void readSetting() {
        String mqttServerIp = (String) SpUtils.getKey("iotIp");
        String mqttServerPort = (String) SpUtils.getKey("iotPort");
        LogUtil.d(NetPresenter.class, " mqttServerIp:" + mqttServerIp + " mqttServerPort:" + mqttServerPort);
        if (netView != null) {
            netView.readSettingResult(mqttServerIp, mqttServerPort);
        }
    }

    public void saveSetting(String mqttServerIp, String mqttServerPort) {
        int resultCode = SAVE_SETTING_SUCCESS;
        // The IP is checked before the port, and an empty port also produces MQTT_SERVER_IP_EMPTY.
        if (TextUtils.isEmpty(mqttServerIp)) {
            resultCode = MQTT_SERVER_IP_EMPTY;
        } else if (TextUtils.isEmpty(mqttServerPort)) {
            resultCode = MQTT_SERVER_IP_EMPTY;
        } else {
            String firstIp = (String) SpUtils.getKey("iotIp");
            String firstPort = (String) SpUtils.getKey("iotPort");
            // The stored address is rewritten only when the IP or the port differs. For example,
            // saving the same IP and port again writes nothing but still reports
            // SAVE_SETTING_SUCCESS.
            if (!mqttServerIp.equals(firstIp) || !mqttServerPort.equals(firstPort)) {
                SpUtils.updateMqttServerAddress(mqttServerIp, mqttServerPort);
            }
            resultCode = SAVE_SETTING_SUCCESS;
        }
        if (netView != null) {
            netView.saveSettingResult(resultCode);
        }
    }
}
