/*
 * Concrete binding for the other fragment_notice variant, with the same observation and dirty-bit
 * scheme as FragmentNoticeBindingImpl but thirteen slots and a different id map. It captures the
 * layout's views from the slot array, watches the three included no-data bindings plus the school
 * list, class list and week time of NoticeViewModel, and keeps pending work in mDirtyFlags.
 * Setters and change handlers set bits and request a rebind; executeBindings consumes the bits,
 * re-registers observers on the current objects, updates the week text and both RecyclerView
 * adapters, then runs the included bindings.
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dormenix.classface.BR;
import com.dormenix.classface.R;
import com.dormenix.classface.viewModel.NoticeViewModel;

public class FragmentNoticeBindingLandImpl extends FragmentNoticeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Thirteen slots, matching the count given to mapBindings; includes in slots 1, 3 and 7 put
    // their bindings in 8, 9 and 10.
    sIncludes = new ViewDataBinding.IncludedLayouts(13);
    sIncludes.setIncludes(1, 
        new String[] {"view_no_data"},
        new int[] {8},
        new int[] {R.layout.view_no_data});
    sIncludes.setIncludes(3, 
        new String[] {"view_no_data"},
        new int[] {9},
        new int[] {R.layout.view_no_data});
    sIncludes.setIncludes(7, 
        new String[] {"view_no_data"},
        new int[] {10},
        new int[] {R.layout.view_no_data});
    // Only tvWeek and llCooks are located by id here, in slots 11 and 12.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tvWeek, 11);
    sViewsWithIds.put(R.id.llCooks, 12);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;
  /**
   * Views with expressions: 1, 3, 5 and 7 get drawables, 6 gets the week text, and 0 only has its
   * tag cleared.
   */
  @NonNull
  private final LinearLayout mboundView1;
  @NonNull
  private final LinearLayout mboundView3;
  @NonNull
  private final LinearLayout mboundView5;
  @NonNull
  private final TextView mboundView6;
  @NonNull
  private final LinearLayout mboundView7;

  /**
   * Bit meanings match the handlers below: 0x1 to 0x20 for the six observed slots in onFieldChange
   * order of the flags, 0x40 for a new view model and 0x80 for a full rebind set by invalidateAll.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public FragmentNoticeBindingLandImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The slot array is filled once here and passed to the private constructor, which casts each
    // slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private FragmentNoticeBindingLandImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Third argument 6 counts the observed slots; cooksView and llWeek are passed as null, and
    // slots 9, 10 and 8 become the class, cookbook and school no-data bindings in that order.
    super(bindingComponent, root, 6
      , null
      , (LinearLayout) bindings[12]
      , null
      , (androidx.recyclerview.widget.RecyclerView) bindings[4]
      , (androidx.recyclerview.widget.RecyclerView) bindings[2]
      , (TextView) bindings[11]
      , (com.dormenix.classface.databinding.ViewNoDataBinding) bindings[9]
      , (com.dormenix.classface.databinding.ViewNoDataBinding) bindings[10]
      , (com.dormenix.classface.databinding.ViewNoDataBinding) bindings[8]
      );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Each captured view has its locating tag cleared once it is stored in a field.
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView3 = (LinearLayout) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView5 = (LinearLayout) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (TextView) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView7 = (LinearLayout) bindings[7];
    this.mboundView7.setTag(null);
    this.rcyClass.setTag(null);
    this.rcySchools.setTag(null);
    // Ties the root view to this binding instance.
    setRootTag(root);
    // First pass covers everything, so every view gets its initial value.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // A plain assignment of 0x80 is enough, since every mask tested in executeBindings includes
      // that bit.
      mDirtyFlags = 0x80L;
    }
    viewSchoolNoticeNull.invalidateAll();
    viewClassNoticeNull.invalidateAll();
    viewCookbookNull.invalidateAll();
    // The actual view updates wait for the scheduled executeBindings.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Pending bits here, or in any include, mean a pass is still owed.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (viewSchoolNoticeNull.hasPendingBindings()) {
      return true;
    }
    if (viewClassNoticeNull.hasPendingBindings()) {
      return true;
    }
    if (viewCookbookNull.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Accepts only variable id 3, the view model; any other id returns false.
    if (3 == variableId) {
      setViewModel((com.dormenix.classface.viewModel.NoticeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable NoticeViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Marks the view model as changed; combined with 0x80 in the masks, e.g. 0x40 & 0xe0 is
      // nonzero, so the class list and its item binding are reread.
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(3);
    // Rebind is requested after the property notification.
    super.requestRebind();
  }

  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Passes the owner to each included binding too.
    super.setLifecycleOwner(lifecycleOwner);
    viewSchoolNoticeNull.setLifecycleOwner(lifecycleOwner);
    viewClassNoticeNull.setLifecycleOwner(lifecycleOwner);
    viewCookbookNull.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Ids 2, 3 and 5 are the slots executeBindings registers; an unknown id falls through to
    // false.
    switch (localFieldId) {
      case 0 :
        return onChangeViewClassNoticeNull((com.dormenix.classface.databinding.ViewNoDataBinding) object, fieldId);
      case 1 :
        return onChangeViewSchoolNoticeNull((com.dormenix.classface.databinding.ViewNoDataBinding) object, fieldId);
      case 2 :
        return onChangeViewModelSchoolItems((androidx.databinding.ObservableList<com.dormenix.classface.viewModel.ClassNoticeItemVM>) object, fieldId);
      case 3 :
        return onChangeViewModelWeekTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 4 :
        return onChangeViewCookbookNull((com.dormenix.classface.databinding.ViewNoDataBinding) object, fieldId);
      case 5 :
        return onChangeViewModelClassItems((androidx.databinding.ObservableList<com.dormenix.classface.viewModel.ClassNoticeItemVM>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewClassNoticeNull(
      com.dormenix.classface.databinding.ViewNoDataBinding ViewClassNoticeNull, int fieldId) {
    // Ignores field-level changes; only BR._all sets the bit and returns true, a rule every
    // handler below repeats with its own bit.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewSchoolNoticeNull(
      com.dormenix.classface.databinding.ViewNoDataBinding ViewSchoolNoticeNull, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelSchoolItems(
      androidx.databinding.ObservableList<com.dormenix.classface.viewModel.ClassNoticeItemVM> ViewModelSchoolItems,
      int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelWeekTime(
      androidx.databinding.ObservableField<java.lang.String> ViewModelWeekTime, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewCookbookNull(
      com.dormenix.classface.databinding.ViewNoDataBinding ViewCookbookNull, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelClassItems(
      androidx.databinding.ObservableList<com.dormenix.classface.viewModel.ClassNoticeItemVM> ViewModelClassItems,
      int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are read and zeroed in one locked step so a concurrent setter cannot slip a bit
      // in between.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The model is read into a local once, so a setViewModel during the pass waits for the next
    // pass.
    com.dormenix.classface.viewModel.NoticeViewModel viewModel = mViewModel;
    androidx.databinding.ObservableField<java.lang.String> viewModelWeekTime = null;
    androidx.databinding.ObservableList<com.dormenix.classface.viewModel.ClassNoticeItemVM> viewModelSchoolItems = null;
    me.tatarka.bindingcollectionadapter2.ItemBinding<com.dormenix.classface.viewModel.ClassNoticeItemVM> viewModelSchoolItemBinding = null;
    java.lang.String viewModelWeekTimeGet = null;
    androidx.databinding.ObservableList<com.dormenix.classface.viewModel.ClassNoticeItemVM> viewModelClassItems = null;
    me.tatarka.bindingcollectionadapter2.ItemBinding<com.dormenix.classface.viewModel.ClassNoticeItemVM> viewModelClassItemBinding = null;

    // Skips all view-model reads when only include bits (0x1, 0x2, 0x10) are set.
    if ((dirtyFlags & 0xecL) != 0) {


      // With only 0x8 set, 0x8 & 0xc4 is 0, so the school list and adapter are left as they are.
      if ((dirtyFlags & 0xc4L) != 0) {

        if (viewModel != null) {
          // read viewModel.schoolItems
          viewModelSchoolItems = viewModel.schoolItems;
          // read viewModel.schoolItemBinding
          viewModelSchoolItemBinding = viewModel.schoolItemBinding;
        }
        // Re-pointing slot 2 at the current list keeps onChangeViewModelSchoolItems firing for the
        // list now shown.
        updateRegistration(2, viewModelSchoolItems);
      }
      if ((dirtyFlags & 0xc8L) != 0) {

        if (viewModel != null) {
          // read viewModel.weekTime
          viewModelWeekTime = viewModel.weekTime;
        }
        // Registration is updated even when the field is null, which clears the old observer.
        updateRegistration(3, viewModelWeekTime);


        // A null field leaves the text null rather than throwing.
        if (viewModelWeekTime != null) {
          // read viewModel.weekTime.get()
          viewModelWeekTimeGet = viewModelWeekTime.get();
        }
      }
      if ((dirtyFlags & 0xe0L) != 0) {

        if (viewModel != null) {
          // read viewModel.classItems
          viewModelClassItems = viewModel.classItems;
          // read viewModel.classItemBinding
          viewModelClassItemBinding = viewModel.classItemBinding;
        }
        // Slot 5 now observes the class list that the adapter below will show.
        updateRegistration(5, viewModelClassItems);
      }
    }
    // Theme drawables are set only when the full-rebind bit is present.
    if ((dirtyFlags & 0x80L) != 0) {

      com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView1, com.dormenix.classface.R.drawable.shape_round_corner);
      com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView3, com.dormenix.classface.R.drawable.shape_round_corner);
      com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView5, com.dormenix.classface.R.drawable.shape_round_corner);
      com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView7, com.dormenix.classface.R.drawable.shape_blue_round);
    }
    if ((dirtyFlags & 0xc8L) != 0) {

      // Sets the week text, null when the model or field is null.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelWeekTimeGet);
    }
    if ((dirtyFlags & 0xe0L) != 0) {

      // The class RecyclerView gets its items and item binding; the null arguments leave the rest
      // to the adapter library.
      me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rcyClass, viewModelClassItemBinding, viewModelClassItems, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory)null, (androidx.recyclerview.widget.AsyncDifferConfig)null);
    }
    if ((dirtyFlags & 0xc4L) != 0) {

      // Same call for the school RecyclerView, guarded by the school mask 0xc4.
      me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rcySchools, viewModelSchoolItemBinding, viewModelSchoolItems, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory)null, (androidx.recyclerview.widget.AsyncDifferConfig)null);
    }
    // Included bindings are brought up to date at the end of each pass.
    executeBindingsOn(viewSchoolNoticeNull);
    executeBindingsOn(viewClassNoticeNull);
    executeBindingsOn(viewCookbookNull);
  }
}
