/*
 * Binds a StudentItemVM into item_student2: a circular photo, the name, the phone number, and a
 * view whose visibility follows the view model's isShow flag. It also sets a fixed background
 * drawable on the root. setItemVM and invalidateAll only record dirty bits and request a rebind;
 * executeBindings later reads and clears them and writes the views. Bit 0x1 (a new view model)
 * refreshes the data views. Bit 0x2 (a full refresh, set by the constructor) also reapplies the
 * root background.
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.R;

public class ItemStudent2BindingImpl extends ItemStudent2Binding {

  /**
   * Both tables are null: the layout has no includes and no id-only views, so all five views are
   * found by their binding tags.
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
  private final android.widget.TextView mboundView3;

  @NonNull
  private final android.widget.TextView mboundView4;

  /**
   * The initial value is replaced by 0x2 when the constructor calls invalidateAll, so the first
   * pass runs both the background step and the data step.
   */
  private long mDirtyFlags = -1L;
  @Override
  public void invalidateAll(){
    synchronized(this){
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

  public ItemStudent2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: 0 root, 1 photo, 2 name, 3 phone, 4 the isShow-controlled view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ItemStudent2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 2 goes to the base class, which keeps it as the public tvStudentName instead of a
    // private field here.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];

    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.ImageView) bindings[1];

    this.mboundView1.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];

    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.TextView) bindings[4];

    this.mboundView4.setTag(null);
    // tvStudentName was assigned by the super constructor above, so its binding tag can be cleared
    // along with the others.
    this.tvStudentName.setTag(null);

    setRootTag(root);
    invalidateAll();
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 1 matches the notifyPropertyChanged call in setItemVM; other ids return false, and a
    // wrong type throws ClassCastException.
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
      // Set under the lock that executeBindings holds while it copies and zeroes the flags.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The super constructor got 0 local fields, so nothing is observed and this never triggers a
    // rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Zeroing inside the lock lets a concurrent setItemVM raise new bits that schedule another
      // pass.
      mDirtyFlags = 0;
    }
    java.lang.String itemVMStudentInfoStudentName = null;
    boolean itemVMIsShow = false;
    com.dormenix.classface.viewModel.StudentItemVM ItemVM = mItemVM;
    int exceptionUtils_itemVMIsShowViewVISIBLEViewGONE = 0;
    java.lang.String itemVMStudentInfoPhoneNumber = null;
    java.lang.String itemVMStudentInfoPhotoUrl = null;
    com.dormenix.classface.bean.AttendanceInfo.StudentInfo itemVMStudentInfo = null;

    if ((dirtyFlags & 0x3L) != 0) {



      // With a null view model, isShow stays false and studentInfo null, so the flagged view is
      // hidden and the texts receive null.
      if (ItemVM != null) {
        // read itemVM.isShow
        itemVMIsShow = ItemVM.isShow;
        // read itemVM.studentInfo
        itemVMStudentInfo = ItemVM.studentInfo;
      }
      if((dirtyFlags & 0x3L) != 0) {
        if(itemVMIsShow) {
                dirtyFlags |= 0x8L;
        }
        else {
                dirtyFlags |= 0x4L;
        }
      }


      // read itemVM.isShow ? View.VISIBLE : View.GONE
      exceptionUtils: {
        // Example: isShow true gives VISIBLE; false gives GONE, which removes the view from the
        // layout rather than leaving a blank gap.
        if (itemVMIsShow) {
          exceptionUtils_itemVMIsShowViewVISIBLEViewGONE = View.VISIBLE;
        } else {
          exceptionUtils_itemVMIsShowViewVISIBLEViewGONE = View.GONE;
        }
      }

      if (itemVMStudentInfo != null) {
        // read itemVM.studentInfo.studentName
        itemVMStudentInfoStudentName = itemVMStudentInfo.studentName;
        // read itemVM.studentInfo.photoUrl
        itemVMStudentInfoPhotoUrl = itemVMStudentInfo.photoUrl;
        // read itemVM.studentInfo.phoneNumber
        itemVMStudentInfoPhoneNumber = itemVMStudentInfo.phoneNumber;
      }
    }
    if ((dirtyFlags & 0x2L) != 0) {

      // Runs only under the full-refresh bit, so swapping the view model with setItemVM does not
      // reapply the background.
      com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView0, R.drawable.shape_blue_round_22);
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // The phone number goes to mboundView3 and the name to tvStudentName; mboundView4 only has
      // its visibility changed, never its text.
      com.dormenix.classface.ui.image.ViewAdapter.setCircle(this.mboundView1, itemVMStudentInfoPhotoUrl);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, itemVMStudentInfoPhoneNumber);
      this.mboundView4.setVisibility(exceptionUtils_itemVMIsShowViewVISIBLEViewGONE);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStudentName, itemVMStudentInfoStudentName);
    }
  }
}
