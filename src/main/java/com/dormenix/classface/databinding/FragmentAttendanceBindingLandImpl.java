/*
 * Binds an AttendanceViewModel to a layout with eight text views, four RecyclerViews of student
 * items and two included no-data layouts. Each observable field or list of the view model gets a
 * local id from 0 to 13 and one bit in mDirtyFlags. The onChange handlers set that bit,
 * setViewModel sets the shared bit 0x4000 and invalidateAll sets 0x8000. executeBindings takes and
 * clears the bits under the lock, re-reads only the observables whose own bit or a shared bit is
 * set, re-registers listeners on them and pushes the values into the views. It then runs the two
 * included bindings.
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.AsyncDifferConfig;

import com.dormenix.classface.R;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

/**
 * Holds the views that have no field in the superclass and the dirty-bit state that decides which
 * of them executeBindings refreshes.
 */
public class FragmentAttendanceBindingLandImpl extends FragmentAttendanceBinding {

    /**
     * Describes the 22 binding slots and which slots hold included layouts, for mapBindings to use
     * when it walks the view tree.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so only tagged views and includes are collected; no extra views are looked up by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final LinearLayout mboundView10;
    @NonNull
    private final TextView mboundView11;
    @NonNull
    private final LinearLayout mboundView13;
    @NonNull
    private final RelativeLayout mboundView14;
    @NonNull
    private final TextView mboundView15;
    @NonNull
    private final RelativeLayout mboundView17;
    @NonNull
    private final TextView mboundView18;
    @NonNull
    private final LinearLayout mboundView2;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final TextView mboundView8;
    /**
     * Bit map: 0x1 and 0x2 for the two includes, 0x4 to 0x2000 for local ids 2 to 13 in order,
     * 0x4000 for a new view model and 0x8000 for full invalidation. The starting value of -1 is
     * replaced by the constructor's call to invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(22);
        // The container at slot 10 includes view_no_data as slot 21, and the next line makes the
        // container at slot 2 include it as slot 20. Slots 21 and 20 are the two ViewNoDataBinding
        // arguments passed to the superclass.
        sIncludes.setIncludes(10, new String[]{"view_no_data"}, new int[]{21}, new int[]{R.layout.view_no_data});
        sIncludes.setIncludes(2, new String[]{"view_no_data"}, new int[]{20}, new int[]{R.layout.view_no_data});
        sViewsWithIds = null;
    }

    /**
     * mapBindings fills an array of 22 entries indexed by the slots above, and the private
     * constructor casts each entry to its view type.
     */
    public FragmentAttendanceBindingLandImpl(@Nullable final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private FragmentAttendanceBindingLandImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The 14 local fields match ids 0 to 13, which onFieldChange and updateRegistration use.
        super(bindingComponent, root, 14
                , (androidx.recyclerview.widget.RecyclerView) bindings[12]
                , (androidx.recyclerview.widget.RecyclerView) bindings[9]
                , (androidx.recyclerview.widget.RecyclerView) bindings[16]
                , (androidx.recyclerview.widget.RecyclerView) bindings[19]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (com.dormenix.classface.databinding.ViewNoDataBinding) bindings[21]
                , (com.dormenix.classface.databinding.ViewNoDataBinding) bindings[20]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find this view, so the view's tag holds no binding
        // marker once mapping is done.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.RelativeLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView17 = (android.widget.RelativeLayout) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        // The views the superclass stores as fields get their marker tags cleared the same way.
        this.rcyAtSchool.setTag(null);
        this.rcyLeave.setTag(null);
        this.rcyUnconfirmed.setTag(null);
        this.rcyUnconfirmedLeave.setTag(null);
        this.tvStatus.setTag(null);
        this.tvTotal.setTag(null);
        // Links the root view to this binding so it can later be looked up from the view.
        setRootTag(root);
        // Sets 0x8000 so the first executeBindings fills every view and applies the fixed themes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which is enough because 0x8000 is part of every mask in
            // executeBindings; the include bits 0x1 and 0x2 are dropped, but the includes are
            // invalidated on their own next.
            mDirtyFlags = 0x8000L;
        }
        // The included bindings are invalidated too, so a full refresh also covers their views.
        viewLeaveNull.invalidateAll();
        viewAtschoolNull.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding or either include still has bits set; each include
        // is asked separately because its flags are kept apart from these.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (viewLeaveNull.hasPendingBindings()) {
            return true;
        }
        if (viewAtschoolNull.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 3 is the only variable this binding accepts. Any other id returns false, so a caller
        // setting variables generically can tell it was not taken.
        if (3 == variableId) {
            setViewModel((com.dormenix.classface.viewModel.AttendanceViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dormenix.classface.viewModel.AttendanceViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x4000 appears in every field mask, so a new view model, or null, makes every
            // observable be re-read and re-registered.
            mDirtyFlags |= 0x4000L;
        }
        // Notifies listeners on this binding that property id 3 changed, and then asks for a
        // rebind so the dirty bit is acted on.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included layouts observe under the same lifecycle as this one.
        viewLeaveNull.setLifecycleOwner(lifecycleOwner);
        viewAtschoolNull.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps the local id given to updateRegistration back to the handler that owns that id's
        // bit. An unknown id returns false, and no rebind follows.
        switch (localFieldId) {
            case 0:
                return onChangeViewAtschoolNull((com.dormenix.classface.databinding.ViewNoDataBinding) object, fieldId);
            case 1:
                return onChangeViewLeaveNull((com.dormenix.classface.databinding.ViewNoDataBinding) object, fieldId);
            case 2:
                return onChangeViewModelLeave((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3:
                return onChangeViewModelUnconfirmed((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4:
                return onChangeViewModelClassName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5:
                return onChangeViewModelAtSchool((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6:
                return onChangeViewModelTotal((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7:
                return onChangeViewModelLeaveSchool((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8:
                return onChangeViewModelAtSchoolStudents((androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM>) object, fieldId);
            case 9:
                return onChangeViewModelUnconfirmedStudents((androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM>) object, fieldId);
            case 10:
                return onChangeViewModelSubstitute((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11:
                return onChangeViewModelLeaveCount((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12:
                return onChangeViewModelUnconfirmedLeaveStudents((androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM>) object, fieldId);
            case 13:
                return onChangeViewModelLeaveStudents((androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewAtschoolNull(com.dormenix.classface.databinding.ViewNoDataBinding ViewAtschoolNull, int fieldId) {
        // Only field id 0 marks the bit and returns true, which lets the base class schedule a
        // rebind; any other id is ignored. Every handler below follows this pattern with its own
        // bit, from 0x2 up to 0x2000.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewLeaveNull(com.dormenix.classface.databinding.ViewNoDataBinding ViewLeaveNull, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelLeave(androidx.databinding.ObservableField<java.lang.String> ViewModelLeave, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelUnconfirmed(androidx.databinding.ObservableField<java.lang.String> ViewModelUnconfirmed, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelClassName(androidx.databinding.ObservableField<java.lang.String> ViewModelClassName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelAtSchool(androidx.databinding.ObservableField<java.lang.String> ViewModelAtSchool, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTotal(androidx.databinding.ObservableField<java.lang.String> ViewModelTotal, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelLeaveSchool(androidx.databinding.ObservableField<java.lang.String> ViewModelLeaveSchool, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelAtSchoolStudents(androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM> ViewModelAtSchoolStudents, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelUnconfirmedStudents(androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM> ViewModelUnconfirmedStudents, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelSubstitute(androidx.databinding.ObservableField<java.lang.String> ViewModelSubstitute, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelLeaveCount(androidx.databinding.ObservableField<java.lang.String> ViewModelLeaveCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelUnconfirmedLeaveStudents(androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM> ViewModelUnconfirmedLeaveStudents, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelLeaveStudents(androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM> ViewModelLeaveStudents, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes the bits and clears them in one locked step, so a change that arrives during
            // this pass sets fresh bits and gets its own later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelLeaveCountGet = null;
        java.lang.String viewModelLeaveGet = null;
        java.lang.String viewModelUnconfirmedGet = null;
        java.lang.String viewModelSubstituteGet = null;
        // Reads mViewModel once, so every value in this pass comes from the same view model even
        // if setViewModel runs on another thread meanwhile.
        com.dormenix.classface.viewModel.AttendanceViewModel viewModel = mViewModel;
        java.lang.String viewModelClassNameGet = null;
        java.lang.String viewModelTotalGet = null;
        androidx.databinding.ObservableList viewModelLeaveStudents = null;
        ItemBinding viewModelUnconfirmedLeaveItemBinding = null;
        androidx.databinding.ObservableList viewModelAtSchoolStudents = null;
        ItemBinding viewModelUnconfirmedItemBinding = null;
        java.lang.String viewModelLeaveSchoolGet = null;
        androidx.databinding.ObservableList viewModelUnconfirmedLeaveStudents = null;
        ItemBinding viewModelAtSchoolItemBinding = null;
        androidx.databinding.ObservableList viewModelUnconfirmedStudents = null;
        ItemBinding viewModelLeaveItemBinding = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSubstitute = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelLeave = null;
        java.lang.String viewModelAtSchoolGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelClassName = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelUnconfirmed = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelLeaveCount = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTotal = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAtSchool = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelLeaveSchool = null;

        // 0xfffc leaves out only the include bits 0x1 and 0x2. A change that sets only those skips
        // all reads here and reaches the includes through the calls at the end.
        if ((dirtyFlags & 0xfffcL) != 0) {


            // Each mask is the field's own bit plus 0x4000 and 0x8000. For example, a change to
            // leave sets 0x4; 0x4 & 0xc004 is non-zero, so leave is re-read. No other mask
            // contains 0x4, so only mboundView5 is updated further down.
            if ((dirtyFlags & 0xc004L) != 0) {

                    // With a null view model the field stays null, and the text below is then set
                    // to null.
                    if (viewModel != null) {
                        // read viewModel.leave
                        viewModelLeave = viewModel.leave;
                    }
                    // Called even when the field is null. The registration under id 2 then points
                    // at the current object or at nothing, and a listener on an earlier view
                    // model's field does not keep driving this binding.
                    updateRegistration(2, viewModelLeave);


                    if (viewModelLeave != null) {
                        // read viewModel.leave.get()
                        viewModelLeaveGet = viewModelLeave.get();
                    }
            }
            if ((dirtyFlags & 0xc008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.unconfirmed
                        viewModelUnconfirmed = viewModel.unconfirmed;
                    }
                    updateRegistration(3, viewModelUnconfirmed);


                    if (viewModelUnconfirmed != null) {
                        // read viewModel.unconfirmed.get()
                        viewModelUnconfirmedGet = viewModelUnconfirmed.get();
                    }
            }
            if ((dirtyFlags & 0xc010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.className
                        viewModelClassName = viewModel.className;
                    }
                    updateRegistration(4, viewModelClassName);


                    if (viewModelClassName != null) {
                        // read viewModel.className.get()
                        viewModelClassNameGet = viewModelClassName.get();
                    }
            }
            if ((dirtyFlags & 0xc020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.atSchool
                        viewModelAtSchool = viewModel.atSchool;
                    }
                    updateRegistration(5, viewModelAtSchool);


                    if (viewModelAtSchool != null) {
                        // read viewModel.atSchool.get()
                        viewModelAtSchoolGet = viewModelAtSchool.get();
                    }
            }
            if ((dirtyFlags & 0xc040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.total
                        viewModelTotal = viewModel.total;
                    }
                    updateRegistration(6, viewModelTotal);


                    if (viewModelTotal != null) {
                        // read viewModel.total.get()
                        viewModelTotalGet = viewModelTotal.get();
                    }
            }
            if ((dirtyFlags & 0xc080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.leaveSchool
                        viewModelLeaveSchool = viewModel.leaveSchool;
                    }
                    updateRegistration(7, viewModelLeaveSchool);


                    if (viewModelLeaveSchool != null) {
                        // read viewModel.leaveSchool.get()
                        viewModelLeaveSchoolGet = viewModelLeaveSchool.get();
                    }
            }
            // The item binding is read under the same bit as its list, but only the list is
            // registered. A new item binding is therefore picked up only when the list changes,
            // the view model is replaced or all is invalidated.
            if ((dirtyFlags & 0xc100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.atSchoolItemBinding
                        viewModelAtSchoolItemBinding = viewModel.atSchoolItemBinding;
                        // read viewModel.atSchoolStudents
                        viewModelAtSchoolStudents = viewModel.atSchoolStudents;
                    }
                    updateRegistration(8, viewModelAtSchoolStudents);
            }
            if ((dirtyFlags & 0xc200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.unconfirmedItemBinding
                        viewModelUnconfirmedItemBinding = viewModel.unconfirmedItemBinding;
                        // read viewModel.unconfirmedStudents
                        viewModelUnconfirmedStudents = viewModel.unconfirmedStudents;
                    }
                    updateRegistration(9, viewModelUnconfirmedStudents);
            }
            if ((dirtyFlags & 0xc400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.substitute
                        viewModelSubstitute = viewModel.substitute;
                    }
                    updateRegistration(10, viewModelSubstitute);


                    if (viewModelSubstitute != null) {
                        // read viewModel.substitute.get()
                        viewModelSubstituteGet = viewModelSubstitute.get();
                    }
            }
            if ((dirtyFlags & 0xc800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.leaveCount
                        viewModelLeaveCount = viewModel.leaveCount;
                    }
                    updateRegistration(11, viewModelLeaveCount);


                    if (viewModelLeaveCount != null) {
                        // read viewModel.leaveCount.get()
                        viewModelLeaveCountGet = viewModelLeaveCount.get();
                    }
            }
            // 0xd000 is 0x1000 plus the two shared bits; the next block's 0xe000 is 0x2000 plus
            // the same two.
            if ((dirtyFlags & 0xd000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.unconfirmedLeaveItemBinding
                        viewModelUnconfirmedLeaveItemBinding = viewModel.unconfirmedLeaveItemBinding;
                        // read viewModel.unconfirmedLeaveStudents
                        viewModelUnconfirmedLeaveStudents = viewModel.unconfirmedLeaveStudents;
                    }
                    updateRegistration(12, viewModelUnconfirmedLeaveStudents);
            }
            if ((dirtyFlags & 0xe000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.leaveItemBinding
                        viewModelLeaveItemBinding = viewModel.leaveItemBinding;
                        // read viewModel.leaveStudents
                        viewModelLeaveStudents = viewModel.leaveStudents;
                    }
                    updateRegistration(13, viewModelLeaveStudents);
            }
        }
        // 0x8000 is set only by invalidateAll, so these fixed drawables and the text color are
        // applied on a full refresh, not when the view model or a field changes.
        if ((dirtyFlags & 0x8000L) != 0) {

            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView1, R.drawable.shape_round_10);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView10, R.drawable.shape_round_corner);
            com.dormenix.classface.ui.image.ViewAdapter.setTextColor(this.mboundView11, R.color.theme_color);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView13, R.drawable.shape_round_corner);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView14, R.drawable.shape_round_corner);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView17, R.drawable.shape_round_corner);
        }
        // Each setter here runs under the same mask that read its value above, so a view is never
        // given a value that was skipped in this pass.
        if ((dirtyFlags & 0xc008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, viewModelUnconfirmedGet);
        }
        if ((dirtyFlags & 0xc800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView18, viewModelLeaveCountGet);
        }
        if ((dirtyFlags & 0xc004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelLeaveGet);
        }
        if ((dirtyFlags & 0xc020L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelAtSchoolGet);
        }
        if ((dirtyFlags & 0xc400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelSubstituteGet);
        }
        if ((dirtyFlags & 0xc080L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, viewModelLeaveSchoolGet);
        }
        if ((dirtyFlags & 0xc100L) != 0) {

            // The four null arguments leave the adapter, item ids, view holder factory and diff
            // config to the library's defaults. When the view model is null, both the item binding
            // and the list are null.
            BindingRecyclerViewAdapters.setAdapter(this.rcyAtSchool, viewModelAtSchoolItemBinding, viewModelAtSchoolStudents, (BindingRecyclerViewAdapter) null, (BindingRecyclerViewAdapter.ItemIds) null, (BindingRecyclerViewAdapter.ViewHolderFactory) null, (AsyncDifferConfig) null);
        }
        if ((dirtyFlags & 0xe000L) != 0) {

            BindingRecyclerViewAdapters.setAdapter(this.rcyLeave, viewModelLeaveItemBinding, viewModelLeaveStudents, (BindingRecyclerViewAdapter) null, (BindingRecyclerViewAdapter.ItemIds) null, (BindingRecyclerViewAdapter.ViewHolderFactory) null, (AsyncDifferConfig) null);
        }
        if ((dirtyFlags & 0xc200L) != 0) {

            BindingRecyclerViewAdapters.setAdapter(this.rcyUnconfirmed, viewModelUnconfirmedItemBinding, viewModelUnconfirmedStudents, (BindingRecyclerViewAdapter) null, (BindingRecyclerViewAdapter.ItemIds) null, (BindingRecyclerViewAdapter.ViewHolderFactory) null, (AsyncDifferConfig) null);
        }
        if ((dirtyFlags & 0xd000L) != 0) {

            BindingRecyclerViewAdapters.setAdapter(this.rcyUnconfirmedLeave, viewModelUnconfirmedLeaveItemBinding, viewModelUnconfirmedLeaveStudents, (BindingRecyclerViewAdapter) null, (BindingRecyclerViewAdapter.ItemIds) null, (BindingRecyclerViewAdapter.ViewHolderFactory) null, (AsyncDifferConfig) null);
        }
        if ((dirtyFlags & 0xc010L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, viewModelClassNameGet);
        }
        if ((dirtyFlags & 0xc040L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotal, viewModelTotalGet);
        }
        // Runs the included bindings now, in this same pass, rather than leaving them to schedule
        // their own frame.
        androidx.databinding.ViewDataBinding.executeBindingsOn(viewLeaveNull);
        androidx.databinding.ViewDataBinding.executeBindingsOn(viewAtschoolNull);
    }

}
