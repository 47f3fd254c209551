/*
 * Keeps a single static ProgressDialog. showProgress replaces any open one with a new dialog that
 * the user cannot dismiss, and hideProgress closes it and forgets it.
 */
package com.dormenix.edus.base.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 全局唯一的加载框，在主线程调用
 */
public class ProgressDialogUtils {
    private static ProgressDialog progressDialog;

    /**
     * 显示加载框，已有的加载框先关闭
     */
    public static void showProgress(Activity activity, String message) {
        hideProgress();
        // The old dialog is closed first even if no new one can be shown for a missing or
        // finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        // Back and outside taps do nothing, so only hideProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
