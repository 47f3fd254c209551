/*
 * Keeps at most one time-error alert in a static field. showAlertDialog first dismisses any
 * earlier alert, then builds and shows a new one whose two buttons forward to the caller's
 * listener.
 */
package com.dormenix.classface.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormenix.classface.R;

/**
 * 本地时间与网络时间相差过大时的提示框：“设置”进入系统时间设置，“取消”关闭。
 */
public class DialogUitls {
    /**
     * Set by showAlertDialog and cleared by dismiss. The next show also replaces it.
     */
    private static AlertDialog dialog;

    public interface AlertDialogBtnClickListener {
        void clickSet();

        void clickCancel();
    }

    public static void showAlertDialog(Activity activity, boolean cancelable, final AlertDialogBtnClickListener listener) {
        // Closes any earlier alert, so repeated calls never stack dialogs.
        dismiss();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.time_error_title)
                .setMessage(R.string.time_error_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.time_error_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // listener must not be null. After this callback, AlertDialog closes the
                        // dialog itself, but the static field keeps it until dismiss runs.
                        listener.clickSet();
                    }
                })
                .setNegativeButton(R.string.time_error_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.clickCancel();
                    }
                })
                .create();
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            // The dialog may already be closed, for example by a button press. Only a showing
            // dialog is dismissed, but the reference is cleared either way.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
