/*
 * Declares the itemVM variable and the inflate and bind factories for R.layout.item_time, and
 * exposes the root LinearLayout as the public field llTimeContent. Every factory resolves the
 * layout through ViewDataBinding and casts the result to this type. Overloads without a component
 * use DataBindingUtil.getDefaultComponent(). Subclasses store the view model in mItemVM through
 * setItemVM.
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

import com.dormenix.classface.R;
import com.dormenix.classface.viewModel.TimeItemVM;

/**
 * Base binding for one hour label of the teacher timeline (item_time). llTimeContent is the root,
 * which the caller sizes and adds to the timeline itself.
 */
public abstract class ItemTimeBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor. ItemTimeBindingImpl passes bindings[0], the layout's root.
   */
  @NonNull
  public final LinearLayout llTimeContent;

  @Bindable
  protected TimeItemVM mItemVM;

  /**
   * ItemTimeBindingImpl passes 0 for _localFieldCount, since it observes nothing.
   */
  protected ItemTimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llTimeContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llTimeContent = llTimeContent;
  }

  public abstract void setItemVM(@Nullable TimeItemVM itemVM);

  @Nullable
  public TimeItemVM getItemVM() {
    return mItemVM;
  }

  @NonNull
  public static ItemTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTimeBinding>inflateInternal(inflater, R.layout.item_time, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the root's layout params are not resolved against a
    // container.
    return ViewDataBinding.<ItemTimeBinding>inflateInternal(inflater, R.layout.item_time, null, false, component);
  }

  /**
   * view must be the root of an item_time layout for the cast to hold.
   */
  public static ItemTimeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTimeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTimeBinding)bind(component, view, R.layout.item_time);
  }
}
