/*
 * Validates a password change against the stored password and saves the new one only when every
 * check passes, then reports one integer result code to an optional view.
 */
package com.dormenix.classface.ui.activity.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dormenix.classface.ui.activity.view.PwdSettingView;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.parameter.util.LogUtil;

public class PwdSettingPresenter {
    public static final int OLD_PASSWORD_NOT_CORRECT = 1;
    public static final int NEW_PASSWORD_LENGTH_NOT_MATCH = 2;
    public static final int NEW_PASSWORD_NOT_IDENTICAL = 3;
    public static final int CHANGE_PASSWORD_SUCCESS = 4;
    /**
     * The minimum and maximum are both 8, so a new password must be exactly 8 characters long.
     */
    private static final int PASSWORD_MIN_LENGTH = 8;
    private static final int PASSWORD_MAX_LENGTH = 8;
    private PwdSettingView pwdSettingView;
    private Context context;

    public PwdSettingPresenter(Context context, PwdSettingView pwdSettingView) {
        this.context = context;
        this.pwdSettingView = pwdSettingView;
    }

    public void changePassword(String oldPwd, String newPwd, String repeatPwd) {
        String oldPassword = (String) SpUtils.getKey("pwd");
        int resultCode;
        // Checks run in a fixed order: old password, new length, repeat length, then match. Only
        // the first failure is reported.
        if (TextUtils.isEmpty(oldPwd) || !oldPwd.equals(oldPassword)) {
            resultCode = OLD_PASSWORD_NOT_CORRECT;
        } else if (TextUtils.isEmpty(newPwd) || newPwd.length() < PASSWORD_MIN_LENGTH || newPwd.length() > PASSWORD_MAX_LENGTH) {
            resultCode = NEW_PASSWORD_LENGTH_NOT_MATCH;
        } else if (TextUtils.isEmpty(repeatPwd) || repeatPwd.length() < PASSWORD_MIN_LENGTH || repeatPwd.length() > PASSWORD_MAX_LENGTH) {
            resultCode = NEW_PASSWORD_LENGTH_NOT_MATCH;
        } else if (!newPwd.equals(repeatPwd)) {
            resultCode = NEW_PASSWORD_NOT_IDENTICAL;
        } else {
            // The stored password is written only on this branch; every other outcome leaves it
            // unchanged.
            SpUtils.saveKey("pwd", newPwd);
            resultCode = CHANGE_PASSWORD_SUCCESS;
        }
        LogUtil.d(PwdSettingPresenter.class, "change password result code:" + resultCode);
        if (pwdSettingView != null) {
            pwdSettingView.onChangePasswordResult(resultCode);
        }
    }
}
