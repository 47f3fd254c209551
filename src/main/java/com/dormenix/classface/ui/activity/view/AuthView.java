/*
 * Callbacks a startup screen implements to learn that setup succeeded or which check failed, and
 * to show or hide progress.
 */
package com.dormenix.classface.ui.activity.view;

public interface AuthView {
    void initSuccess();

    void startRecognize();

    void showWIFIFail(String ssid);

    void showInitFail(String msg);

    void showTemperatureFail(String msg);

    void showLicenceFail(String msg);

    void showProgressDialog(String msg);

    void hideProgressDialog();
}
