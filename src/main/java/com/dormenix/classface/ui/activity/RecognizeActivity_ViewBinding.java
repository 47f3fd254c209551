/*
 * Binds RecognizeActivity's iv_whether view to onClickQueryWhether through a debounced click and
 * its tc_hour view to onClickSettingBtn through a long-click listener. Both listeners are detached
 * on unbind.
 */
package com.dormenix.classface.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormenix.classface.R;

public class RecognizeActivity_ViewBinding implements Unbinder {
  private RecognizeActivity target;

  private View view7f0800c7;

  private View view7f080186;

  public RecognizeActivity_ViewBinding(RecognizeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecognizeActivity_ViewBinding(final RecognizeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_whether, "method 'onClickQueryWhether'");
    view7f0800c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQueryWhether();
      }
    });
    view = Utils.findRequiredView(source, R.id.tc_hour, "method 'onClickSettingBtn'");
    view7f080186 = view;
    // The long-click listener returns onClickSettingBtn's result directly, so its true marks the
    // press as handled; unlike the click, it is not debounced.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onClickSettingBtn();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0800c7.setOnClickListener(null);
    view7f0800c7 = null;
    // Each view is cleared through the same listener type it was given: a click listener for one
    // and a long-click listener for the other.
    view7f080186.setOnLongClickListener(null);
    view7f080186 = null;
  }
}
