/*
 * Provides the typed binding for item_student2. It exposes the student-name TextView as a public
 * field and holds the StudentItemVM the row shows. Static inflate overloads create the layout, and
 * bind overloads wrap a view already inflated from it. Overloads without a component forward
 * DataBindingUtil.getDefaultComponent(). The concrete subclass implements setItemVM and passes
 * tvStudentName up through the constructor.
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
import com.dormenix.classface.viewModel.StudentItemVM;

public abstract class ItemStudent2Binding extends ViewDataBinding {
  /**
   * Final and set once in the constructor, so other code can reach this view directly without
   * going through the view model.
   */
  @NonNull
  public final TextView tvStudentName;

  /**
   * Assigned by the subclass's setItemVM and null until then; getItemVM returns it unchanged.
   */
  @Bindable
  protected StudentItemVM mItemVM;

  protected ItemStudent2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvStudentName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvStudentName = tvStudentName;
  }

  public abstract void setItemVM(@Nullable StudentItemVM itemVM);

  @Nullable
  public StudentItemVM getItemVM() {
    return mItemVM;
  }

  @NonNull
  public static ItemStudent2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent is used for layout params; with attachToRoot false the caller still has to add
    // the root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStudent2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemStudent2Binding>inflateInternal(inflater, R.layout.item_student2, root, attachToRoot, component);
  }

  @NonNull
  public static ItemStudent2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStudent2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Neither a parent nor attached, so the returned root has no parent and must be added to a
    // container by the caller.
    return ViewDataBinding.<ItemStudent2Binding>inflateInternal(inflater, R.layout.item_student2, null, false, component);
  }

  public static ItemStudent2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemStudent2Binding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of an item_student2 layout; the result of bind is cast to this type.
    return (ItemStudent2Binding)bind(component, view, R.layout.item_student2);
  }
}
