/*
 * Wires the toolbar_img view in a PwdActivity's view tree to its onClickBackBtn method, and undoes
 * that wiring on unbind. The view is looked up as soon as the constructor runs, so the layout must
 * already be in place.
 */
package com.dormenix.classface.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormenix.classface.R;

public class PwdActivity_ViewBinding implements Unbinder {
  private PwdActivity target;

  private View view7f080197;

  public PwdActivity_ViewBinding(PwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PwdActivity_ViewBinding(final PwdActivity target, View source) {
    this.target = target;

    View view;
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
    // A second unbind call throws, since target is nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f080197.setOnClickListener(null);
    view7f080197 = null;
  }
}
