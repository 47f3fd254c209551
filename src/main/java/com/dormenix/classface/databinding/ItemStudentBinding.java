/*
 * Provides the typed binding for item_student, holding the StudentItemVM the row displays. Static
 * inflate overloads create the layout and bind overloads attach to a view already inflated from
 * it. Those without a component argument forward DataBindingUtil.getDefaultComponent(). The
 * concrete class is returned by ViewDataBinding and must implement setItemVM, storing into
 * mItemVM.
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
import com.dormenix.classface.viewModel.StudentItemVM;

public abstract class ItemStudentBinding extends ViewDataBinding {
  /**
   * Written by the subclass's setItemVM and null until then; getItemVM simply returns it.
   */
  @Bindable
  protected StudentItemVM mItemVM;

  protected ItemStudentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItemVM(@Nullable StudentItemVM itemVM);

  @Nullable
  public StudentItemVM getItemVM() {
    return mItemVM;
  }

  @NonNull
  public static ItemStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent gives the root its layout params; the root is attached to it only if attachToRoot
    // is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemStudentBinding>inflateInternal(inflater, R.layout.item_student, root, attachToRoot, component);
  }

  @NonNull
  public static ItemStudentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent and not attached, the root has no parent and the caller must add it to a
    // container.
    return ViewDataBinding.<ItemStudentBinding>inflateInternal(inflater, R.layout.item_student, null, false, component);
  }

  public static ItemStudentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemStudentBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view that is the root of an item_student layout; the generic bind result is cast
    // to this type.
    return (ItemStudentBinding)bind(component, view, R.layout.item_student);
  }
}
