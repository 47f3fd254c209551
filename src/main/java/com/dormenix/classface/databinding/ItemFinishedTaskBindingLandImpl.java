/*
 * Binds a FinishedTaskItemVM into the five views of item_finished_task: a circular parent image,
 * the student name, the time, and the result content, which is hidden when empty. setItemVM sets
 * dirty bit 0x1 and invalidateAll sets 0x2, and both request a rebind. executeBindings then takes
 * a locked snapshot of the bits, clears them, and rewrites every bound view when either bit is
 * present. Because no observable fields are registered, changes made inside the view model after
 * it is set show up only after another setItemVM or invalidateAll.
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import me.goldze.mvvmhabit.utils.StringUtils;

public class ItemFinishedTaskBindingLandImpl extends ItemFinishedTaskBinding {

  /**
   * No included layouts and no id-only views exist, so both tables are null and mapBindings relies
   * on binding tags for all five views.
   */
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

  @NonNull
  private final android.widget.TextView mboundView3;

  @NonNull
  private final android.widget.TextView mboundView4;

  /**
   * Begins with all bits set; invalidateAll in the constructor overwrites it with 0x2 before the
   * first binding pass.
   */
  private long mDirtyFlags = -1L;
  @Override
  public void invalidateAll(){
    synchronized(this){
      // A plain assignment that drops any pending 0x1; this is harmless because 0x2 on its own
      // already satisfies the 0x3 checks in executeBindings.
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this){
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public ItemFinishedTaskBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The 5 passed to mapBindings is the array length; slot 0 is the root LinearLayout and slots 1
    // to 4 are the image and the three text views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ItemFinishedTaskBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];

    // Each bound view has the tag that mapBindings located it by cleared.
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.ImageView) bindings[1];

    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];

    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];

    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.TextView) bindings[4];

    this.mboundView4.setTag(null);

    setRootTag(root);
    // Queues the initial pass so the views are filled even if setItemVM is never called.
    invalidateAll();
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 1, the id setItemVM also notifies with, is handled; other ids return false so
    // generic callers know the variable was ignored.
    if (1 == variableId) {
      // A non-null object of another type causes a ClassCastException here.
      setItemVM((com.dormenix.classface.viewModel.FinishedTaskItemVM) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItemVM(@Nullable com.dormenix.classface.viewModel.FinishedTaskItemVM ItemVM) {
    this.mItemVM = ItemVM;
    synchronized(this) {
      // Raised under the lock that executeBindings uses, so the bit cannot slip between its read
      // and its reset.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With 0 local fields nothing is observed, so no field change ever needs a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Resetting the flags while still locked lets a setItemVM during the writes below schedule
      // another pass rather than vanish.
      mDirtyFlags = 0;
    }
    boolean itemVMResultInfoContentIsEmpty = false;
    java.lang.String itemVMTime = null;
    java.lang.String itemVMResultInfoContent = null;
    com.dormenix.classface.viewModel.FinishedTaskItemVM ItemVM = mItemVM;
    java.lang.String itemVMResultInfoStudentName = null;
    java.lang.String itemVMResultInfoParentImageUrl = null;
    com.dormenix.classface.bean.FinishedInfo.ResultInfo itemVMResultInfo = null;
    int exceptionUtils_itemVMResultInfoContentIsEmptyViewVISIBLEViewGONE = 0;

    if ((dirtyFlags & 0x3L) != 0) {

      // The nested null checks mean a missing view model or resultInfo leaves the strings null
      // instead of throwing.
      if (ItemVM != null) {
        // read itemVM.resultInfo
        itemVMResultInfo = ItemVM.resultInfo;
        // read itemVM.time
        itemVMTime = ItemVM.time;
      }
      if (itemVMResultInfo != null) {
        // read itemVM.resultInfo.studentName
        itemVMResultInfoStudentName = itemVMResultInfo.studentName;
        // read itemVM.resultInfo.content
        itemVMResultInfoContent = itemVMResultInfo.content;
        // read itemVM.resultInfo.parentImageUrl
        itemVMResultInfoParentImageUrl = itemVMResultInfo.parentImageUrl;
      }


      // read StringUtils.isEmpty(itemVM.resultInfo.content)
      itemVMResultInfoContentIsEmpty = StringUtils.isEmpty(itemVMResultInfoContent);
      if((dirtyFlags & 0x3L) != 0) {
        if(itemVMResultInfoContentIsEmpty) {
                dirtyFlags |= 0x8L;
        }
        else {
                dirtyFlags |= 0x4L;
        }
      }


      // read StringUtils.isEmpty(itemVM.resultInfo.content) ? View.GONE : View.VISIBLE
      exceptionUtils: {
        // Example: a non-empty content such as "Reviewed" keeps the content view VISIBLE; content
        // that StringUtils.isEmpty calls empty sets GONE so the row collapses around it.
        if (itemVMResultInfoContentIsEmpty) {
          exceptionUtils_itemVMResultInfoContentIsEmptyViewVISIBLEViewGONE = View.GONE;
        } else {
          exceptionUtils_itemVMResultInfoContentIsEmptyViewVISIBLEViewGONE = View.VISIBLE;
        }
      }
    }

    if ((dirtyFlags & 0x3L) != 0) {

      // The only place views are written, and only when bit 0x1 or 0x2 was set; the image goes
      // through the project's ViewAdapter.setCircle with the parent image URL.
      com.dormenix.classface.ui.image.ViewAdapter.setCircle(this.mboundView1, itemVMResultInfoParentImageUrl);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemVMResultInfoStudentName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, itemVMTime);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, itemVMResultInfoContent);
      this.mboundView4.setVisibility(exceptionUtils_itemVMResultInfoContentIsEmptyViewVISIBLEViewGONE);
    }
  }
}
