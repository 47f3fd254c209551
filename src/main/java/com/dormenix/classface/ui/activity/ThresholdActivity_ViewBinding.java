/*
 * Wires ThresholdActivity's clickable views. The constructor looks up each view by id in source,
 * keeps it in a field and attaches a DebouncingOnClickListener. Nine settings rows forward to
 * onClicked with the clicked view, and the toolbar image forwards to onClickBackBtn. unbind
 * reverses this by removing each listener and dropping both the view references and the target.
 * The switches are not bound here; the activity attaches their listeners itself in init.
 */
package com.dormenix.classface.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormenix.classface.R;

public class ThresholdActivity_ViewBinding implements Unbinder {

    /**
     * Cleared by unbind, and its null state is how a second unbind is detected.
     */
    private ThresholdActivity target;
    private View viewFaceContrastThreshold;
    private View viewSilentRecognitionThreshold;
    private View viewOpenTheDoorTime;
    private View viewPlanTask;
    private View viewSmallestFaceThreshold;
    private View viewLogReservationTime;
    private View viewCameraIdleTime;
    private View viewEnteringTheScreenTime;
    private View viewTemperatureRecompense;
    private View viewToolbarImg;

    /**
     * Uses the window's decor view as the search root, so any view in the activity's layout can be
     * found.
     */
    public ThresholdActivity_ViewBinding(ThresholdActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredView throws if an id is absent from source, and the description string names the
     * bound method in that error, so a layout missing any of these rows fails at bind time rather
     * than on click.
     */
    public ThresholdActivity_ViewBinding(final ThresholdActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.setting_face_contrast_threshold, "method 'onClicked'");
        viewFaceContrastThreshold = view;
        // Rapid repeated clicks are collapsed into one call, so a double tap opens a single popup.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed through because onClicked uses its id to configure
                // the popup.
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_silent_recognition_threshold, "method 'onClicked'");
        viewSilentRecognitionThreshold = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_open_the_door_time, "method 'onClicked'");
        viewOpenTheDoorTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_plan_task, "method 'onClicked'");
        viewPlanTask = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_smallest_face_threshold, "method 'onClicked'");
        viewSmallestFaceThreshold = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_log_reservation_time, "method 'onClicked'");
        viewLogReservationTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_camera_idle_time, "method 'onClicked'");
        viewCameraIdleTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_entering_the_screen_time, "method 'onClicked'");
        viewEnteringTheScreenTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_temperature_recompense, "method 'onClicked'");
        viewTemperatureRecompense = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        // The toolbar image is bound to onClickBackBtn, which takes no view argument.
        view = Utils.findRequiredView(source, R.id.toolbar_img, "method 'onClickBackBtn'");
        viewToolbarImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBackBtn();
            }
        });
    }

    @Override
    public void unbind() {
        // Guards against unbinding twice; the target is cleared first so that later calls hit this
        // check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing each listener removes the anonymous listeners that hold the activity, so the
        // views no longer keep the target reachable.
        viewFaceContrastThreshold.setOnClickListener(null);
        viewFaceContrastThreshold = null;
        viewSilentRecognitionThreshold.setOnClickListener(null);
        viewSilentRecognitionThreshold = null;
        viewOpenTheDoorTime.setOnClickListener(null);
        viewOpenTheDoorTime = null;
        viewPlanTask.setOnClickListener(null);
        viewPlanTask = null;
        viewSmallestFaceThreshold.setOnClickListener(null);
        viewSmallestFaceThreshold = null;
        viewLogReservationTime.setOnClickListener(null);
        viewLogReservationTime = null;
        viewCameraIdleTime.setOnClickListener(null);
        viewCameraIdleTime = null;
        viewEnteringTheScreenTime.setOnClickListener(null);
        viewEnteringTheScreenTime = null;
        viewTemperatureRecompense.setOnClickListener(null);
        viewTemperatureRecompense = null;
        viewToolbarImg.setOnClickListener(null);
        viewToolbarImg = null;
    }
}
