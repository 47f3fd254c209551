/*
 * Declares the itemVM variable and the static factories shared by every teacher timeline row
 * binding. Each inflate overload and bind resolves R.layout.item_teacher_attendance through
 * ViewDataBinding and casts the result to this type. The overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent(). Subclasses store the view model in mItemVM through
 * setItemVM, and getItemVM hands it back.
 */
package com.dormenix.classface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.R;
import com.dormenix.classface.viewModel.TeacherAttendanceItemVM;

/**
 * Base binding for one teacher row of the attendance timeline (item_teacher_attendance): the name
 * and the status view built by TeacherFragment, which is observed and swapped in when it changes.
 */
public abstract class ItemTeacherAttendanceBinding extends ViewDataBinding {
  @Bindable
  protected TeacherAttendanceItemVM mItemVM;

  /**
   * _localFieldCount is the number of observables the subclass listens to.
   * ItemTeacherAttendanceBindingImpl passes 1, for itemVM.dynamicViews.
   */
  protected ItemTeacherAttendanceBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations must store the value in mItemVM, or getItemVM will not see it.
   */
  public abstract void setItemVM(@Nullable TeacherAttendanceItemVM itemVM);

  @Nullable
  public TeacherAttendanceItemVM getItemVM() {
    return mItemVM;
  }

  @NonNull
  public static ItemTeacherAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTeacherAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTeacherAttendanceBinding>inflateInternal(inflater, R.layout.item_teacher_attendance, root, attachToRoot, component);
  }

  /**
   * No parent is given and attachToRoot is false, so the root's layout params are not resolved
   * against any container.
   */
  @NonNull
  public static ItemTeacherAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTeacherAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemTeacherAttendanceBinding>inflateInternal(inflater, R.layout.item_teacher_attendance, null, false, component);
  }

  /**
   * view must be the root of an item_teacher_attendance layout for the cast to the concrete row
   * binding to hold.
   */
  public static ItemTeacherAttendanceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTeacherAttendanceBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTeacherAttendanceBinding)bind(component, view, R.layout.item_teacher_attendance);
  }
}
