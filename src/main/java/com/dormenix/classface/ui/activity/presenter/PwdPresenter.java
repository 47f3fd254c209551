/*
 * Checks an entered password and the activation flag against stored preferences and reports each
 * result as a boolean to an optional PwdView.
 */
package com.dormenix.classface.ui.activity.presenter;

import android.text.TextUtils;

import com.dormenix.classface.ui.activity.view.PwdView;
import com.dormenix.classface.utils.SpUtils;

public class PwdPresenter {
    private PwdView pwdView;

    public PwdPresenter(PwdView pwdView) {
        this.pwdView = pwdView;
    }

    public void checkPassword(String input) {
        String password = (String) SpUtils.getKey("pwd");
        boolean result = false;
        // Empty or null input always fails, even when the stored password is empty or missing.
        if (!TextUtils.isEmpty(input)) {
            result = input.equals(password);
        }
        if (pwdView != null) {
            pwdView.onCheckPasswordResult(result);
        }
    }

    public void checkActiveState() {
        String isActived = (String) SpUtils.getKey("isActived");
        if (pwdView != null) {
            // The device counts as activated only when the stored value is exactly "1"; null or
            // any other value gives false.
            pwdView.onCheckActivateState("1".equals(isActived));
        }
    }
}
