/*
 * Declares the itemVM variable and the inflate and bind factories for R.layout.item_teacher. Every
 * factory delegates to ViewDataBinding with that layout id and casts the result to this type.
 * Overloads without a component pass DataBindingUtil.getDefaultComponent(). Subclasses keep the
 * view model in mItemVM, which getItemVM returns.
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
import com.dormenix.classface.viewModel.TeacherItemVM;

/**
 * Base binding for one teacher card (item_teacher): photo, name, job and the observed presence
 * status text and icon.
 */
public abstract class ItemTeacherBinding extends ViewDataBinding {
  @Bindable
  protected TeacherItemVM mItemVM;

  /**
   * ItemTeacherBindingImpl passes 2 here, one slot each for statusImg and statusTxt.
   */
  protected ItemTeacherBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItemVM(@Nullable TeacherItemVM itemVM);

  @Nullable
  public TeacherItemVM getItemVM() {
    return mItemVM;
  }

  @NonNull
  public static ItemTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTeacherBinding>inflateInternal(inflater, R.layout.item_teacher, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTeacherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent and left unattached, so the root's layout params are not resolved
    // against any container.
    return ViewDataBinding.<ItemTeacherBinding>inflateInternal(inflater, R.layout.item_teacher, null, false, component);
  }

  /**
   * view must be the root of an item_teacher layout for the cast to succeed.
   */
  public static ItemTeacherBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTeacherBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTeacherBinding)bind(component, view, R.layout.item_teacher);
  }
}
