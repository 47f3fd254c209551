/*
 * Abstract binding for the fragment_teacher layout: it holds the time row, two RecyclerViews and
 * the included no-data binding, plus the TeacherViewModel variable. Every static inflate or bind
 * overload ends in ViewDataBinding.inflateInternal or bind with R.layout.fragment_teacher. The
 * shorter overloads supply DataBindingUtil's default component. Subclasses implement setViewModel
 * and decide when the views are refreshed from the stored model.
 */
package com.dormenix.classface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenix.classface.R;
import com.dormenix.classface.viewModel.TeacherViewModel;

public abstract class FragmentTeacherBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final RecyclerView rcyAttendance;

  @NonNull
  public final RecyclerView rcyTeachers;

  @NonNull
  public final ViewNoDataBinding viewTeacherNull;

  /**
   * Written only through the subclass setViewModel and read back by getViewModel, so it is null
   * until a model is set.
   */
  @Bindable
  protected TeacherViewModel mViewModel;

  protected FragmentTeacherBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llTime, RecyclerView rcyAttendance, RecyclerView rcyTeachers,
      ViewNoDataBinding viewTeacherNull) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llTime = llTime;
    this.rcyAttendance = rcyAttendance;
    this.rcyTeachers = rcyTeachers;
    this.viewTeacherNull = viewTeacherNull;
    // Makes this binding the parent of the included no-data binding, so that binding is treated as
    // part of this one.
    setContainedBinding(this.viewTeacherNull);
  }

  /**
   * Implementations store the model and schedule a rebind, so the views change on the next binding
   * pass and not during this call.
   */
  public abstract void setViewModel(@Nullable TeacherViewModel viewModel);

  @Nullable
  public TeacherViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the inflated view is
    // not added to it.
    return ViewDataBinding.<FragmentTeacherBinding>inflateInternal(inflater, R.layout.fragment_teacher, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTeacherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no parent layout parameters apply and the caller must attach the
    // root view itself.
    return ViewDataBinding.<FragmentTeacherBinding>inflateInternal(inflater, R.layout.fragment_teacher, null, false, component);
  }

  public static FragmentTeacherBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTeacherBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must already be inflated from fragment_teacher, otherwise the cast to this type
    // fails.
    return (FragmentTeacherBinding)bind(component, view, R.layout.fragment_teacher);
  }
}
