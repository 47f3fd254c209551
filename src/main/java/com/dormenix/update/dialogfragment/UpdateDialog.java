/*
 * Shows an update prompt with a version title, scrollable release notes and either an optional or
 * a forced update path, and mirrors download progress in a progress bar. Callers build it through
 * getInstance, which packs the title, message and force flag into the arguments and parks the
 * click listener in a static field that onDismiss clears. onViewCreated reads those arguments to
 * set up the views. A tap calls the listener, and the dialog registers with ApkUpdateManager as
 * its progress listener, which then reports values through showProgress.
 */
package com.dormenix.update.dialogfragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.widget.ContentLoadingProgressBar;

import com.dormenix.update.ApkUpdateManager;
import com.dormenix.update.R;

/**
 * @desc 升级提示界面
 */
public class UpdateDialog extends DialogFragment implements ApkUpdateManager.DownLoadProgress {

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String FORCE_UPDATE = "force_update";

    private ContentLoadingProgressBar mProgressBar;
    private TextView mUpdateTV;
    private TextView mCancelTV;
    private TextView mForceUpdateTV;
    /**
     * Static, so every instance shares it and it is not restored from the arguments when the
     * fragment is recreated; the latest getInstance call wins, and onDismiss resets it to null.
     */
    private static DownLoadClickListener mDownLoadClickListener;

    public UpdateDialog() {
    }

    public static UpdateDialog getInstance(String title, String msg, boolean forceUpdate,
                                           DownLoadClickListener downLoadClickListener) {
        UpdateDialog updateDialog = new UpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(MESSAGE, msg);
        bundle.putBoolean(FORCE_UPDATE, forceUpdate);
        // The framework keeps the arguments across recreation, unlike the listener stored on the
        // next line.
        updateDialog.setArguments(bundle);
        mDownLoadClickListener = downLoadClickListener;
        return updateDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the platform dialog frame, so the inflated layout and the
        // updateDialog theme define the look.
        setStyle(STYLE_NO_FRAME, R.style.updateDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.update_dialog_update, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();

        // 强制升级
        mForceUpdateTV = view.findViewById(R.id.update_force_tv);
        mProgressBar = view.findViewById(R.id.progress_bar);

        // 立即升级
        mUpdateTV = view.findViewById(R.id.update_tv);

        // 暂不升级
        mCancelTV = view.findViewById(R.id.cancel_tv);
        mCancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the tap close the dialog even after the host has saved
                // its state, though that dismissal is then not recorded.
                dismissAllowingStateLoss();
            }
        });

        final Group group = view.findViewById(R.id.group_view);

        // With no arguments, the text views and the visibility of the group and the force-update
        // view stay as the layout defines them; only the update click listener below is still set.
        if (arguments != null) {
            TextView versionTV = view.findViewById(R.id.version_tv);
            versionTV.setText(getString(R.string.version, arguments.getString(TITLE)));

            TextView contentTV = view.findViewById(R.id.content_tv);
            contentTV.setText(arguments.getString(MESSAGE));
            contentTV.setMovementMethod(ScrollingMovementMethod.getInstance());

            boolean forceUpdate = arguments.getBoolean(FORCE_UPDATE);
            if (forceUpdate) {
                group.setVisibility(View.GONE);
            } else {
                group.setVisibility(View.VISIBLE);
            }
            if (forceUpdate) {
                //强制更新
                mForceUpdateTV.setVisibility(View.VISIBLE);
                mForceUpdateTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDownLoadClickListener != null) {
                            mDownLoadClickListener.onDownLoadClick();
                        }
                        ((TextView) v).setText(R.string.downloading);
                    }
                });

                // In forced mode the dialog registers for progress right away, before any tap,
                // whereas the optional path registers only inside the update click.
                ApkUpdateManager.setDownLoadProgressListener(this);
            } else {
                //非强制更新
                mForceUpdateTV.setVisibility(View.GONE);
            }
        }
        mUpdateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration comes before the listener call, so any progress reported from
                // inside onDownLoadClick already reaches this dialog.
                ApkUpdateManager.setDownLoadProgressListener(UpdateDialog.this);
                if (mDownLoadClickListener != null) {
                    mDownLoadClickListener.onDownLoadClick();
                }
                // Switches the optional layout into the forced one: the force-update view appears
                // with the downloading text and the group is hidden.
                mForceUpdateTV.setVisibility(View.VISIBLE);
                group.setVisibility(View.GONE);
                mForceUpdateTV.setText(R.string.downloading);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mDownLoadClickListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            if (dialog.getWindow() != null) {
                // Width is three quarters of the display width in whole pixels, multiplied before
                // dividing: 1080 gives 1080 * 3 / 4 = 810, and 1081 gives 3243 / 4 = 810 after
                // truncation; height wraps the content.
                dialog.getWindow().setLayout(displayMetrics.widthPixels * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but keeps the downloading text set by a tap when the dialog
        // returns to the foreground.
        if (!getString(R.string.downloading).contentEquals(mForceUpdateTV.getText())) {
            // This is where the force-update view first gets its update-now label, since
            // onViewCreated never sets its text in forced mode before a tap.
            mForceUpdateTV.setText(R.string.update_now);
        }
    }

    @Override
    public void showProgress(int progress) {
        // Passes the value from ApkUpdateManager straight to the bar, with no clamping or thread
        // switch here.
        mProgressBar.setProgress(progress);
    }

    /**
     * The caller implements this to start the actual download; the dialog only reports the tap.
     */
    public interface DownLoadClickListener {
        void onDownLoadClick();
    }

}
