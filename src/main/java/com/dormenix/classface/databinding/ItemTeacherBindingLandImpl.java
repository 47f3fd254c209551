/*
 * Mirrors ItemTeacherBindingImpl for the landscape card, with the same six views, the same four
 * bits (0x1 statusImg, 0x2 statusTxt, 0x4 itemVM, 0x8 full redraw) and the same masks. Any change
 * to the binding order or masks must be made in both classes. Observable callbacks and setItemVM
 * set bits and request a rebind. executeBindings consumes the bits, moves the two registrations to
 * the current view model and refreshes only the views whose masks match.
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Landscape twin of ItemTeacherBindingImpl, bound to layout-land/item_teacher: the same wiring.
 */
public class ItemTeacherBindingLandImpl extends ItemTeacherBinding {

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
  private final android.widget.ImageView mboundView4;

  @NonNull
  private final android.widget.TextView mboundView5;

  public ItemTeacherBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The six views arrive by index: root, photo, name, job, status icon, status text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ItemTeacherBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 2 observed fields: 0 itemVM.statusImg, 1 itemVM.statusTxt.
    super(bindingComponent, root, 2);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.ImageView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.ImageView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (android.widget.TextView) bindings[5];
    // The lookup tags are no longer needed once the views are held in fields.
    this.mboundView5.setTag(null);
    setRootTag(root);
    // By this point the field initializer has run, so mDirtyFlags becomes 0x8 and the first bind
    // covers all views and the background.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x8 is part of every mask in executeBindings, so it alone forces a full pass.
      mDirtyFlags = 0x8L;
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
    // Only id 1, the itemVM id also given to notifyPropertyChanged, is accepted. Other ids return
    // false.
    if (1 == variableId) {
      setItemVM((com.dormenix.classface.viewModel.TeacherItemVM) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItemVM(@Nullable com.dormenix.classface.viewModel.TeacherItemVM ItemVM) {
    this.mItemVM = ItemVM;
    synchronized(this) {
      // This sets the new-view-model bit. The background check tests only 0x8, so the background
      // is not reapplied.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      // Local ids 0 and 1 are the statusImg and statusTxt registrations made in executeBindings.
      case 0 :
        return onChangeItemVMStatusImg((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
      case 1 :
        return onChangeItemVMStatusTxt((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeItemVMStatusImg(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> ItemVMStatusImg, int fieldId) {
    // Only a whole-field notification (BR._all) sets 0x1.
    if (fieldId == com.dormenix.classface.BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeItemVMStatusTxt(androidx.databinding.ObservableField<java.lang.String> ItemVMStatusTxt, int fieldId) {
    // Only a whole-field notification sets 0x2. Other ids return false and cause no rebind.
    if (fieldId == com.dormenix.classface.BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The snapshot is taken under the lock, so bits set during this pass carry over to the next.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.databinding.ObservableField<android.graphics.drawable.Drawable> itemVMStatusImg = null;
    android.graphics.drawable.Drawable itemVMStatusImgGet = null;
    androidx.databinding.ObservableField<java.lang.String> itemVMStatusTxt = null;
    java.lang.String itemVMStatusTxtGet = null;
    com.dormenix.classface.dao.TeacherData itemVMData = null;
    java.lang.String itemVMDataPhotoUrl = null;
    java.lang.String itemVMDataName = null;
    java.lang.String itemVMDataJob = null;
    com.dormenix.classface.viewModel.TeacherItemVM ItemVM = mItemVM;

    // For example, dirtyFlags 0x1 from a statusImg set passes only the 0xd check, so the icon is
    // the only view updated.
    if ((dirtyFlags & 0xfL) != 0) {
      // 0xd: statusImg changed, a new itemVM, or a full redraw.
      if ((dirtyFlags & 0xdL) != 0) {
        if (ItemVM != null) {
          // read itemVM.statusImg
          itemVMStatusImg = ItemVM.statusImg;
        }
        // A null view model unregisters the previous statusImg, so a reused card no longer listens
        // to the old view model.
        updateRegistration(0, itemVMStatusImg);
        if (itemVMStatusImg != null) {
          // read itemVM.statusImg.get()
          itemVMStatusImgGet = itemVMStatusImg.get();
        }
      }
      // 0xe: statusTxt changed, a new itemVM, or a full redraw.
      if ((dirtyFlags & 0xeL) != 0) {
        if (ItemVM != null) {
          // read itemVM.statusTxt
          itemVMStatusTxt = ItemVM.statusTxt;
        }
        // Registration 1 is likewise moved to the current statusTxt or cleared.
        updateRegistration(1, itemVMStatusTxt);
        if (itemVMStatusTxt != null) {
          // read itemVM.statusTxt.get()
          itemVMStatusTxtGet = itemVMStatusTxt.get();
        }
      }
      // TeacherData is read directly rather than observed, so its contents refresh only on a new
      // view model or a full redraw.
      if ((dirtyFlags & 0xcL) != 0) {
        if (ItemVM != null) {
          // read itemVM.data
          itemVMData = ItemVM.data;
        }
        // With null data, the photo URL, name and job stay null and are still passed to the
        // adapters.
        if (itemVMData != null) {
          // read itemVM.data.photoUrl
          itemVMDataPhotoUrl = itemVMData.photoUrl;
          // read itemVM.data.name
          itemVMDataName = itemVMData.name;
          // read itemVM.data.job
          itemVMDataJob = itemVMData.job;
        }
      }
    }
    if ((dirtyFlags & 0x8L) != 0) {
      // The background resource is constant, so it is applied on a full redraw only.
      com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView0, com.dormenix.classface.R.drawable.shape_round_10);
    }
    if ((dirtyFlags & 0xcL) != 0) {
      com.dormenix.classface.ui.image.ViewAdapter.setSrc(this.mboundView1, itemVMDataPhotoUrl);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemVMDataName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, itemVMDataJob);
    }
    if ((dirtyFlags & 0xdL) != 0) {
      androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView4, itemVMStatusImgGet);
    }
    if ((dirtyFlags & 0xeL) != 0) {
      // itemVMStatusTxtGet is null when itemVM, statusTxt or its value is null.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, itemVMStatusTxtGet);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): itemVM.statusImg
      flag 1 (0x2L): itemVM.statusTxt
      flag 2 (0x4L): itemVM
      flag 3 (0x8L): null
  flag mapping end*/
}
