/*
 * Typed handle to the notice layout: it exposes the layout's views and three nested no-data
 * bindings as final public fields, and keeps a view model slot that subclasses fill through
 * setViewModel. Every inflate and bind factory ends in the library's inflateInternal or bind with
 * R.layout.fragment_notice, so the data binding library decides which concrete subclass is
 * returned. The overloads without a component pass DataBindingUtil.getDefaultComponent(), and the
 * deprecated ones take the component as a plain Object.
 */
package com.dormenix.classface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenix.classface.R;
import com.dormenix.classface.viewModel.NoticeViewModel;

public abstract class FragmentNoticeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout cooksView;

  @NonNull
  public final LinearLayout llCooks;

  @NonNull
  public final LinearLayout llWeek;

  @NonNull
  public final RecyclerView rcyClass;

  @NonNull
  public final RecyclerView rcySchools;

  @NonNull
  public final TextView tvWeek;

  /**
   * Binding of an included layout; the constructor registers it with setContainedBinding so it is
   * tied to this parent binding.
   */
  @NonNull
  public final ViewNoDataBinding viewClassNoticeNull;

  @NonNull
  public final ViewNoDataBinding viewCookbookNull;

  @NonNull
  public final ViewNoDataBinding viewSchoolNoticeNull;

  @Bindable
  protected NoticeViewModel mViewModel;

  protected FragmentNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cooksView, LinearLayout llCooks, LinearLayout llWeek, RecyclerView rcyClass,
      RecyclerView rcySchools, TextView tvWeek, ViewNoDataBinding viewClassNoticeNull,
      ViewNoDataBinding viewCookbookNull, ViewNoDataBinding viewSchoolNoticeNull) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cooksView = cooksView;
    this.llCooks = llCooks;
    this.llWeek = llWeek;
    this.rcyClass = rcyClass;
    this.rcySchools = rcySchools;
    this.tvWeek = tvWeek;
    this.viewClassNoticeNull = viewClassNoticeNull;
    // Each nested binding is registered right after its field is assigned, so the registered
    // object is the one the field holds.
    setContainedBinding(this.viewClassNoticeNull);
    this.viewCookbookNull = viewCookbookNull;
    setContainedBinding(this.viewCookbookNull);
    this.viewSchoolNoticeNull = viewSchoolNoticeNull;
    setContainedBinding(this.viewSchoolNoticeNull);
  }

  /**
   * Subclasses store the model, mark it dirty and request a rebind rather than updating views at
   * once.
   */
  public abstract void setViewModel(@Nullable NoticeViewModel viewModel);

  @Nullable
  public NoticeViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id ties the inflated view to this binding type; the result is cast to
    // FragmentNoticeBinding by the type argument.
    return ViewDataBinding.<FragmentNoticeBinding>inflateInternal(inflater, R.layout.fragment_notice, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns a detached tree, so no parent layout parameters
    // are applied to its root view.
    return ViewDataBinding.<FragmentNoticeBinding>inflateInternal(inflater, R.layout.fragment_notice, null, false, component);
  }

  @NonNull
  public static FragmentNoticeBinding bind(@NonNull View view) {
    // Binds an already inflated view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentNoticeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's tree comes from fragment_notice.
    return (FragmentNoticeBinding)bind(component, view, R.layout.fragment_notice);
  }
}
