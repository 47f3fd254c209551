/*
 * Callbacks that return the save outcome and all stored device settings at once, from the
 * threshold and server address to Wi-Fi credentials and QR code values.
 */
package com.dormenix.classface.ui.activity.view;

public interface ThresholdView {
    void saveSettingResult(int isSaveOK);

    void readSettingResult(String thresholdValue, String diviceNo, String serverAdd, boolean isWaterMaskOpen
            , int waterMask , String wie , String wifiName, String wifiPwd, String qrCodeUrl, String preCodeString);
}
