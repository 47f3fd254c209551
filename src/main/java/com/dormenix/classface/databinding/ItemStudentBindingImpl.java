/*
 * Fills one list row from a StudentItemVM. The student's name goes into a TextView, the photo URL
 * is passed with an ImageView to ViewAdapter.setCircle, and a fixed rounded drawable is applied to
 * the root layout. Setters only set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the object's lock and updates only the views the bits
 * call for.
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binds an StudentItemVM into one row: the name of the student who has not handed in.
 */
public class ItemStudentBindingImpl extends ItemStudentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  @NonNull
  private final android.widget.ImageView mboundView1;

  @NonNull
  private final android.widget.TextView mboundView2;

  // Bit 0x1 means itemVM changed and bit 0x2 means redraw everything.
  private long mDirtyFlags = -1L;

  @Override
  public void invalidateAll() {
    synchronized(this) {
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

  public ItemStudentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings collects the layout's three views into an array at indexes 0 to 2, which the
    // private constructor casts to the layout, image and text fields.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemStudentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.ImageView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    // Invalidating here sets the redraw bit, so the first executeBindings applies both the
    // background and the item fields.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 1 is accepted, as the item view model; any other id returns false so the
    // caller knows nothing was set.
    if (1 == variableId) {
      setItemVM((com.dormenix.classface.viewModel.StudentItemVM) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItemVM(@Nullable com.dormenix.classface.viewModel.StudentItemVM ItemVM) {
    this.mItemVM = ItemVM;
    synchronized(this) {
      // Setting bit 0x1 makes the next pass refresh the name and photo without reapplying the
      // background.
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
    java.lang.String itemVMStudentInfoStudentName = null;
    java.lang.String itemVMStudentInfoPhotoUrl = null;
    com.dormenix.classface.bean.AttendanceInfo.StudentInfo itemVMStudentInfo = null;
    com.dormenix.classface.viewModel.StudentItemVM ItemVM = mItemVM;

    // Mask 0x3 covers both bits, so either a new view model or a full redraw rereads the student
    // info. A null view model or null studentInfo leaves both values null, and null is then passed
    // to both views.
    if ((dirtyFlags & 0x3L) != 0) {
      if (ItemVM != null) {
        // read itemVM.studentInfo
        itemVMStudentInfo = ItemVM.studentInfo;
      }
      if (itemVMStudentInfo != null) {
        // read itemVM.studentInfo.studentName
        itemVMStudentInfoStudentName = itemVMStudentInfo.studentName;
        // read itemVM.studentInfo.photoUrl
        itemVMStudentInfoPhotoUrl = itemVMStudentInfo.photoUrl;
      }
    }
    // The background is applied only on a full redraw.
    if ((dirtyFlags & 0x2L) != 0) {
      com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView0, com.dormenix.classface.R.drawable.shape_blue_round_22);
    }
    // Example: after setItemVM alone the taken flags are 0x1, so 0x1 & 0x2 is 0 and only these two
    // calls run; after invalidateAll the flags are 0x2 and both blocks run.
    if ((dirtyFlags & 0x3L) != 0) {
      com.dormenix.classface.ui.image.ViewAdapter.setCircle(this.mboundView1, itemVMStudentInfoPhotoUrl);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemVMStudentInfoStudentName);
    }
  }
}
