/*
 * Creates the row binding for item_unfinished_task in one of three ways: inflate into a parent,
 * inflate detached, or bind to a view already inflated from that layout. Each overload without a
 * component passes DataBindingUtil's default component on to its deprecated twin, which does the
 * work. The view model is held in mItemVM, written by ItemUnfinishedTaskBindingImpl.setItemVM.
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
import com.dormenix.classface.viewModel.UnFinishedTaskItemVM;

/**
 * Base binding for one student who has not handed in the class task (item_unfinished_task).
 */
public abstract class ItemUnfinishedTaskBinding extends ViewDataBinding {
  /**
   * Protected so the implementation can read it in executeBindings; the implementation reports its
   * changes as property 1.
   */
  @Bindable
  protected UnFinishedTaskItemVM mItemVM;

  /**
   * _localFieldCount is how many observable fields the subclass tracks; the implementation passes
   * 0.
   */
  protected ItemUnfinishedTaskBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItemVM(@Nullable UnFinishedTaskItemVM itemVM);

  @Nullable
  public UnFinishedTaskItemVM getItemVM() {
    return mItemVM;
  }

  @NonNull
  public static ItemUnfinishedTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUnfinishedTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemUnfinishedTaskBinding>inflateInternal(inflater, R.layout.item_unfinished_task, root, attachToRoot, component);
  }

  @NonNull
  public static ItemUnfinishedTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUnfinishedTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns the row unattached, without layout params from
    // any parent.
    return ViewDataBinding.<ItemUnfinishedTaskBinding>inflateInternal(inflater, R.layout.item_unfinished_task, null, false, component);
  }

  public static ItemUnfinishedTaskBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemUnfinishedTaskBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds for a view inflated from item_unfinished_task.
    return (ItemUnfinishedTaskBinding)bind(component, view, R.layout.item_unfinished_task);
  }
}
