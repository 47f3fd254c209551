/*
 * Shows itemVM.time in the landscape time row. The view model arrives through setItemVM, or
 * setVariable with id 1, which stores it, sets dirty bit 0x1 and asks for a rebind; invalidateAll,
 * run at the end of construction, sets bit 0x2 instead. executeBindings later takes the flags and
 * clears them under the lock, then writes the text when either bit is set.
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Landscape twin of ItemTimeBindingImpl, bound to layout-land/item_time: the same wiring.
 */
public class ItemTimeBindingLandImpl extends ItemTimeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  private final android.widget.TextView mboundView1;

  // Bit 0x1 means itemVM changed and bit 0x2 means redraw everything.
  private long mDirtyFlags = -1L;

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Plain assignment drops a pending 0x1, which loses nothing because 0x2 also makes
      // executeBindings re-read itemVM.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public ItemTimeBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings returns 2 slots: index 0 becomes llTimeContent and index 1 the time TextView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ItemTimeBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[0]
        );
    this.llTimeContent.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // Queues the first pass, so the text is written even if itemVM is never set.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 1, itemVM, is accepted; false tells the caller this binding has no such variable.
    if (1 == variableId) {
      setItemVM((com.dormenix.classface.viewModel.TimeItemVM) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItemVM(@Nullable com.dormenix.classface.viewModel.TimeItemVM ItemVM) {
    this.mItemVM = ItemVM;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Stays null when ItemVM is null, so clearing the view model clears the text.
    java.lang.String itemVMTime = null;
    com.dormenix.classface.viewModel.TimeItemVM ItemVM = mItemVM;

    if ((dirtyFlags & 0x3L) != 0) {
      if (ItemVM != null) {
        // read itemVM.time
        itemVMTime = ItemVM.time;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemVMTime);
    }
  }
}
