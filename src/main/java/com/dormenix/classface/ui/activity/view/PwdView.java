/*
 * Callbacks that report whether a password check passed and whether the device is activated.
 */
package com.dormenix.classface.ui.activity.view;

public interface PwdView {

    void onCheckPasswordResult(boolean isCheckOK);

    void onCheckActivateState(boolean isActivate);
}
