/*
 * Abstract binding for the item_attendance_status layout: it exposes a single TextView and an item
 * view model typed as BaseViewModel. All inflate and bind overloads end in
 * ViewDataBinding.inflateInternal or bind with R.layout.item_attendance_status. The shorter
 * overloads supply DataBindingUtil's default component.
 */
package com.dormenix.classface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.R;

import me.goldze.mvvmhabit.base.BaseViewModel;

public abstract class ItemAttendanceStatusBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvTeacherStatus;

  /**
   * Written by the subclass setItemVM and returned by getItemVM; null until set.
   */
  @Bindable
  protected BaseViewModel mItemVM;

  protected ItemAttendanceStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvTeacherStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTeacherStatus = tvTeacherStatus;
  }

  /**
   * Any BaseViewModel subclass is accepted because the type is the base class.
   */
  public abstract void setItemVM(@Nullable BaseViewModel ItemVM);

  @Nullable
  public BaseViewModel getItemVM() {
    return mItemVM;
  }

  @NonNull
  public static ItemAttendanceStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAttendanceStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters.
    return ViewDataBinding.<ItemAttendanceStatusBinding>inflateInternal(inflater, R.layout.item_attendance_status, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAttendanceStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAttendanceStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the caller must attach the returned root view.
    return ViewDataBinding.<ItemAttendanceStatusBinding>inflateInternal(inflater, R.layout.item_attendance_status, null, false, component);
  }

  public static ItemAttendanceStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAttendanceStatusBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails unless the view was inflated from item_attendance_status.
    return (ItemAttendanceStatusBinding)bind(component, view, R.layout.item_attendance_status);
  }
}
