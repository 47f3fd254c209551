/*
 * Keeps the fragment_teacher views in step with a TeacherViewModel, and its code matches
 * FragmentTeacherBindingImpl step for step, so the two must be changed together to behave alike.
 * Changes are recorded as bits in mDirtyFlags under a lock, and each change requests a rebind.
 * executeBindings consumes those bits, reads the two lists and item bindings from the model,
 * re-registers the list listeners, and sets the two RecyclerView adapters. A full invalidation
 * (bit 0x10) also applies the shape_round_5 theme to two inner LinearLayouts. The included no-data
 * binding is invalidated, checked and executed along with this one.
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.R;

public class FragmentTeacherBindingLandImpl extends FragmentTeacherBinding  {

    /**
     * Static and shared by all instances; it is filled once in the static block.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots in total; the view_no_data layout sits inside the slot-1 view, and its
        // binding goes to slot 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"view_no_data"},
            new int[] {6},
            new int[] {R.layout.view_no_data});
        // llTime is reached only by its id, in slot 7, since no expression targets it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llTime, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * mboundView3 and mboundView4 receive setViewTheme when bit 0x10 is set.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;

    public FragmentTeacherBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the eight slots from the view tree before the private constructor
        // runs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentTeacherBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed local fields, ids 0 to 2; slots 7, 5, 2 and 6 hold llTime, rcyAttendance,
        // rcyTeachers and the included binding.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.dormenix.classface.databinding.ViewNoDataBinding) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the lookup tag that slot mapping relied on.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.rcyAttendance.setTag(null);
        this.rcyTeachers.setTag(null);
        // Lets a later bind on this root view return this binding.
        setRootTag(root);
        // Called after every field is set, so the first pass applies everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask with 0x10; because 0x10 is inside 0x1d, 0x19 and 0x1c, one bit
                // forces a full refresh.
                mDirtyFlags = 0x10L;
        }
        // The included binding keeps separate flags, so it needs its own invalidation.
        viewTeacherNull.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero mask means changes that have not been applied yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The included binding's pending work makes this binding pending too.
        if (viewTeacherNull.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 3 is the only one handled; for other ids it returns false and stores
        // nothing.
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
            // 0x8 matches both the teacher mask 0x19 and the attendance mask 0x1c, so both lists
            // are re-read.
            mDirtyFlags |= 0x8L;
        }
        // Notifies anyone observing property 3 on this binding.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner down so the included binding follows the same lifecycle.
        viewTeacherNull.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // The id is the local field given to updateRegistration; unmatched ids report no change.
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
        // Only fieldId 0 marks the list dirty; other ids report no change.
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
            // Taking and zeroing the mask under the lock means changes made during this pass are
            // kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableList<com.dormenix.classface.viewModel.TeacherItemVM> viewModelTeacherItems = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding<com.dormenix.classface.viewModel.TeacherItemVM> viewModelTeachersItemBinding = null;
        androidx.databinding.ObservableList<com.dormenix.classface.viewModel.TeacherAttendanceItemVM> viewModelAttendanceItems = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding<com.dormenix.classface.viewModel.TeacherAttendanceItemVM> viewModelAttendanceItemBinding = null;
        // Local copy so one pass sees a single model.
        com.dormenix.classface.viewModel.TeacherViewModel viewModel = mViewModel;

        // Example: a mask of 0x2 alone (included binding) fails this 0x1d test, so neither list is
        // touched.
        if ((dirtyFlags & 0x1dL) != 0) {


            // 0x19 is 0x1, 0x8 and 0x10: a teacher-list change, a new model, or a full
            // invalidation.
            if ((dirtyFlags & 0x19L) != 0) {

                    // A null model leaves both values null, and null is then handed to the
                    // adapter.
                    if (viewModel != null) {
                        // read viewModel.teacherItems
                        viewModelTeacherItems = viewModel.teacherItems;
                        // read viewModel.teachersItemBinding
                        viewModelTeachersItemBinding = viewModel.teachersItemBinding;
                    }
                    // Registers the slot-0 listener on the list just read and drops any earlier
                    // registration; null unregisters.
                    updateRegistration(0, viewModelTeacherItems);
            }
            // 0x1c is 0x4, 0x8 and 0x10 for the attendance side.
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
        // True only after invalidateAll, since no other path sets 0x10.
        if ((dirtyFlags & 0x10L) != 0) {

            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView3, com.dormenix.classface.R.drawable.shape_round_5);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView4, com.dormenix.classface.R.drawable.shape_round_5);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // Same 0x1c test as the read, so the adapter receives the values from this pass.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rcyAttendance, viewModelAttendanceItemBinding, viewModelAttendanceItems, null, null, null, null);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The four trailing nulls leave the adapter's optional arguments unset.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rcyTeachers, viewModelTeachersItemBinding, viewModelTeacherItems, null, null, null, null);
        }
        // Runs the included binding after this one's views.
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
