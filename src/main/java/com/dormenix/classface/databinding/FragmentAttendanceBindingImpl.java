/*
 * Binds an attendance screen layout to an AttendanceViewModel. It copies eight observable strings
 * into text views and four StudentItemVM lists into four RecyclerViews, and it holds two included
 * view_no_data bindings. Each view-model observable gets a listener slot (2 to 13), and a change
 * sets that slot's bit in mDirtyFlags and schedules a rebind. executeBindings takes and clears
 * those bits, then refreshes only the views whose masks they hit, re-registering listeners as it
 * reads. Bit 14 (new view model) and bit 15 (invalidateAll) are in every view-model mask, so
 * either one refreshes every bound view.
 */
package com.dormenix.classface.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The mboundViewN fields hold layout views that the parent type does not expose; each N is the
 * slot in the bindings array from which the private constructor takes that view.
 */
public class FragmentAttendanceBindingImpl extends FragmentAttendanceBinding {

    /**
     * Records which slots contain included layouts; it is built once in the static block and
     * shared by every instance.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Null, so mapBindings gets no extra table of views found by id alone.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // 22 is the total slot count, and it must match the count passed to mapBindings, because
        // the included bindings below occupy slots 20 and 21.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(22);
        // The view in slot 2 includes view_no_data, and that layout's binding is stored in slot
        // 20, which the constructor casts to ViewNoDataBinding.
        sIncludes.setIncludes(2, new String[]{"view_no_data"}, new int[]{20}, new int[]{com.dormenix.classface.R.layout.view_no_data});
        // Likewise, the view in slot 10 includes view_no_data, with its binding stored in slot 21.
        sIncludes.setIncludes(10, new String[]{"view_no_data"}, new int[]{21}, new int[]{com.dormenix.classface.R.layout.view_no_data});
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * mboundView10 is the container of the second included view_no_data layout and gets a
     * rounded-corner background on bit 15.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    /**
     * mboundView11 only ever receives a fixed text colour on bit 15; its text is not bound here.
     */
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView13;
    /**
     * mboundView14 and mboundView17 only receive the rounded-corner background on bit 15.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView14;
    /**
     * Shows viewModel.unconfirmed, refreshed under mask 0xc008.
     */
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.widget.RelativeLayout mboundView17;
    /**
     * Shows viewModel.leaveCount, refreshed under mask 0xc800.
     */
    @NonNull
    private final android.widget.TextView mboundView18;
    /**
     * mboundView2 is the container of the first included view_no_data layout, whose binding is in
     * slot 20.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    /**
     * mboundView5 to mboundView8 show leave, atSchool, substitute and leaveSchool respectively.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;

    /**
     * mapBindings walks the root view's hierarchy and fills a 22-element array indexed by slot,
     * including the two included bindings, which the private constructor then unpacks.
     */
    public FragmentAttendanceBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    /**
     * Runs only from the public constructor, with the array already filled.
     */
    private FragmentAttendanceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 14 is the number of listener slots (localFieldId 0 to 13) that onFieldChange handles;
        // the casts fix which slot holds each view the parent type exposes, so these indices must
        // agree with sIncludes.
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
        // Each view's tag is cleared once the view has been taken from the array.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
        // The views held by the parent type get the same tag clearing.
        this.rcyAtSchool.setTag(null);
        this.rcyLeave.setTag(null);
        this.rcyUnconfirmed.setTag(null);
        this.rcyUnconfirmedLeave.setTag(null);
        this.tvStatus.setTag(null);
        this.tvTotal.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // Sets bit 15 and schedules the first pass; without this the fixed backgrounds, the text
        // colour and the initial texts would not be applied until some field changed.
        invalidateAll();
    }

    /**
     * Resets pending work to bit 15 alone, invalidates both included bindings, and schedules a
     * rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough, because every mask in executeBindings
                // contains 0x8000, so bit 15 alone causes every block to run.
                mDirtyFlags = 0x8000L;
        }
        viewLeaveNull.invalidateAll();
        viewAtschoolNull.invalidateAll();
        requestRebind();
    }

    /**
     * True if this binding has any dirty bit or if either included binding still has pending work;
     * the included bindings are checked outside this object's lock.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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

    /**
     * Only variable id 3 is accepted, and it is routed to setViewModel. Any other id changes
     * nothing and returns false, so the caller can tell the variable was not set.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            // A value of the wrong type for id 3 fails this cast with ClassCastException.
            setViewModel((com.dormenix.classface.viewModel.AttendanceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the new view model, null allowed, and sets bit 14. Every view-model mask contains
     * 0x4000, so the next pass re-reads all fields and lists from this instance and moves each
     * listener from the old model's observables to the new ones. With null, every bound text and
     * adapter receives null.
     */
    @Override
    public void setViewModel(@Nullable com.dormenix.classface.viewModel.AttendanceViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        // Uses the same id 3 that setVariable accepts, so observers of this binding see the view
        // model change.
        notifyPropertyChanged(3);
        // Schedules a pass instead of binding at once, so several changes in a row can be applied
        // by one executeBindings.
        super.requestRebind();
    }

    /**
     * Passes the same owner to both included bindings so they follow this binding's lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        viewLeaveNull.setLifecycleOwner(lifecycleOwner);
        viewAtschoolNull.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when an observable registered under localFieldId reports a change. Each handler sets
     * the bit 1 << localFieldId, and returning true tells the base class a rebind is needed. Slots
     * 2 to 13 match the updateRegistration calls in executeBindings, and an unknown slot returns
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // For example, slot 11 (leaveCount) leads to onChangeViewModelLeaveCount, which sets 1 <<
        // 11 = 0x800.
        switch (localFieldId) {
            case 0 :
                return onChangeViewAtschoolNull((com.dormenix.classface.databinding.ViewNoDataBinding) object, fieldId);
            case 1 :
                return onChangeViewLeaveNull((com.dormenix.classface.databinding.ViewNoDataBinding) object, fieldId);
            case 2 :
                return onChangeViewModelLeave((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelUnconfirmed((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelClassName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelAtSchool((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelTotal((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelLeaveSchool((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelAtSchoolStudents((androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM>) object, fieldId);
            case 9 :
                return onChangeViewModelUnconfirmedStudents((androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM>) object, fieldId);
            case 10 :
                return onChangeViewModelSubstitute((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewModelLeaveCount((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeViewModelUnconfirmedLeaveStudents((androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM>) object, fieldId);
            case 13 :
                return onChangeViewModelLeaveStudents((androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the whole-object change signal, sets bit 0; a change to one named property
     * is ignored. Bits 0 and 1 lie outside the 0xfffc mask, so on their own they cause no
     * view-model reads.
     */
    private boolean onChangeViewAtschoolNull(com.dormenix.classface.databinding.ViewNoDataBinding ViewAtschoolNull, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewLeaveNull(com.dormenix.classface.databinding.ViewNoDataBinding ViewLeaveNull, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for the view model's observables: here 0x4 is set for leave, which later selects
     * only the 0xc004 read and write blocks.
     */
    private boolean onChangeViewModelLeave(androidx.databinding.ObservableField<java.lang.String> ViewModelLeave, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUnconfirmed(androidx.databinding.ObservableField<java.lang.String> ViewModelUnconfirmed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelClassName(androidx.databinding.ObservableField<java.lang.String> ViewModelClassName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAtSchool(androidx.databinding.ObservableField<java.lang.String> ViewModelAtSchool, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTotal(androidx.databinding.ObservableField<java.lang.String> ViewModelTotal, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLeaveSchool(androidx.databinding.ObservableField<java.lang.String> ViewModelLeaveSchool, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * List slots follow the same rule; bit 0x100 makes the next pass re-read atSchoolItemBinding
     * and atSchoolStudents and call setAdapter on rcyAtSchool again.
     */
    private boolean onChangeViewModelAtSchoolStudents(androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM> ViewModelAtSchoolStudents, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUnconfirmedStudents(androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM> ViewModelUnconfirmedStudents, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubstitute(androidx.databinding.ObservableField<java.lang.String> ViewModelSubstitute, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLeaveCount(androidx.databinding.ObservableField<java.lang.String> ViewModelLeaveCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUnconfirmedLeaveStudents(androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM> ViewModelUnconfirmedLeaveStudents, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLeaveStudents(androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM> ViewModelLeaveStudents, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads and clears mDirtyFlags, then for each group of bits reads the needed view-model values
     * and writes them into the matching views, and finally runs the included bindings. All reads
     * happen before any write, so each value is read at most once per pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags together under the lock means a change that arrives while
        // views are being written sets a fresh bit and is handled by a later pass rather than
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts null; a write below runs only under the same mask as its read block,
        // so a null local is written only when its block actually ran.
        me.tatarka.bindingcollectionadapter2.ItemBinding<com.dormenix.classface.viewModel.StudentItemVM> viewModelAtSchoolItemBindingViewModel = null;
        java.lang.String viewModelLeaveGet = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding<com.dormenix.classface.viewModel.StudentItemVM> viewModelUnconfirmedLeaveItemBindingViewModel = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding<com.dormenix.classface.viewModel.StudentItemVM> viewModelUnconfirmedItemBindingViewModel = null;
        java.lang.String viewModelLeaveCountGet = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding<com.dormenix.classface.viewModel.StudentItemVM> viewModelLeaveItemBindingViewModel = null;
        androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM> viewModelUnconfirmedLeaveStudents = null;
        java.lang.String viewModelAtSchoolGet = null;
        java.lang.String viewModelLeaveSchoolGet = null;
        java.lang.String viewModelSubstituteGet = null;
        java.lang.String viewModelClassNameGet = null;
        androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM> viewModelAtSchoolStudents = null;
        java.lang.String viewModelTotalGet = null;
        java.lang.String viewModelUnconfirmedGet = null;
        // The view model is read once, so every block in this pass uses the same instance even if
        // setViewModel runs meanwhile.
        com.dormenix.classface.viewModel.AttendanceViewModel viewModel = mViewModel;
        androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM> viewModelUnconfirmedStudents = null;
        androidx.databinding.ObservableList<com.dormenix.classface.viewModel.StudentItemVM> viewModelLeaveStudents = null;

        // 0xfffc covers bits 2 to 15, everything except the two included bindings' bits, so a pass
        // caused only by bit 0 or 1 skips every view-model read.
        if ((dirtyFlags & 0xfffcL) != 0) {


            // Each mask is the value's own bit plus 0x4000 and 0x8000; here 0x200 | 0x4000 |
            // 0x8000 = 0xc200.
            if ((dirtyFlags & 0xc200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.unconfirmedItemBinding
                        viewModelUnconfirmedItemBindingViewModel = viewModel.unconfirmedItemBinding;
                        // read viewModel.unconfirmedStudents
                        viewModelUnconfirmedStudents = viewModel.unconfirmedStudents;
                    }
                    // Moves the slot-9 listener onto the current list, or drops it when the list
                    // is null, so later changes to that list set bit 9. The item binding is read
                    // alongside the list but has no listener of its own.
                    updateRegistration(9, viewModelUnconfirmedStudents);
            }
            if ((dirtyFlags & 0xc004L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelLeave = null;

                    if (viewModel != null) {
                        // read viewModel.leave
                        viewModelLeave = viewModel.leave;
                    }
                    // The listener is moved before get() so it sits on the same observable that
                    // was read; a null view model leaves viewModelLeaveGet null, and mboundView5's
                    // text is then set to null.
                    updateRegistration(2, viewModelLeave);


                    if (viewModelLeave != null) {
                        // read viewModel.leave.get()
                        viewModelLeaveGet = viewModelLeave.get();
                    }
            }
            if ((dirtyFlags & 0xc100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.atSchoolItemBinding
                        viewModelAtSchoolItemBindingViewModel = viewModel.atSchoolItemBinding;
                        // read viewModel.atSchoolStudents
                        viewModelAtSchoolStudents = viewModel.atSchoolStudents;
                    }
                    // Slot 8 now listens to the current atSchoolStudents list, or to nothing if it
                    // is null.
                    updateRegistration(8, viewModelAtSchoolStudents);
            }
            if ((dirtyFlags & 0xc008L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelUnconfirmed = null;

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
                    androidx.databinding.ObservableField<java.lang.String> viewModelClassName = null;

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
            // The leaveStudents mask is 0x2000 | 0x4000 | 0x8000 = 0xe000, the same mask that
            // guards the rcyLeave write below.
            if ((dirtyFlags & 0xe000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.leaveItemBinding
                        viewModelLeaveItemBindingViewModel = viewModel.leaveItemBinding;
                        // read viewModel.leaveStudents
                        viewModelLeaveStudents = viewModel.leaveStudents;
                    }
                    updateRegistration(13, viewModelLeaveStudents);
            }
            if ((dirtyFlags & 0xc020L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelAtSchool = null;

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
                    androidx.databinding.ObservableField<java.lang.String> viewModelTotal = null;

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
                    androidx.databinding.ObservableField<java.lang.String> viewModelLeaveSchool = null;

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
            if ((dirtyFlags & 0xc400L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelSubstitute = null;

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
            // Here the mask is 0x1000 | 0x4000 | 0x8000 = 0xd000, for unconfirmedLeaveStudents and
            // its item binding.
            if ((dirtyFlags & 0xd000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.unconfirmedLeaveItemBinding
                        viewModelUnconfirmedLeaveItemBindingViewModel = viewModel.unconfirmedLeaveItemBinding;
                        // read viewModel.unconfirmedLeaveStudents
                        viewModelUnconfirmedLeaveStudents = viewModel.unconfirmedLeaveStudents;
                    }
                    updateRegistration(12, viewModelUnconfirmedLeaveStudents);
            }
            if ((dirtyFlags & 0xc800L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelLeaveCount = null;

                    if (viewModel != null) {
                        // read viewModel.leaveCount
                        viewModelLeaveCount = viewModel.leaveCount;
                    }
                    // Slot 11 now listens to the current leaveCount field, matching case 11 in
                    // onFieldChange.
                    updateRegistration(11, viewModelLeaveCount);


                    if (viewModelLeaveCount != null) {
                        // read viewModel.leaveCount.get()
                        viewModelLeaveCountGet = viewModelLeaveCount.get();
                    }
            }
        }
        // Bit 15 comes from invalidateAll and from the initial all-ones value of mDirtyFlags, so
        // these fixed backgrounds and mboundView11's text colour are applied on the first pass and
        // after each full invalidation, not on ordinary field changes.
        if ((dirtyFlags & 0x8000L) != 0) {

            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView1, com.dormenix.classface.R.drawable.shape_round_10);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView10, com.dormenix.classface.R.drawable.shape_round_corner);
            com.dormenix.classface.ui.image.ViewAdapter.setTextColor(this.mboundView11, com.dormenix.classface.R.color.theme_color);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView13, com.dormenix.classface.R.drawable.shape_round_corner);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView14, com.dormenix.classface.R.drawable.shape_round_corner);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView17, com.dormenix.classface.R.drawable.shape_round_corner);
        }
        // Write phase: each view is written under exactly the mask of its read block, so stale or
        // unread locals are never pushed into views.
        if ((dirtyFlags & 0xc008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, viewModelUnconfirmedGet);
        }
        if ((dirtyFlags & 0xc800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView18, viewModelLeaveCountGet);
        }
        // For example, if only leave changes, dirtyFlags is 0x4, and of all these blocks only the
        // 0xc004 ones match, so mboundView5 alone gets new text.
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
        // Passes the item binding and list; the four null arguments supply no custom adapter, item
        // ids, view holder factory or diff config.
        if ((dirtyFlags & 0xc100L) != 0) {

            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rcyAtSchool, viewModelAtSchoolItemBindingViewModel, viewModelAtSchoolStudents, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.dormenix.classface.viewModel.StudentItemVM>)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds<? super com.dormenix.classface.viewModel.StudentItemVM>)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory)null, (androidx.recyclerview.widget.AsyncDifferConfig<com.dormenix.classface.viewModel.StudentItemVM>)null);
        }
        // rcyLeave is rebound when bit 13, 14 or 15 is set.
        if ((dirtyFlags & 0xe000L) != 0) {

            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rcyLeave, viewModelLeaveItemBindingViewModel, viewModelLeaveStudents, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.dormenix.classface.viewModel.StudentItemVM>)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds<? super com.dormenix.classface.viewModel.StudentItemVM>)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory)null, (androidx.recyclerview.widget.AsyncDifferConfig<com.dormenix.classface.viewModel.StudentItemVM>)null);
        }
        if ((dirtyFlags & 0xc200L) != 0) {

            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rcyUnconfirmed, viewModelUnconfirmedItemBindingViewModel, viewModelUnconfirmedStudents, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.dormenix.classface.viewModel.StudentItemVM>)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds<? super com.dormenix.classface.viewModel.StudentItemVM>)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory)null, (androidx.recyclerview.widget.AsyncDifferConfig<com.dormenix.classface.viewModel.StudentItemVM>)null);
        }
        if ((dirtyFlags & 0xd000L) != 0) {

            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rcyUnconfirmedLeave, viewModelUnconfirmedLeaveItemBindingViewModel, viewModelUnconfirmedLeaveStudents, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.dormenix.classface.viewModel.StudentItemVM>)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds<? super com.dormenix.classface.viewModel.StudentItemVM>)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory)null, (androidx.recyclerview.widget.AsyncDifferConfig<com.dormenix.classface.viewModel.StudentItemVM>)null);
        }
        // tvStatus receives className, under mask 0xc010.
        if ((dirtyFlags & 0xc010L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, viewModelClassNameGet);
        }
        // tvTotal receives total, under mask 0xc040.
        if ((dirtyFlags & 0xc040L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotal, viewModelTotalGet);
        }
        // The included bindings run after this binding's own writes and apply their own pending
        // work; bits 0 and 1 lead to no writes in this method.
        executeBindingsOn(viewLeaveNull);
        executeBindingsOn(viewAtschoolNull);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewAtschoolNull
        flag 1 (0x2L): viewLeaveNull
        flag 2 (0x4L): viewModel.leave
        flag 3 (0x8L): viewModel.unconfirmed
        flag 4 (0x10L): viewModel.className
        flag 5 (0x20L): viewModel.atSchool
        flag 6 (0x40L): viewModel.total
        flag 7 (0x80L): viewModel.leaveSchool
        flag 8 (0x100L): viewModel.atSchoolStudents
        flag 9 (0x200L): viewModel.unconfirmedStudents
        flag 10 (0x400L): viewModel.substitute
        flag 11 (0x800L): viewModel.leaveCount
        flag 12 (0x1000L): viewModel.unconfirmedLeaveStudents
        flag 13 (0x2000L): viewModel.leaveStudents
        flag 14 (0x4000L): viewModel
        flag 15 (0x8000L): null
    flag mapping end*/
}
