/*
 * Keeps the fragment_teacher views in step with a TeacherViewModel. setViewModel and the
 * list-change callbacks set bits in the mDirtyFlags mask under a lock and request a rebind.
 * executeBindings later takes and clears that mask, reads the model's two lists and item bindings,
 * moves the list listeners, and sets both RecyclerView adapters through
 * BindingRecyclerViewAdapters. Bit 0x10 is set only by invalidateAll, and only then do the two
 * inner LinearLayouts get the shape_round_5 theme. The included no-data binding is invalidated,
 * queried and executed together with this one.
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.R;

public class FragmentTeacherBindingImpl extends FragmentTeacherBinding  {

    /**
     * Static and shared by every instance; it is filled once in the static block below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight binding slots; view_no_data is included inside the view in slot 1, and its binding
        // is stored in slot 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"view_no_data"},
            new int[] {6},
            new int[] {R.layout.view_no_data});
        // llTime has an id but no expressions, so it is found by id and placed in slot 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llTime, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * mboundView3 and mboundView4 are the two views that get the drawable theme in
     * executeBindings.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;

    public FragmentTeacherBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns an 8-element array indexed by slot,
        // which the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentTeacherBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed local fields, ids 0 to 2 in onFieldChange; slot 7 is llTime,
        // 5 rcyAttendance, 2 rcyTeachers, 6 the included binding.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.dormenix.classface.databinding.ViewNoDataBinding) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to locate this view, so the view holds no binding
        // tag.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.rcyAttendance.setTag(null);
        this.rcyTeachers.setTag(null);
        // Stores this binding on the root view so a later bind on the same view can find it.
        setRootTag(root);
        // Runs last, once all fields are assigned, so the first binding pass sees every view and
        // marks everything dirty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing: 0x10 alone triggers every branch in executeBindings,
                // because 0x10 is part of the 0x1d, 0x19 and 0x1c masks.
                mDirtyFlags = 0x10L;
        }
        // The included binding has its own flags and is invalidated separately.
        viewTeacherNull.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit not yet consumed by executeBindings means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the included binding also counts as pending here.
        if (viewTeacherNull.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 3 is accepted; any other id returns false, and a value of the wrong
        // type fails the cast.
        if (3 == variableId) {
            setViewModel((com.dormenix.classface.viewModel.TeacherViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dormenix.classface.viewModel.TeacherViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in both the 0x19 and 0x1c masks, so a new model refreshes both lists and
            // their adapters.
            mDirtyFlags |= 0x8L;
        }
        // Tells property observers of this binding that field 3 changed.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so it follows the same lifecycle as this
        // binding.
        viewTeacherNull.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // localFieldId is the id that was passed to updateRegistration; true means a rebind is
        // needed, and unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTeacherItems((androidx.databinding.ObservableList<com.dormenix.classface.viewModel.TeacherItemVM>) object, fieldId);
            case 1 :
                return onChangeViewTeacherNull((com.dormenix.classface.databinding.ViewNoDataBinding) object, fieldId);
            case 2 :
                return onChangeViewModelAttendanceItems((androidx.databinding.ObservableList<com.dormenix.classface.viewModel.TeacherAttendanceItemVM>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTeacherItems(androidx.databinding.ObservableList<com.dormenix.classface.viewModel.TeacherItemVM> ViewModelTeacherItems, int fieldId) {
        // Only fieldId 0 counts as a change; other field ids leave the flags as they are.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewTeacherNull(com.dormenix.classface.databinding.ViewNoDataBinding ViewTeacherNull, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAttendanceItems(androidx.databinding.ObservableList<com.dormenix.classface.viewModel.TeacherAttendanceItemVM> ViewModelAttendanceItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and zeroed under the lock, so a change that arrives during this
            // pass sets fresh bits and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableList<com.dormenix.classface.viewModel.TeacherItemVM> viewModelTeacherItems = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding<com.dormenix.classface.viewModel.TeacherItemVM> viewModelTeachersItemBinding = null;
        androidx.databinding.ObservableList<com.dormenix.classface.viewModel.TeacherAttendanceItemVM> viewModelAttendanceItems = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding<com.dormenix.classface.viewModel.TeacherAttendanceItemVM> viewModelAttendanceItemBinding = null;
        // Read once, so the whole pass uses the same model even if setViewModel runs meanwhile.
        com.dormenix.classface.viewModel.TeacherViewModel viewModel = mViewModel;

        // 0x1d is 0x1, 0x4, 0x8 and 0x10 combined; a change in the included binding alone (0x2)
        // skips this block.
        if ((dirtyFlags & 0x1dL) != 0) {


            // 0x19 means the teacher list changed, the model changed, or everything was
            // invalidated.
            if ((dirtyFlags & 0x19L) != 0) {

                    // With a null model the list and item binding stay null, and they are passed
                    // on as null.
                    if (viewModel != null) {
                        // read viewModel.teacherItems
                        viewModelTeacherItems = viewModel.teacherItems;
                        // read viewModel.teachersItemBinding
                        viewModelTeachersItemBinding = viewModel.teachersItemBinding;
                    }
                    // Moves the slot-0 listener to the current teacher list; passing null removes
                    // it.
                    updateRegistration(0, viewModelTeacherItems);
            }
            // 0x1c is 0x4, 0x8 and 0x10: the attendance list changed, the model changed, or
            // everything was invalidated.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.attendanceItems
                        viewModelAttendanceItems = viewModel.attendanceItems;
                        // read viewModel.attendanceItemBinding
                        viewModelAttendanceItemBinding = viewModel.attendanceItemBinding;
                    }
                    updateRegistration(2, viewModelAttendanceItems);
            }
        }
        // Set only by invalidateAll, so the themes are applied on the first pass and after each
        // full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {

            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView3, com.dormenix.classface.R.drawable.shape_round_5);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView4, com.dormenix.classface.R.drawable.shape_round_5);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // The remaining four nulls leave the adapter's optional arguments unset.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rcyAttendance, viewModelAttendanceItemBinding, viewModelAttendanceItems, null, null, null, null);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Uses the same 0x19 test as the read block, so the adapter gets exactly the values
            // read in this pass.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rcyTeachers, viewModelTeachersItemBinding, viewModelTeacherItems, null, null, null, null);
        }
        // The included binding runs after this binding's own views are set.
        executeBindingsOn(viewTeacherNull);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.teacherItems
        flag 1 (0x2L): viewTeacherNull
        flag 2 (0x4L): viewModel.attendanceItems
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
