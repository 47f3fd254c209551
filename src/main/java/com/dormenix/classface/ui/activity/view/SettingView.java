/*
 * Callbacks that let settings logic show an error or wait toast and show or hide progress.
 */
package com.dormenix.classface.ui.activity.view;

public interface SettingView {
    void showErrorToast(int strId);

    void showWaitToast();

    void showProgress();

    void hideProgress();
}
