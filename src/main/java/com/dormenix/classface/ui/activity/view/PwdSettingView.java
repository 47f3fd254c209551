/*
 * Callback that reports, as an int, whether a password change succeeded.
 */
package com.dormenix.classface.ui.activity.view;

public interface PwdSettingView {
    void onChangePasswordResult(int isPasswordChanged);
}
