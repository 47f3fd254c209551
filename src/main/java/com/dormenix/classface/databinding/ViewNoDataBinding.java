/*
 * Inflates or binds view_no_data and hands back a binding whose llNoData field is that layout's
 * LinearLayout. Overloads without a component pass DataBindingUtil's default component on to the
 * deprecated overloads, which call ViewDataBinding.inflateInternal or bind with
 * R.layout.view_no_data.
 */
package com.dormenix.classface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.R;

/**
 * Base binding for the view_no_data layout, the "no data" view included in the list screens. It has
 * no variables; callers show or hide it through llNoData.
 */
public abstract class ViewNoDataBinding extends ViewDataBinding {
  /**
   * Final and set only by the constructor; ViewNoDataBindingImpl supplies bindings[0].
   */
  @NonNull
  public final LinearLayout llNoData;

  protected ViewNoDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llNoData) {
    // _localFieldCount counts tracked observable fields; ViewNoDataBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.llNoData = llNoData;
  }

  @NonNull
  public static ViewNoDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewNoDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root still supplies layout params but the view is not
    // added to it.
    return ViewDataBinding.<ViewNoDataBinding>inflateInternal(inflater, R.layout.view_no_data, root, attachToRoot, component);
  }

  @NonNull
  public static ViewNoDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewNoDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment: the layout's root view gets no layout params from a parent.
    return ViewDataBinding.<ViewNoDataBinding>inflateInternal(inflater, R.layout.view_no_data, null, false, component);
  }

  public static ViewNoDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewNoDataBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds for a view inflated from view_no_data.
    return (ViewNoDataBinding)bind(component, view, R.layout.view_no_data);
  }
}
