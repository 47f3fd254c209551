/*
 * Concrete binding for activity_auth that attaches the view model's long-click command to the
 * inner RelativeLayout. mDirtyFlags records what is stale: bit 0x1 means a new view model, bit 0x2
 * a full invalidation. setViewModel and invalidateAll set a bit and request a rebind.
 * executeBindings later takes and clears the mask under the object's lock and reapplies the
 * command if either bit was set.
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.R;
import com.dormenix.classface.viewModel.StartViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class ActivityAuthBindingImpl extends ActivityAuthBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the two image views with ids slots 2 and 3 of the bindings array; the constructor
        // reads slots 0 and 1 as the root and inner RelativeLayout, hence the array size of 4
        // passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_set, 2);
        sViewsWithIds.put(R.id.ivLoad, 3);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final RelativeLayout mboundView1;

    public ActivityAuthBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityAuthBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing observable is registered, which is why onFieldChange returns
        // false for every call.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        // The inner layout gets a fixed string tag rather than null, so code reading this view's
        // tag still finds a value.
        this.mboundView1.setTag("skin:bg_top:background");
        setRootTag(root);
        // Overwrites the all-ones field initializer with just 0x2, so the first executeBindings
        // applies the command even before a view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Id 3 is the only variable accepted, the same id setViewModel reports; any other id
        // changes nothing and returns false.
        if (3 == variableId) {
            setViewModel((StartViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable StartViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StartViewModel viewModel = mViewModel;
        BindingCommand viewModelBtnOnLongClickCommand = null;

        // Both bits share one mask, so a full invalidation and a new view model cause the same
        // work; with a null view model the command stays null and null is what ViewAdapter
        // receives.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.btnOnLongClickCommand
                    viewModelBtnOnLongClickCommand = viewModel.btnOnLongClickCommand;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewAdapter.onLongClickCommand(this.mboundView1, viewModelBtnOnLongClickCommand);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
