/*
 * Declares the typed binding for the item_class_notice layout. It exposes no view fields and keeps
 * only the bindable ClassNoticeItemVM for a subclass to render. Static inflate overloads pass
 * R.layout.item_class_notice to inflateInternal, and bind wraps an existing view, falling back to
 * DataBindingUtil.getDefaultComponent() when no component is given. setViewModel is abstract and
 * is implemented by ItemClassNoticeBindingImpl and ItemClassNoticeBindingLandImpl in this
 * document.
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
import com.dormenix.classface.viewModel.ClassNoticeItemVM;

public abstract class ItemClassNoticeBinding extends ViewDataBinding {
  /**
   * Subclasses hold every view of the layout privately, so the model is the only state shared at
   * this level.
   */
  @Bindable
  protected ClassNoticeItemVM mViewModel;

  /**
   * Subclasses pass 1 here, reserving one observation slot.
   */
  protected ItemClassNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable ClassNoticeItemVM viewModel);

  @Nullable
  public ClassNoticeItemVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemClassNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemClassNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // itself.
    return ViewDataBinding.<ItemClassNoticeBinding>inflateInternal(inflater, R.layout.item_class_notice, root, attachToRoot, component);
  }

  @NonNull
  public static ItemClassNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemClassNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so parent-derived layout parameters are not applied to the root.
    return ViewDataBinding.<ItemClassNoticeBinding>inflateInternal(inflater, R.layout.item_class_notice, null, false, component);
  }

  public static ItemClassNoticeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemClassNoticeBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for view under the item_class_notice layout id and casts it to this
    // type.
    return (ItemClassNoticeBinding)bind(component, view, R.layout.item_class_notice);
  }
}
