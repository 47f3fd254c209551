/*
 * Binds a screen's views to a ClassBlogViewModel: text views, two images, a scale label and two
 * RecyclerViews, plus three included view_no_data sub-bindings. The constructor locates every view
 * from the root into a 30-slot array, clears their tags and queues a full bind. setViewModel, and
 * set() on any observed view-model field, OR a bit into mDirtyFlags and request a rebind.
 * executeBindings then copies and clears those bits, re-reads only the view-model fields whose
 * bits are set, moves listeners onto the current field objects, pushes the values into the views
 * and finally runs the included bindings. mDirtyFlags is shared state, and every read or write of
 * it happens under synchronized(this).
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.BR;
import com.dormenix.classface.R;

/**
 * Every view reference comes from the slot array built in the constructor, and a slot number picks
 * the same view throughout. For example, slot 13 becomes mboundView13, which shows taskTitle, and
 * slot 29 becomes the CircleProgress in the superclass.
 */
public class FragmentClassBlogBindingLandImpl extends FragmentClassBlogBinding {

    /**
     * Records which container slots host an included view_no_data layout and which slot each
     * included binding takes. mapBindings reads it while building the array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that mapBindings finds by resource id rather than by binding tag, each with the array
     * slot it fills.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 30 is the total slot count and must match the 30 passed to mapBindings in the
        // constructor, or the higher slots (24 to 29) would fall outside the array.
        sIncludes = new ViewDataBinding.IncludedLayouts(30);
        // The container in slot 4 includes view_no_data, and that included binding goes to slot
        // 24. The constructor casts slot 24 to ViewNoDataBinding for the first of the three
        // sub-binding arguments.
        sIncludes.setIncludes(4, 
            new String[] {"view_no_data"},
            new int[] {24},
            new int[] {R.layout.view_no_data});
        // Slot 19's container includes view_no_data, with its binding in slot 25, the second
        // ViewNoDataBinding argument.
        sIncludes.setIncludes(19, 
            new String[] {"view_no_data"},
            new int[] {25},
            new int[] {R.layout.view_no_data});
        // Slot 22's container includes view_no_data, with its binding in slot 26, the third
        // ViewNoDataBinding argument.
        sIncludes.setIncludes(22, 
            new String[] {"view_no_data"},
            new int[] {26},
            new int[] {R.layout.view_no_data});
        // Slots 27 and 28 become the two LinearLayout arguments and slot 29 becomes the
        // CircleProgress argument of the super constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llClassBlogContent, 27);
        sViewsWithIds.put(R.id.llClassblogs, 28);
        sViewsWithIds.put(R.id.iv_scale, 29);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Views bound here but not exposed by the superclass. The numeric suffix is the view's slot in
     * the bindings array.
     */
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
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;

