/*
 * Declares the typed binding for the item_class_blog layout. It exposes the layout's one ImageView
 * and holds the bindable ClassBlogItemVM that a concrete subclass draws into it. The inflate
 * overloads pass R.layout.item_class_blog to inflateInternal, and bind wraps a view that is
 * already inflated. Overloads that take no component use DataBindingUtil.getDefaultComponent().
 * Callers hand in the view model through the abstract setItemVM.
 */
package com.dormenix.classface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.R;
import com.dormenix.classface.viewModel.ClassBlogItemVM;

public abstract class ItemClassBlogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivImage;

  /**
   * Written by the subclass setter; getItemVM returns whatever was last set, including null.
   */
  @Bindable
  protected ClassBlogItemVM mItemVM;

  protected ItemClassBlogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivImage = ivImage;
  }

  public abstract void setItemVM(@Nullable ClassBlogItemVM itemVM);

  @Nullable
  public ClassBlogItemVM getItemVM() {
    return mItemVM;
  }

  @NonNull
  public static ItemClassBlogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemClassBlogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemClassBlogBinding>inflateInternal(inflater, R.layout.item_class_blog, root, attachToRoot, component);
  }

  @NonNull
  public static ItemClassBlogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemClassBlogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's layout parameters from a parent are not applied.
    return ViewDataBinding.<ItemClassBlogBinding>inflateInternal(inflater, R.layout.item_class_blog, null, false, component);
  }

  public static ItemClassBlogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemClassBlogBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves the binding for view against the item_class_blog layout id, and the
    // result is cast to this type.
    return (ItemClassBlogBinding)bind(component, view, R.layout.item_class_blog);
  }
}
