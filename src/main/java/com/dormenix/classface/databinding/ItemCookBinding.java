/*
 * Declares the typed binding for the item_cook layout. It exposes three views, line, llView and
 * tvCookContent, plus the bindable CookbookItemVM that a subclass renders. The inflate overloads
 * hand R.layout.item_cook to inflateInternal, and bind wraps an inflated view, using
 * DataBindingUtil.getDefaultComponent() when no component is passed. The model is supplied through
 * the abstract setCookItemVM.
 */
package com.dormenix.classface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.R;
import com.dormenix.classface.viewModel.CookbookItemVM;

public abstract class ItemCookBinding extends ViewDataBinding {
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llView;

  @NonNull
  public final TextView tvCookContent;

  /**
   * Set through setCookItemVM in the subclass; getCookItemVM returns it as is, possibly null.
   */
  @Bindable
  protected CookbookItemVM mCookItemVM;

  /**
   * The three views are final and assigned once, tying this binding to a single inflated layout.
   */
  protected ItemCookBinding(Object _bindingComponent, View _root, int _localFieldCount, View line,
      LinearLayout llView, TextView tvCookContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.line = line;
    this.llView = llView;
    this.tvCookContent = tvCookContent;
  }

  public abstract void setCookItemVM(@Nullable CookbookItemVM cookItemVM);

  @Nullable
  public CookbookItemVM getCookItemVM() {
    return mCookItemVM;
  }

  @NonNull
  public static ItemCookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view.
    return ViewDataBinding.<ItemCookBinding>inflateInternal(inflater, R.layout.item_cook, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so parent layout parameters are not applied to the root.
    return ViewDataBinding.<ItemCookBinding>inflateInternal(inflater, R.layout.item_cook, null, false, component);
  }

  public static ItemCookBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCookBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for view under the item_cook layout id and casts it to ItemCookBinding.
    return (ItemCookBinding)bind(component, view, R.layout.item_cook);
  }
}
