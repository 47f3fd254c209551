/*
 * Keeps the same three views, dirty bits (0x1 dynamicViews, 0x2 itemVM, 0x4 full redraw) and
 * executeBindings order as ItemTeacherAttendanceBindingImpl, so any change to one class's binding
 * logic must be repeated here. setItemVM or a dynamicViews change sets a bit and requests a
 * rebind. executeBindings then clears the flags, re-registers on dynamicViews and reapplies the
 * name and the container.
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Landscape twin of ItemTeacherAttendanceBindingImpl, bound to layout-land/item_teacher_attendance:
 * the same wiring.
 */
public class ItemTeacherAttendanceBindingLandImpl extends ItemTeacherAttendanceBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  @NonNull
  private final android.widget.TextView mboundView1;

  @NonNull
  private final android.widget.LinearLayout mboundView2;

  public ItemTeacherAttendanceBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Index 0 is the root, 1 the name TextView and 2 the container, matching the casts below. The
    // null statics mean the layout has no includes and no id-only views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemTeacherAttendanceBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 1 observed field: 0 itemVM.dynamicViews.
    super(bindingComponent, root, 1);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The tag served only to locate the view during mapBindings, so it is cleared.
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.LinearLayout) bindings[2];
    this.mboundView2.setTag(null);
    // Stores this binding on the root for later lookup by bind.
    setRootTag(root);
    // Runs after the field initializer, so mDirtyFlags becomes 0x4 and the first pass binds
    // everything.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Every read or write of mDirtyFlags is guarded by this lock, because callbacks and
    // executeBindings may touch it from different threads.
    synchronized(this) {
      mDirtyFlags = 0x4L;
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only itemVM's id, 1, is accepted. Anything else returns false so that the caller knows the
    // variable is unknown.
    if (1 == variableId) {
      setItemVM((com.dormenix.classface.viewModel.TeacherAttendanceItemVM) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItemVM(@Nullable com.dormenix.classface.viewModel.TeacherAttendanceItemVM ItemVM) {
    this.mItemVM = ItemVM;
    synchronized(this) {
      // Sets the itemVM bit, which the 0x6 and 0x7 masks in executeBindings both test.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // 0 is the local id under which dynamicViews is registered in executeBindings.
        return onChangeItemVMDynamicViews((androidx.databinding.ObservableField<android.widget.RelativeLayout>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeItemVMDynamicViews(androidx.databinding.ObservableField<android.widget.RelativeLayout> ItemVMDynamicViews, int fieldId) {
    // Only a whole-field change (BR._all) marks 0x1. Returning false for other ids leaves the
    // binding clean.
    if (fieldId == com.dormenix.classface.BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and zeroed together, so bits set during this pass survive for the
      // next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.databinding.ObservableField<android.widget.RelativeLayout> itemVMDynamicViews = null;
    android.widget.RelativeLayout itemVMDynamicViewsGet = null;
    java.lang.String itemVMTeacherName = null;
    com.dormenix.classface.viewModel.TeacherAttendanceItemVM ItemVM = mItemVM;

    // dirtyFlags 0x1 alone enters here and refreshes the container, but it fails the 0x6 check, so
    // teacherName is not read.
    if ((dirtyFlags & 0x7L) != 0) {
      if (ItemVM != null) {
        // read itemVM.dynamicViews
        itemVMDynamicViews = ItemVM.dynamicViews;
      }
      // With a null view model this unregisters the old dynamicViews, so a previous view model
      // stops driving this row.
      updateRegistration(0, itemVMDynamicViews);
      if (itemVMDynamicViews != null) {
        // read itemVM.dynamicViews.get()
        itemVMDynamicViewsGet = itemVMDynamicViews.get();
      }
      if ((dirtyFlags & 0x6L) != 0) {
        if (ItemVM != null) {
          // read itemVM.teacherName
          itemVMTeacherName = ItemVM.teacherName;
        }
      }
    }
    if ((dirtyFlags & 0x6L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemVMTeacherName);
    }
    if ((dirtyFlags & 0x7L) != 0) {
      // Receives null when itemVM, dynamicViews or its current value is null.
      com.dormenix.classface.ui.image.ViewAdapter.createImproveView(this.mboundView2, itemVMDynamicViewsGet);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): itemVM.dynamicViews
      flag 1 (0x2L): itemVM
      flag 2 (0x4L): null
  flag mapping end*/
}
