/*
 * Connects nine rows of the settings layout to SettingActivity through ButterKnife. Each id is
 * looked up under the source view, kept in its own field and given a debounced click listener that
 * calls the matching method. unbind clears the target, then removes each listener and drops each
 * view, in the order they were bound.
 */
package com.dormenix.classface.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormenix.classface.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * One field per bound view, so unbind can reach each view after the constructor has run.
   */
  private View view2131231021;

  private View view2131231046;

  private View view2131231016;

  private View view2131230993;

  private View view2131230734;

  private View view2131230842;

  private View view2131230862;

  private View view2131231127;

  private View view2131230870;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root for all nine lookups.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners capture it. Since they call its methods
   * directly, package-private handlers such as showRestartSceneDialog and faceRecognition must
   * stay visible inside this package.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, naming the method in the message. Removing
    // any of these rows from the layout therefore stops the binding from being built.
    view = Utils.findRequiredView(source, R.id.pwd_ll, "method 'pwdManagement'");
    view2131231021 = view;
    // Debounced listener: a click that arrives before the previous one has been handled is
    // dropped, so one tap cannot open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pwdManagement();
      }
    });
    view = Utils.findRequiredView(source, R.id.runmode_ll, "method 'thresholdSetting'");
    view2131231046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.thresholdSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_ll, "method 'play_set'");
    view2131231016 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play_set();
      }
    });
    view = Utils.findRequiredView(source, R.id.net_ll, "method 'netSetting'");
    view2131230993 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.netSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_ll, "method 'aboutSetting'");
    view2131230734 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutSetting();
      }
    });
    // The restart row only opens the confirmation popup; the restart itself waits for the user's
    // confirmation.
    view = Utils.findRequiredView(source, R.id.dialog_restart_scene_ll, "method 'showRestartSceneDialog'");
    view2131230842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRestartSceneDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.face_recognition_ll, "method 'faceRecognition'");
    view2131230862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faceRecognition();
      }
    });
    // The toolbar image is bound like the rows; goBackImg decides between recognition and
    // authorization.
    view = Utils.findRequiredView(source, R.id.toolbar_img, "method 'goBackImg'");
    view2131231127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBackImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.gohome_ll, "method 'goHome'");
    view2131230870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHome();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its field is cleared, so no view keeps a handler that refers
    // to the activity.
    view2131231021.setOnClickListener(null);
    view2131231021 = null;
    view2131231046.setOnClickListener(null);
    view2131231046 = null;
    view2131231016.setOnClickListener(null);
    view2131231016 = null;
    view2131230993.setOnClickListener(null);
    view2131230993 = null;
    view2131230734.setOnClickListener(null);
    view2131230734 = null;
    view2131230842.setOnClickListener(null);
    view2131230842 = null;
    view2131230862.setOnClickListener(null);
    view2131230862 = null;
    view2131231127.setOnClickListener(null);
    view2131231127 = null;
    view2131230870.setOnClickListener(null);
    view2131230870 = null;
  }
}
