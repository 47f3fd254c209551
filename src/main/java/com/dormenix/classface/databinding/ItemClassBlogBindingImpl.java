/*
 * Copies the view model's imgUrl into the single ImageView of item_class_blog. A 64-bit dirty
 * mask, guarded by synchronizing on this, records what changed: setItemVM ORs in 0x1,
 * invalidateAll writes 0x2, and both then request a rebind. executeBindings later takes and clears
 * the mask in one locked step, and if either bit is set it loads the URL with a placeholder. No
 * observable fields are registered, so changes inside the view model reach the view only after
 * setItemVM or invalidateAll.
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.R;
import com.dormenix.classface.ui.image.ViewAdapter;
import com.dormenix.classface.viewModel.ClassBlogItemVM;

public class ItemClassBlogBindingImpl extends ItemClassBlogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public ItemClassBlogBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 1 view, the root ImageView at index 0; the include and id tables
        // are null because nothing else is mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemClassBlogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: this binding registers no observables.
        super(bindingComponent, root, 0
            , (ImageView) bindings[0]
            );
        this.ivImage.setTag(null);
        setRootTag(root);
        // Queues a first full bind so the image view is set even before any view model arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces the all-ones initial mask with just 0x2, which still
                // passes the 0x3 test in executeBindings.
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
        // Any id other than 1 returns false, telling the caller this layout has no such variable.
        boolean variableSet = true;
        // variable id 1: itemVM
        if (1 == variableId) {
            setItemVM((ClassBlogItemVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemVM(@Nullable ClassBlogItemVM ItemVM) {
        this.mItemVM = ItemVM;
        synchronized(this) {
            // OR keeps bits already pending; 0x1 marks the view model as replaced.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners with id 1, the same id setVariable maps to itemVM.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases because nothing is observed, so every field change is reported
        // as unhandled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so a change that arrives while binding sets fresh
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemVMImgUrl = null;
        ClassBlogItemVM itemVM = mItemVM;

        // 0x3 means itemVM changed (0x1) or a full rebind (0x2); a null itemVM leaves the URL
        // null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (itemVM != null) {
                    // read itemVM.imgUrl
                    itemVMImgUrl = itemVM.imgUrl;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: with a null view model, setImageUri gets a null URL and default_img for
            // both drawable arguments.
            ViewAdapter.setImageUri(this.ivImage, itemVMImgUrl, R.mipmap.default_img, R.mipmap.default_img);
        }
    }
    // dirty flags: 0x1L itemVM, 0x2L rebind all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
