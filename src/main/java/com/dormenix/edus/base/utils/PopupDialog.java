/*
 * Builds an AlertDialog whose buttons are registered with null handlers, then re-bound once the
 * dialog is shown. The buttons exist only after show, so binding happens in the OnShowListener.
 * create returns the dialog unshown, and the caller calls show.
 */
package com.dormenix.edus.base.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * 提示对话框：标题、内容、确定按钮和可选的取消按钮（按钮文字为空时不显示）。
 * 点击按钮先关闭对话框（keepOnClick 为 true 时不关闭），再回调按钮的监听。
 */
public class PopupDialog extends AlertDialog {
    /**
     * When true, a button click leaves the dialog open, so the caller's listener decides when to
     * close it.
     */
    private final boolean keepOnClick;

    private PopupDialog(Context context, boolean keepOnClick) {
        super(context);
        this.keepOnClick = keepOnClick;
    }

    public static PopupDialog create(Context context, String title, String message,
                                     String positiveText, View.OnClickListener positiveListener,
                                     String negativeText, View.OnClickListener negativeListener,
                                     boolean cancelable, boolean canceledOnTouchOutside, boolean keepOnClick) {
        PopupDialog dialog = new PopupDialog(context, keepOnClick);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Only null text drops a button; an empty string still adds one.
        if (positiveText != null) {
            // The cast picks the DialogInterface overload. The real click handling is set in bind.
            dialog.setButton(BUTTON_POSITIVE, positiveText, (DialogInterface.OnClickListener) null);
        }
        if (negativeText != null) {
            dialog.setButton(BUTTON_NEGATIVE, negativeText, (DialogInterface.OnClickListener) null);
        }
        dialog.setOnShowListener(d -> {
            // getButton gives null for a button that was never added, and bind skips it.
            dialog.bind(dialog.getButton(BUTTON_POSITIVE), positiveListener);
            dialog.bind(dialog.getButton(BUTTON_NEGATIVE), negativeListener);
        });
        return dialog;
    }

    private void bind(Button button, View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        // Setting the View's own click listener replaces AlertDialog's button handling, which
        // would always dismiss the dialog. That is what lets keepOnClick keep it open.
        button.setOnClickListener(v -> {
            if (!keepOnClick) {
                // The dialog closes before the listener runs, so the listener can open another
                // dialog.
                dismiss();
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
