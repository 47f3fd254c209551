/*
 * Starts a face-data sync from the settings screen after checking the network and the MQTT
 * connection, then passes a single result code to the view.
 */
package com.dormenix.classface.ui.activity.presenter;

import android.content.Context;

import com.dormenix.classface.mqtt.UploadDataUtils;
import com.dormenix.classface.ui.activity.view.SettingView;
import com.dormenix.edus.base.utils.NetUtils;
import com.dormenix.edus.mqtt.MqttServer;

public class SettingPresenter {
    public static final int REQUESTFACE_SUCCESS = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int FACE_NULL = 3;
    public static final int IOT_CODE_ERROR = 4;
    private SettingView view;
    private Context context;

    public SettingPresenter(SettingView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Without a network the code is NETWORK_ERROR; a disconnected MQTT client or a throwing sync
     * request gives IOT_CODE_ERROR. Success means only that the request was sent, and every code,
     * success included, goes to showErrorToast.
     */
    public void requestFace() {
        int errorCode;
        boolean isNet = NetUtils.isNetworkConnected(context);
        if (!isNet) {
            errorCode = NETWORK_ERROR;
        } else {
            if (MqttServer.getInstance().isConnected()) {
                try {
                    view.showProgress();
                    UploadDataUtils.getInstance().requestSyncData();
                    errorCode = REQUESTFACE_SUCCESS;
                } catch (Exception e) {
                    errorCode = IOT_CODE_ERROR;
                    e.printStackTrace();
                }
            } else {
                errorCode = IOT_CODE_ERROR;
            }
        }
        view.showErrorToast(errorCode);
    }
}