    /**
     * mapBindings walks the root view and fills an array of 30 slots using sIncludes and
     * sViewsWithIds. The private constructor then casts each slot to its view type.
     */
    public FragmentClassBlogBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private FragmentClassBlogBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 16 is the number of observable local fields, and it matches localFieldId 0 to 15 in
        // onFieldChange. The remaining arguments are the views the superclass holds, taken from
        // their slots. One of them is passed as null because no slot of this layout fills it.
        super(bindingComponent, root, 16
            , (android.widget.ImageView) bindings[7]
            , (com.dormenix.classface.ui.widget.CircleProgress) bindings[29]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[28]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , null
            , (android.widget.TextView) bindings[11]
            , (com.dormenix.classface.databinding.ViewNoDataBinding) bindings[24]
            , (com.dormenix.classface.databinding.ViewNoDataBinding) bindings[25]
            , (com.dormenix.classface.databinding.ViewNoDataBinding) bindings[26]
            );
        // The tag that mapBindings used to find each bound view is cleared once the view has its
        // reference. This is done for every bound view below.
        this.ivClassBlogImg.setTag(null);
        // Slot 0 is the layout's root LinearLayout.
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
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.rcyFinished.setTag(null);
        this.rcyUnfinished.setTag(null);
        this.tvScale.setTag(null);
        // Associates the root view with this binding object.
        setRootTag(root);
        // Queues the first bind. Until it runs, the views show only their layout defaults.
        invalidateAll();
    }

    /**
     * Forces a complete refresh of this binding and its three included bindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20000 is flag 17, the full-refresh bit. Every test in executeBindings includes
                // it, either alone (the theme block) or inside a 0x3xxxx mask, so the next pass
                // updates every view. The value is assigned rather than ORed because this bit
                // alone already covers all the others.
                mDirtyFlags = 0x20000L;
        }
        // Each included binding keeps its own dirty flags, so it has to be invalidated separately
        // for its views to refresh too.
        viewClassblogNull.invalidateAll();
        viewFinishedNull.invalidateAll();
        viewUnfinishedNull.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true when this binding or any of its three included bindings still has an update
     * waiting. Its own flags are checked under the lock first, and the included bindings are asked
     * after the lock is released.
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
     * 3 is the variable id that routes to setViewModel. Any other id leaves the binding unchanged
     * and returns false, which tells the caller this layout has no such variable. The value is
     * cast without a check, so an object of another type under id 3 throws ClassCastException.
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
     * Swaps in a new view model, which may be null, and sets flag 16 (0x10000). Every field mask
     * in executeBindings contains 0x10000, so all fields are re-read from the new object. The
     * theme block tests only 0x20000, so it does not run again. With a null view model every field
     * reads as null, so the texts are set to null and the adapters get a null list.
     */
    @Override
    public void setViewModel(@Nullable com.dormenix.classface.viewModel.ClassBlogViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        // Notifies observers of this binding that variable 3 changed, then asks for a rebind.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * The included bindings get the same lifecycle owner as this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        viewClassblogNull.setLifecycleOwner(lifecycleOwner);
        viewFinishedNull.setLifecycleOwner(lifecycleOwner);
        viewUnfinishedNull.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId is the slot given to updateRegistration in executeBindings, and each case casts
     * the object to the type registered in that slot. Returning true marks the change as relevant,
     * so the base class schedules a rebind. Ids outside 0 to 15 return false and are ignored.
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
     * Every handler below follows the same pattern: only BR._all sets the field's bit, and any
     * other property id returns false. For example, after taskTitle.set(...) this sets 0x1, and
     * the next pass updates only mboundView13.
     */
    private boolean onChangeViewModelTaskTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTaskTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 1 (0x2), which refreshes tvScale.
     */
    private boolean onChangeViewModelScale(androidx.databinding.ObservableField<java.lang.String> ViewModelScale, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 2 (0x4), which refreshes mboundView15 from taskContent.
     */
    private boolean onChangeViewModelTaskContent(androidx.databinding.ObservableField<java.lang.String> ViewModelTaskContent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 3 (0x8), which re-runs setAdapter on rcyFinished with the current item binding and
     * list.
     */
    private boolean onChangeViewModelFinishedList(androidx.databinding.ObservableList<com.dormenix.classface.viewModel.FinishedTaskItemVM> ViewModelFinishedList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 4 (0x10), which re-runs setAdapter on rcyUnfinished.
     */
    private boolean onChangeViewModelUnfinishedList(androidx.databinding.ObservableList<com.dormenix.classface.viewModel.UnFinishedTaskItemVM> ViewModelUnfinishedList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 5 (0x20), which recomputes both the visibility and the image of mboundView16.
     */
    private boolean onChangeViewModelTaskImage(androidx.databinding.ObservableField<java.lang.String> ViewModelTaskImage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 6 (0x40), which refreshes mboundView3.
     */
    private boolean onChangeViewModelCreateTime(androidx.databinding.ObservableField<java.lang.String> ViewModelCreateTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 7 (0x80), which reloads ivClassBlogImg.
     */
    private boolean onChangeViewModelClassBlogImage(androidx.databinding.ObservableField<java.lang.String> ViewModelClassBlogImage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 8 (0x100). No block in executeBindings tests this bit. The included view is
     * updated through executeBindingsOn at the end of each pass.
     */
    private boolean onChangeViewFinishedNull(com.dormenix.classface.databinding.ViewNoDataBinding ViewFinishedNull, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 9 (0x200), which refreshes mboundView18.
     */
    private boolean onChangeViewModelFinishedTxt(androidx.databinding.ObservableField<java.lang.String> ViewModelFinishedTxt, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 10 (0x400), which refreshes mboundView6.
     */
    private boolean onChangeViewModelContent(androidx.databinding.ObservableField<java.lang.String> ViewModelContent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 11 (0x800). As with flag 8, no block here tests it.
     */
    private boolean onChangeViewClassblogNull(com.dormenix.classface.databinding.ViewNoDataBinding ViewClassblogNull, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 12 (0x1000), which refreshes mboundView10.
     */
    private boolean onChangeViewModelDateTime(androidx.databinding.ObservableField<java.lang.String> ViewModelDateTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 13 (0x2000), which refreshes mboundView14.
     */
    private boolean onChangeViewModelTaskCreateTime(androidx.databinding.ObservableField<java.lang.String> ViewModelTaskCreateTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 14 (0x4000). As with flag 8, no block here tests it.
     */
    private boolean onChangeViewUnfinishedNull(com.dormenix.classface.databinding.ViewNoDataBinding ViewUnfinishedNull, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 15 (0x8000), which refreshes mboundView5.
     */
    private boolean onChangeViewModelCreator(androidx.databinding.ObservableField<java.lang.String> ViewModelCreator, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases. The first reads the view-model fields whose bits are set, and the second
     * writes the views under the same masks. The values read in the first phase therefore always
     * match the blocks that run in the second.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step. A set() that arrives while views
        // are being written then marks a fresh bit and gets a later pass instead of being wiped
        // out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelScaleGet = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding<com.dormenix.classface.viewModel.FinishedTaskItemVM> viewModelFinishedItemBinding = null;
        androidx.databinding.ObservableList<com.dormenix.classface.viewModel.FinishedTaskItemVM> viewModelFinishedList = null;
        java.lang.String viewModelCreateTimeGet = null;
        java.lang.String viewModelClassBlogImageGet = null;
        java.lang.String viewModelFinishedTxtGet = null;
        com.dormenix.classface.viewModel.ClassBlogViewModel viewModel = mViewModel;
        java.lang.String viewModelTaskTitleGet = null;
        java.lang.String viewModelContentGet = null;
        java.lang.String viewModelTaskImageGet = null;
        int viewModelTaskImageEmptyViewGONEViewVISIBLE = 0;
        me.tatarka.bindingcollectionadapter2.ItemBinding<com.dormenix.classface.viewModel.UnFinishedTaskItemVM> viewModelUnfinishedItemBinding = null;
        java.lang.String viewModelTaskCreateTimeGet = null;
        java.lang.String viewModelDateTimeGet = null;
        java.lang.String viewModelCreatorGet = null;
        java.lang.String viewModelTaskContentGet = null;
        androidx.databinding.ObservableList<com.dormenix.classface.viewModel.UnFinishedTaskItemVM> viewModelUnfinishedList = null;
        boolean viewModelTaskImageEmpty = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelTaskTitle = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelScale = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTaskContent = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTaskImage = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCreateTime = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelClassBlogImage = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelFinishedTxt = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelContent = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelDateTime = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTaskCreateTime = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCreator = null;

        // 0x30001 combines flag 0 (taskTitle), flag 16 (view model replaced) and flag 17 (full
        // refresh). For example, after setViewModel the copy is 0x10000, and 0x10000 & 0x30001 is
        // not 0, so the title is re-read.
        if ((dirtyFlags & 0x30001L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.taskTitle
                    viewModelTaskTitle = viewModel.taskTitle;
                }
                // Moves slot 0's listener onto the current field object, or removes it when the
                // field is null. This runs even when viewModel is null, so a listener on a field
                // of the old view model does not keep triggering rebinds.
                updateRegistration(0, viewModelTaskTitle);
                if (viewModelTaskTitle != null) {
                    viewModelTaskTitleGet = viewModelTaskTitle.get();
                }
        }
        // The same read-and-register step repeats for each field in its own slot. Here slot 1 is
        // scale, and its value goes to tvScale.
        if ((dirtyFlags & 0x30002L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.scale
                    viewModelScale = viewModel.scale;
                }
                updateRegistration(1, viewModelScale);
                if (viewModelScale != null) {
                    viewModelScaleGet = viewModelScale.get();
                }
        }
        // The list is registered so that changes to it can set flag 3, but its contents are not
        // read here. The list itself and its item binding are handed to the adapter.
        if ((dirtyFlags & 0x30008L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.finishedItemBinding
                    viewModelFinishedItemBinding = viewModel.finishedItemBinding;
                    // read ViewModel.finishedList
                    viewModelFinishedList = viewModel.finishedList;
                }
                updateRegistration(3, viewModelFinishedList);
        }
        if ((dirtyFlags & 0x30040L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.createTime
                    viewModelCreateTime = viewModel.createTime;
                }
                updateRegistration(6, viewModelCreateTime);
                if (viewModelCreateTime != null) {
                    viewModelCreateTimeGet = viewModelCreateTime.get();
                }
        }
        // Slot 7 holds classBlogImage, whose string is passed to the image adapter for
        // ivClassBlogImg.
        if ((dirtyFlags & 0x30080L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.classBlogImage
                    viewModelClassBlogImage = viewModel.classBlogImage;
                }
                updateRegistration(7, viewModelClassBlogImage);
                if (viewModelClassBlogImage != null) {
                    viewModelClassBlogImageGet = viewModelClassBlogImage.get();
                }
        }
        if ((dirtyFlags & 0x30200L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.finishedTxt
                    viewModelFinishedTxt = viewModel.finishedTxt;
                }
                updateRegistration(9, viewModelFinishedTxt);
                if (viewModelFinishedTxt != null) {
                    viewModelFinishedTxtGet = viewModelFinishedTxt.get();
                }
        }
        if ((dirtyFlags & 0x30400L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.content
                    viewModelContent = viewModel.content;
                }
                updateRegistration(10, viewModelContent);
                if (viewModelContent != null) {
                    viewModelContentGet = viewModelContent.get();
                }
        }
        // Slot 4 is the unfinished list, handled like the finished list above.
        if ((dirtyFlags & 0x30010L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.unfinishedItemBinding
                    viewModelUnfinishedItemBinding = viewModel.unfinishedItemBinding;
                    // read ViewModel.unfinishedList
                    viewModelUnfinishedList = viewModel.unfinishedList;
                }
                updateRegistration(4, viewModelUnfinishedList);
        }
        // taskImage controls two things: whether mboundView16 is visible and which image it loads.
        if ((dirtyFlags & 0x30020L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.taskImage
                    viewModelTaskImage = viewModel.taskImage;
                }
                updateRegistration(5, viewModelTaskImage);
                if (viewModelTaskImage != null) {
                    viewModelTaskImageGet = viewModelTaskImage.get();
                }


                // read StringUtils.isEmpty(ViewModel.taskImage.get())
                viewModelTaskImageEmpty = me.goldze.mvvmhabit.utils.StringUtils.isEmpty(viewModelTaskImageGet);
            // Records the outcome of the emptiness test in the local copy: flag 19 (0x80000) when
            // empty, flag 18 (0x40000) otherwise.
            if((dirtyFlags & 0x30020L) != 0) {
                if(viewModelTaskImageEmpty) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }


                // read StringUtils.isEmpty(ViewModel.taskImage.get()) ? View.GONE : View.VISIBLE
                viewModelTaskImageEmptyViewGONEViewVISIBLE = ((viewModelTaskImageEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // 0x31000 is flag 12 (dateTime) plus the view-model and full-refresh bits.
        if ((dirtyFlags & 0x31000L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.dateTime
                    viewModelDateTime = viewModel.dateTime;
                }
                updateRegistration(12, viewModelDateTime);
                if (viewModelDateTime != null) {
                    viewModelDateTimeGet = viewModelDateTime.get();
                }
        }
        // 0x32000 is flag 13 (taskCreateTime) plus the view-model and full-refresh bits.
        if ((dirtyFlags & 0x32000L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.taskCreateTime
                    viewModelTaskCreateTime = viewModel.taskCreateTime;
                }
                updateRegistration(13, viewModelTaskCreateTime);
                if (viewModelTaskCreateTime != null) {
                    viewModelTaskCreateTimeGet = viewModelTaskCreateTime.get();
                }
        }
        // 0x38000 is flag 15 (creator) plus the view-model and full-refresh bits.
        if ((dirtyFlags & 0x38000L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.creator
                    viewModelCreator = viewModel.creator;
                }
                updateRegistration(15, viewModelCreator);
                if (viewModelCreator != null) {
                    viewModelCreatorGet = viewModelCreator.get();
                }
        }
        // Slot 2 is taskContent, whose text goes to mboundView15.
        if ((dirtyFlags & 0x30004L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.taskContent
                    viewModelTaskContent = viewModel.taskContent;
                }
                updateRegistration(2, viewModelTaskContent);
                if (viewModelTaskContent != null) {
                    viewModelTaskContentGet = viewModelTaskContent.get();
                }
        }

        // Loads classBlogImage into ivClassBlogImg, passing R.mipmap.default_img in both of the
        // adapter's resource arguments.
        if ((dirtyFlags & 0x30080L) != 0) {

            com.dormenix.classface.ui.image.ViewAdapter.setImageUri(this.ivClassBlogImg, viewModelClassBlogImageGet, R.mipmap.default_img, R.mipmap.default_img);
        }
        // Only the full-refresh bit reaches this block, so these backgrounds and text colours are
        // applied on the first bind and after invalidateAll. A new view model alone does not
        // re-apply them.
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
        // Writes the dateTime read above into mboundView10. When the field or the view model is
        // null, the text is set to null.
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
        // Visibility is set before the image is loaded. An empty taskImage hides the view (GONE)
        // and still passes the empty value with 0 in both resource arguments.
        if ((dirtyFlags & 0x30020L) != 0) {

            this.mboundView16.setVisibility(viewModelTaskImageEmptyViewGONEViewVISIBLE);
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
        if ((dirtyFlags & 0x30400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelContentGet);
        }
        // Binds rcyFinished to the current item binding and list. The null adapter, item-id,
        // view-holder-factory and diff-config arguments leave those choices to the library.
        if ((dirtyFlags & 0x30008L) != 0) {

            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rcyFinished, viewModelFinishedItemBinding, viewModelFinishedList, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.dormenix.classface.viewModel.FinishedTaskItemVM>) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory) null, (androidx.recyclerview.widget.AsyncDifferConfig<com.dormenix.classface.viewModel.FinishedTaskItemVM>) null);
        }
        // Same as above for rcyUnfinished, using the unfinished item binding and list.
        if ((dirtyFlags & 0x30010L) != 0) {

            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rcyUnfinished, viewModelUnfinishedItemBinding, viewModelUnfinishedList, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.dormenix.classface.viewModel.UnFinishedTaskItemVM>) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory) null, (androidx.recyclerview.widget.AsyncDifferConfig<com.dormenix.classface.viewModel.UnFinishedTaskItemVM>) null);
        }
        // Writes the scale string to tvScale. The CircleProgress in slot 29 is not touched by this
        // binding.
        if ((dirtyFlags & 0x30002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvScale, viewModelScaleGet);
        }
        // The included bindings run after this binding's own views, and each applies only its own
        // pending changes.
        executeBindingsOn(viewClassblogNull);
        executeBindingsOn(viewFinishedNull);
        executeBindingsOn(viewUnfinishedNull);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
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
        flag 18 (0x40000L): viewModel.taskImage, Not Empty
        flag 19 (0x80000L): viewModel.taskImage, Empty
    flag mapping end*/
}
