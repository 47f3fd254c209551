/*
 * Binds PwdSettingActivity's but_submit and toolbar_img views to onClickSubmitBtn and
 * onClickBackBtn through debounced click listeners. Each view is kept so that unbind can detach
 * its listener.
 */
package com.dormenix.classface.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormenix.classface.R;

public class PwdSettingActivity_ViewBinding implements Unbinder {
  private PwdSettingActivity target;

  private View view7f080054;

  private View view7f080197;

  public PwdSettingActivity_ViewBinding(PwdSettingActivity target) {
    // When only the activity is given, lookups start from its window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public PwdSettingActivity_ViewBinding(final PwdSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once if the id is not in the tree, and it names the bound method
    // in its message.
    view = Utils.findRequiredView(source, R.id.but_submit, "method 'onClickSubmitBtn'");
    view7f080054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmitBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_img, "method 'onClickBackBtn'");
    view7f080197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackBtn();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Both listeners are cleared and both references dropped, so the views no longer call into the
    // activity.
    view7f080054.setOnClickListener(null);
    view7f080054 = null;
    view7f080197.setOnClickListener(null);
    view7f080197 = null;
  }
}
