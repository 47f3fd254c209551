/*
 * Provides the typed binding for the item_finished_task layout. It holds the FinishedTaskItemVM
 * the row displays and offers static factories that either inflate that layout or wrap a view
 * already inflated from it. Each factory without a component argument forwards
 * DataBindingUtil.getDefaultComponent() to the overload that takes one. The final inflateInternal
 * or bind call through ViewDataBinding returns the concrete subclass. Subclasses implement
 * setItemVM and must store into mItemVM so getItemVM reports what was set.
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
import com.dormenix.classface.viewModel.FinishedTaskItemVM;

public abstract class ItemFinishedTaskBinding extends ViewDataBinding {
  /**
   * Written only by a subclass's setItemVM; it stays null until a view model is set, so callers of
   * getItemVM must handle null.
   */
  @Bindable
  protected FinishedTaskItemVM mItemVM;

  protected ItemFinishedTaskBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItemVM(@Nullable FinishedTaskItemVM itemVM);

  @Nullable
  public FinishedTaskItemVM getItemVM() {
    return mItemVM;
  }

  @NonNull
  public static ItemFinishedTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the parent lets the inflated root take its layout params from that parent even when
    // attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFinishedTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFinishedTaskBinding>inflateInternal(inflater, R.layout.item_finished_task, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFinishedTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFinishedTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and not attached, so the caller must add the returned root view to a container
    // itself.
    return ViewDataBinding.<ItemFinishedTaskBinding>inflateInternal(inflater, R.layout.item_finished_task, null, false, component);
  }

  public static ItemFinishedTaskBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFinishedTaskBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an item_finished_task layout; the result of bind is cast to
    // this type.
    return (ItemFinishedTaskBinding)bind(component, view, R.layout.item_finished_task);
  }
}
