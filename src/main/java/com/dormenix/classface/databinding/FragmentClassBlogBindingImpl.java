/*
 * Binds a ClassBlogViewModel to the views of a fragment layout by tracking a long bitmask of dirty
 * flags. Bits 0 to 15 stand for the model's observable fields and three included no-data layouts,
 * bit 16 for the model reference and bit 17 for a full refresh. Change callbacks arrive through
 * onFieldChange, setViewModel and invalidateAll; each sets bits and asks for a rebind.
 * executeBindings then takes and clears the mask under a lock, rereads only the properties whose
 * bit (or bit 16 or 17) is set, re-registers listeners, pushes values into text views, image
 * loaders and two RecyclerView adapters, and finally runs the included bindings.
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dormenix.classface.R;

/**
 * Holds the views that have no field in the parent binding (the mboundView fields) and the dirty
 * mask that decides which of them executeBindings touches on each pass.
 */
public class FragmentClassBlogBindingImpl extends FragmentClassBlogBinding  {

    /**
     * Describes the included layouts: positions 4, 19 and 22 of the bindings array are containers
     * that each include view_no_data, and the bindings for those includes land in slots 24, 25 and
     * 26.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that carry an id but no binding expression; mapBindings places them at slots 27 to 29
     * so the parent constructor can expose them.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 30 here is the size of the bindings array, so valid slots run from 0 to 29; it must
        // match the count passed to mapBindings in the public constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(30);
        // Each setIncludes call names the include tag, the slot its binding goes into, and the
        // layout resource it inflates; the same no-data layout is reused three times with separate
        // bindings.
        sIncludes.setIncludes(4, 
            new String[] {"view_no_data"},
            new int[] {24},
            new int[] {com.dormenix.classface.R.layout.view_no_data});
        sIncludes.setIncludes(19, 
            new String[] {"view_no_data"},
            new int[] {25},
            new int[] {com.dormenix.classface.R.layout.view_no_data});
        sIncludes.setIncludes(22, 
            new String[] {"view_no_data"},
            new int[] {26},
            new int[] {com.dormenix.classface.R.layout.view_no_data});
        // Unlike the expression-bound views, these three never have their tags cleared in the
        // constructor and are never written in executeBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llClassBlogContent, 27);
        sViewsWithIds.put(R.id.llClassblogs, 28);
        sViewsWithIds.put(R.id.iv_scale, 29);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.LinearLayout mboundView12;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.widget.ImageView mboundView16;
    @NonNull
    private final android.widget.LinearLayout mboundView17;
    @NonNull
    private final android.widget.TextView mboundView18;
    @NonNull
    private final android.widget.LinearLayout mboundView19;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView21;
    @NonNull
    private final android.widget.LinearLayout mboundView22;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;

    /**
     * Starts with every bit set, but the constructor's call to invalidateAll overwrites it with
     * 0x20000 before any binding pass runs.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree under root and fills a 30-slot array using sIncludes and
     * sViewsWithIds; the private constructor then picks its views out of that array by index.
     */
    public FragmentClassBlogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    /**
     * The 16 given to super is the number of local observable ids, 0 through 15, which are the
     * same ids onFieldChange switches on and updateRegistration uses.
     */
    private FragmentClassBlogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 16
            , (android.widget.ImageView) bindings[7]
            , (com.dormenix.classface.ui.widget.CircleProgress) bindings[29]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[28]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (com.dormenix.classface.databinding.ViewNoDataBinding) bindings[24]
            , (com.dormenix.classface.databinding.ViewNoDataBinding) bindings[25]
            , (com.dormenix.classface.databinding.ViewNoDataBinding) bindings[26]
            );
        // Clearing the tags removes the markers used to find these views while the bindings array
        // was being built.
        this.ivClassBlogImg.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.ImageView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.LinearLayout) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.LinearLayout) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView21 = (android.widget.LinearLayout) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.LinearLayout) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.rcyFinished.setTag(null);
        this.rcyUnfinished.setTag(null);
        this.tvContent.setTag(null);
        this.tvScale.setTag(null);
        // Ties the root view to this binding object before the first bind is scheduled.
        setRootTag(root);
        // Schedules the first full bind; without it no value would reach the views until some
        // property changed.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs the mask: every per-property test in executeBindings includes bit 17
     * (for example 0x30001 = 0x20000 + 0x10000 + 0x1), so this one bit makes the next pass reread
     * all properties and also apply the fixed theme drawables.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20000L;
        }
        // The three included bindings keep their own dirty state, so a full refresh has to be
        // passed down to each of them.
        viewClassblogNull.invalidateAll();
        viewFinishedNull.invalidateAll();
        viewUnfinishedNull.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding's own mask is non-zero or if any included binding still
     * has pending work, checking them in that order and stopping at the first hit.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (viewClassblogNull.hasPendingBindings()) {
            return true;
        }
        if (viewFinishedNull.hasPendingBindings()) {
            return true;
        }
        if (viewUnfinishedNull.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only variable id 3 is accepted and routed to setViewModel; any other id returns false so the
     * caller knows the variable does not belong to this layout. A value of the wrong type for id 3
     * fails the cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setViewModel((com.dormenix.classface.viewModel.ClassBlogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setting bit 16 makes every per-property block in executeBindings run, because each mask
     * includes 0x10000, so all fields are reread from the new model and listeners move from the
     * old model's fields to the new ones. A null model leaves every read null and unregisters all
     * listeners on the next pass.
     */
    @Override
    public void setViewModel(@Nullable com.dormenix.classface.viewModel.ClassBlogViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        // Id 3 is the same variable id setVariable checks, so observers of this binding hear that
        // its viewModel changed.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Included bindings do not inherit the lifecycle owner on their own, so it is forwarded to
     * each of the three after the base class stores it.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        viewClassblogNull.setLifecycleOwner(lifecycleOwner);
        viewFinishedNull.setLifecycleOwner(lifecycleOwner);
        viewUnfinishedNull.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId is the index passed to updateRegistration when the observable was registered;
     * each case sets one bit and returns its result, and a true result lets the base class request
     * a rebind. Any id outside 0 to 15 returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTaskTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelScale((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelTaskContent((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelFinishedList((androidx.databinding.ObservableList<com.dormenix.classface.viewModel.FinishedTaskItemVM>) object, fieldId);
            case 4 :
                return onChangeViewModelUnfinishedList((androidx.databinding.ObservableList<com.dormenix.classface.viewModel.UnFinishedTaskItemVM>) object, fieldId);
            case 5 :
                return onChangeViewModelTaskImage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelCreateTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelClassBlogImage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewFinishedNull((com.dormenix.classface.databinding.ViewNoDataBinding) object, fieldId);
            case 9 :
                return onChangeViewModelFinishedTxt((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeViewModelContent((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewClassblogNull((com.dormenix.classface.databinding.ViewNoDataBinding) object, fieldId);
            case 12 :
                return onChangeViewModelDateTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeViewModelTaskCreateTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 14 :
                return onChangeViewUnfinishedNull((com.dormenix.classface.databinding.ViewNoDataBinding) object, fieldId);
            case 15 :
                return onChangeViewModelCreator((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only when fieldId is BR._all, which covers a whole-field change; any other property
     * id is ignored. Example: setting bit 0x1 makes the next pass pass the 0x30001 test, reread
     * taskTitle and write it to mboundView13.
     */
    private boolean onChangeViewModelTaskTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTaskTitle, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 1, which the 0x30002 tests use to reread scale and write it to tvScale.
     */
    private boolean onChangeViewModelScale(androidx.databinding.ObservableField<java.lang.String> ViewModelScale, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 2; the next pass rereads taskContent and writes it to mboundView15.
     */
    private boolean onChangeViewModelTaskContent(androidx.databinding.ObservableField<java.lang.String> ViewModelTaskContent, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 3 when the finished list reports a whole change; the next pass re-applies the
     * adapter on rcyFinished with the current list and item binding.
     */
    private boolean onChangeViewModelFinishedList(androidx.databinding.ObservableList<com.dormenix.classface.viewModel.FinishedTaskItemVM> ViewModelFinishedList, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 4 for the unfinished list, which drives the adapter on rcyUnfinished the same way
     * bit 3 drives rcyFinished.
     */
    private boolean onChangeViewModelUnfinishedList(androidx.databinding.ObservableList<com.dormenix.classface.viewModel.UnFinishedTaskItemVM> ViewModelUnfinishedList, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 5; both the visibility and the image source of mboundView16 depend on this bit.
     */
    private boolean onChangeViewModelTaskImage(androidx.databinding.ObservableField<java.lang.String> ViewModelTaskImage, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 6, which controls the text of mboundView3.
     */
    private boolean onChangeViewModelCreateTime(androidx.databinding.ObservableField<java.lang.String> ViewModelCreateTime, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 7, which controls the image loaded into ivClassBlogImg.
     */
    private boolean onChangeViewModelClassBlogImage(androidx.databinding.ObservableField<java.lang.String> ViewModelClassBlogImage, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 8 belongs to an included binding and is tested by no mask in executeBindings, so setting
     * it only triggers a rebind; the include updates itself through executeBindingsOn.
     */
    private boolean onChangeViewFinishedNull(com.dormenix.classface.databinding.ViewNoDataBinding ViewFinishedNull, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 9, which controls the text of mboundView18.
     */
    private boolean onChangeViewModelFinishedTxt(androidx.databinding.ObservableField<java.lang.String> ViewModelFinishedTxt, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 10, which controls the text of tvContent.
     */
    private boolean onChangeViewModelContent(androidx.databinding.ObservableField<java.lang.String> ViewModelContent, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 11, like bits 8 and 14, is outside every mask in executeBindings and only causes a
     * rebind pass.
     */
    private boolean onChangeViewClassblogNull(com.dormenix.classface.databinding.ViewNoDataBinding ViewClassblogNull, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 12, which controls the text of mboundView10.
     */
    private boolean onChangeViewModelDateTime(androidx.databinding.ObservableField<java.lang.String> ViewModelDateTime, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 13, which controls the text of mboundView14.
     */
    private boolean onChangeViewModelTaskCreateTime(androidx.databinding.ObservableField<java.lang.String> ViewModelTaskCreateTime, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 14 is the third included-binding bit and likewise only triggers a rebind.
     */
    private boolean onChangeViewUnfinishedNull(com.dormenix.classface.databinding.ViewNoDataBinding ViewUnfinishedNull, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 15, which controls the text of mboundView5.
     */
    private boolean onChangeViewModelCreator(androidx.databinding.ObservableField<java.lang.String> ViewModelCreator, int fieldId) {
        if (fieldId == com.dormenix.classface.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on the rebind request: it copies and clears the mask first, so a change that arrives
     * mid-pass sets fresh bits and is handled by a later pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTaskTitleGet = null;
        java.lang.String viewModelTaskCreateTimeGet = null;
        java.lang.String viewModelContentGet = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding<com.dormenix.classface.viewModel.FinishedTaskItemVM> viewModelFinishedItemBinding = null;
        java.lang.String viewModelTaskContentGet = null;
        // Reading mViewModel once keeps the whole pass on one model even if setViewModel runs on
        // another thread meanwhile.
        com.dormenix.classface.viewModel.ClassBlogViewModel viewModel = mViewModel;
        me.tatarka.bindingcollectionadapter2.ItemBinding<com.dormenix.classface.viewModel.UnFinishedTaskItemVM> viewModelUnfinishedItemBinding = null;
        java.lang.String viewModelCreateTimeGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelContent = null;
        java.lang.String viewModelTaskImageGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCreateTime = null;
        java.lang.String viewModelCreatorGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTaskCreateTime = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTaskImage = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelScale = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTaskContent = null;
        java.lang.String viewModelFinishedTxtGet = null;
        androidx.databinding.ObservableList<com.dormenix.classface.viewModel.UnFinishedTaskItemVM> viewModelUnfinishedList = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelFinishedTxt = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTaskTitle = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCreator = null;
        java.lang.String viewModelScaleGet = null;
        // Defaults to 0, which is View.VISIBLE, but it is only written to the view when the
        // taskImage block also ran and set it.
        int viewModelTaskImageViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableList<com.dormenix.classface.viewModel.FinishedTaskItemVM> viewModelFinishedList = null;
        java.lang.String viewModelClassBlogImageGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelClassBlogImage = null;
        java.lang.String viewModelDateTimeGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelDateTime = null;

        // 0x3b6ff covers bits 0 to 7, 9, 10, 12, 13, 15, 16 and 17; when only include bits 8, 11
        // or 14 are dirty, all property reads are skipped.
        if ((dirtyFlags & 0x3b6ffL) != 0) {


            // Each block tests its own bit together with 0x30000, so a new model (bit 16) or a
            // full refresh (bit 17) forces the read as well.
            if ((dirtyFlags & 0x30001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.taskTitle
                        viewModelTaskTitle = viewModel.taskTitle;
                    }
                    // Passing null here, when the model or its field is null, drops the listener
                    // registered under id 0 rather than leaving it on an old field.
                    updateRegistration(0, viewModelTaskTitle);


                    // A null field leaves the local text null, so the view is then given null
                    // text.
                    if (viewModelTaskTitle != null) {
                        // read viewModel.taskTitle.get()
                        viewModelTaskTitleGet = viewModelTaskTitle.get();
                    }
            }
            if ((dirtyFlags & 0x30002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.scale
                        viewModelScale = viewModel.scale;
                    }
                    updateRegistration(1, viewModelScale);


                    if (viewModelScale != null) {
                        // read viewModel.scale.get()
                        viewModelScaleGet = viewModelScale.get();
                    }
            }
            if ((dirtyFlags & 0x30004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.taskContent
                        viewModelTaskContent = viewModel.taskContent;
                    }
                    updateRegistration(2, viewModelTaskContent);


                    if (viewModelTaskContent != null) {
                        // read viewModel.taskContent.get()
                        viewModelTaskContentGet = viewModelTaskContent.get();
                    }
            }
            // Only the list is registered for change events; the item binding is a plain read, so
            // a new item binding is seen only when bit 3, 16 or 17 is set.
            if ((dirtyFlags & 0x30008L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.finishedItemBinding
                        viewModelFinishedItemBinding = viewModel.finishedItemBinding;
                        // read viewModel.finishedList
                        viewModelFinishedList = viewModel.finishedList;
                    }
                    updateRegistration(3, viewModelFinishedList);
            }
            if ((dirtyFlags & 0x30010L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.unfinishedItemBinding
                        viewModelUnfinishedItemBinding = viewModel.unfinishedItemBinding;
                        // read viewModel.unfinishedList
                        viewModelUnfinishedList = viewModel.unfinishedList;
                    }
                    updateRegistration(4, viewModelUnfinishedList);
            }
            if ((dirtyFlags & 0x30020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.taskImage
                        viewModelTaskImage = viewModel.taskImage;
                    }
                    updateRegistration(5, viewModelTaskImage);


                    // StringUtils.isEmpty turns a null or empty taskImage into View.GONE and any
                    // other string into View.VISIBLE, so the task image shows only when a source
                    // is present.
                    if (viewModelTaskImage != null) {
                        // read viewModel.taskImage.get()
                        viewModelTaskImageGet = viewModelTaskImage.get();
                    }


                    // read me.goldze.mvvmhabit.utils.StringUtils.isEmpty(viewModel.taskImage.get())
                    viewModelTaskImageViewVISIBLEViewGONE = me.goldze.mvvmhabit.utils.StringUtils.isEmpty(viewModelTaskImageGet) ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            if ((dirtyFlags & 0x30040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.createTime
                        viewModelCreateTime = viewModel.createTime;
                    }
                    updateRegistration(6, viewModelCreateTime);


                    if (viewModelCreateTime != null) {
                        // read viewModel.createTime.get()
                        viewModelCreateTimeGet = viewModelCreateTime.get();
                    }
            }
            if ((dirtyFlags & 0x30080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.classBlogImage
                        viewModelClassBlogImage = viewModel.classBlogImage;
                    }
                    updateRegistration(7, viewModelClassBlogImage);


                    if (viewModelClassBlogImage != null) {
                        // read viewModel.classBlogImage.get()
                        viewModelClassBlogImageGet = viewModelClassBlogImage.get();
                    }
            }
            // The mask skips bit 8 because that id belongs to an included binding, not to a model
            // field.
            if ((dirtyFlags & 0x30200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.finishedTxt
                        viewModelFinishedTxt = viewModel.finishedTxt;
                    }
                    updateRegistration(9, viewModelFinishedTxt);


                    if (viewModelFinishedTxt != null) {
                        // read viewModel.finishedTxt.get()
                        viewModelFinishedTxtGet = viewModelFinishedTxt.get();
                    }
            }
            if ((dirtyFlags & 0x30400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.content
                        viewModelContent = viewModel.content;
                    }
                    updateRegistration(10, viewModelContent);


                    if (viewModelContent != null) {
                        // read viewModel.content.get()
                        viewModelContentGet = viewModelContent.get();
                    }
            }
            // 0x31000 pairs bit 12 (dateTime) with the model and refresh bits.
            if ((dirtyFlags & 0x31000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.dateTime
                        viewModelDateTime = viewModel.dateTime;
                    }
                    updateRegistration(12, viewModelDateTime);


                    if (viewModelDateTime != null) {
                        // read viewModel.dateTime.get()
                        viewModelDateTimeGet = viewModelDateTime.get();
                    }
            }
            // 0x32000 pairs bit 13 (taskCreateTime) with the model and refresh bits.
            if ((dirtyFlags & 0x32000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.taskCreateTime
                        viewModelTaskCreateTime = viewModel.taskCreateTime;
                    }
                    updateRegistration(13, viewModelTaskCreateTime);


                    if (viewModelTaskCreateTime != null) {
                        // read viewModel.taskCreateTime.get()
                        viewModelTaskCreateTimeGet = viewModelTaskCreateTime.get();
                    }
            }
            // 0x38000 pairs bit 15 (creator) with the model and refresh bits.
            if ((dirtyFlags & 0x38000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.creator
                        viewModelCreator = viewModel.creator;
                    }
                    updateRegistration(15, viewModelCreator);


                    if (viewModelCreator != null) {
                        // read viewModel.creator.get()
                        viewModelCreatorGet = viewModelCreator.get();
                    }
            }
        }
        // The view writes repeat each read block's mask, so a view is touched only when the value
        // it shows may have changed; here default_img is given for both drawable arguments.
        if ((dirtyFlags & 0x30080L) != 0) {

            com.dormenix.classface.ui.image.ViewAdapter.setImageUri(this.ivClassBlogImg, viewModelClassBlogImageGet, R.mipmap.default_img, R.mipmap.default_img);
        }
        // Only bit 17 drives these calls because their drawables and colours are constants that do
        // not depend on the model; they run once per full refresh.
        if ((dirtyFlags & 0x20000L) != 0) {

            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView1, R.drawable.shape_round_corner);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView12, R.drawable.shape_blue_round_bottom);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView17, R.drawable.shape_round_5);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView19, R.drawable.shape_blue_round_5_bottom);
            com.dormenix.classface.ui.image.ViewAdapter.setTextColor(this.mboundView2, R.color.theme_color);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView21, R.drawable.shape_round_5);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView22, R.drawable.shape_blue_round_5_bottom);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView4, R.drawable.shape_blue_round_bottom);
            com.dormenix.classface.ui.image.ViewAdapter.setViewTheme(this.mboundView8, R.drawable.shape_round_corner);
            com.dormenix.classface.ui.image.ViewAdapter.setTextColor(this.mboundView9, R.color.theme_color);
        }
        // Writes dateTime to mboundView10; a null value reaches the setter unchanged.
        if ((dirtyFlags & 0x31000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, viewModelDateTimeGet);
        }
        if ((dirtyFlags & 0x30001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, viewModelTaskTitleGet);
        }
        if ((dirtyFlags & 0x32000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, viewModelTaskCreateTimeGet);
        }
        if ((dirtyFlags & 0x30004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, viewModelTaskContentGet);
        }
        // Visibility is set before the image call, and setImageUri still runs with a null or empty
        // source when the view is gone; the two zero arguments pass no drawable ids here.
        if ((dirtyFlags & 0x30020L) != 0) {

            this.mboundView16.setVisibility(viewModelTaskImageViewVISIBLEViewGONE);
            com.dormenix.classface.ui.image.ViewAdapter.setImageUri(this.mboundView16, viewModelTaskImageGet, 0, 0);
        }
        if ((dirtyFlags & 0x30200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView18, viewModelFinishedTxtGet);
        }
        if ((dirtyFlags & 0x30040L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelCreateTimeGet);
        }
        if ((dirtyFlags & 0x38000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelCreatorGet);
        }
        // The null adapter, item ids, view holder factory and differ config leave those choices to
        // the library's defaults; a null list or item binding passes straight through when the
        // model is null.
        if ((dirtyFlags & 0x30008L) != 0) {

            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rcyFinished, viewModelFinishedItemBinding, viewModelFinishedList, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.dormenix.classface.viewModel.FinishedTaskItemVM>)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds<com.dormenix.classface.viewModel.FinishedTaskItemVM>)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory)null, (androidx.recyclerview.widget.AsyncDifferConfig<com.dormenix.classface.viewModel.FinishedTaskItemVM>)null);
        }
        // Mirrors the finished list binding for rcyUnfinished, driven by bit 4 instead of bit 3.
        if ((dirtyFlags & 0x30010L) != 0) {

            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rcyUnfinished, viewModelUnfinishedItemBinding, viewModelUnfinishedList, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.dormenix.classface.viewModel.UnFinishedTaskItemVM>)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds<com.dormenix.classface.viewModel.UnFinishedTaskItemVM>)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory)null, (androidx.recyclerview.widget.AsyncDifferConfig<com.dormenix.classface.viewModel.UnFinishedTaskItemVM>)null);
        }
        if ((dirtyFlags & 0x30400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, viewModelContentGet);
        }
        if ((dirtyFlags & 0x30002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvScale, viewModelScaleGet);
        }
        // The included no-data layouts run their own pending bindings after this layout's views
        // are written, once for each of the three includes.
        executeBindingsOn(viewClassblogNull);
        executeBindingsOn(viewFinishedNull);
        executeBindingsOn(viewUnfinishedNull);
    }

    /* flag mapping
        flag 0 (0x1L): viewModel.taskTitle
        flag 1 (0x2L): viewModel.scale
        flag 2 (0x4L): viewModel.taskContent
        flag 3 (0x8L): viewModel.finishedList
        flag 4 (0x10L): viewModel.unfinishedList
        flag 5 (0x20L): viewModel.taskImage
        flag 6 (0x40L): viewModel.createTime
        flag 7 (0x80L): viewModel.classBlogImage
        flag 8 (0x100L): viewFinishedNull
        flag 9 (0x200L): viewModel.finishedTxt
        flag 10 (0x400L): viewModel.content
        flag 11 (0x800L): viewClassblogNull
        flag 12 (0x1000L): viewModel.dateTime
        flag 13 (0x2000L): viewModel.taskCreateTime
        flag 14 (0x4000L): viewUnfinishedNull
        flag 15 (0x8000L): viewModel.creator
        flag 16 (0x10000L): viewModel
        flag 17 (0x20000L): null
    flag mapping end*/
}
