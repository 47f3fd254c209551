/*
 * Connects the two RecognizeTemperatureActivity handlers through ButterKnife. A debounced tap on
 * iv_whether calls onClickQueryWhether, and a long press on tc_hour calls onClickSettingBtn. Both
 * views are kept in fields so unbind can detach their listeners.
 */
package com.dormenix.classface.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormenix.classface.R;

public class RecognizeTemperatureActivity_ViewBinding implements Unbinder {
  private RecognizeTemperatureActivity target;

  private View view2131231110;

  private View view2131230919;

  public RecognizeTemperatureActivity_ViewBinding(RecognizeTemperatureActivity target) {
    // Looks up both ids under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RecognizeTemperatureActivity_ViewBinding(final RecognizeTemperatureActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and the message names the method to
    // be bound.
    view = Utils.findRequiredView(source, R.id.iv_whether, "method 'onClickQueryWhether'");
    view2131230919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQueryWhether();
      }
    });
    view = Utils.findRequiredView(source, R.id.tc_hour, "method 'onClickSettingBtn'");
    view2131231110 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onClickSettingBtn();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of detaching the listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131230919.setOnClickListener(null);
    view2131230919 = null;
    view2131231110.setOnLongClickListener(null);
    view2131231110 = null;
  }
}
