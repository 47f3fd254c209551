/*
 * Renders a CookbookItemVM into a cook row: two booleans set the visibility of line and
 * tvCookContent, and the observable cookContent supplies the text. The mask bits are 0x1 when
 * cookContent fires, 0x2 on setCookItemVM and 0x4 on invalidateAll. executeBindings also writes
 * 0x8 to 0x40 into its local copy to record which branch each boolean took. Visibility is
 * recomputed only when the model reference changes or on a full rebind, while the text is
 * refreshed for any bit.
 */
package com.dormenix.classface.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dormenix.classface.viewModel.CookbookItemVM;

public class ItemCookBindingImpl extends ItemCookBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public ItemCookBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 3 views: llView as root at index 0, line at 1 and tvCookContent at
        // 2, matching the order passed to super.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemCookBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, used for the cookContent observable.
        super(bindingComponent, root, 1
            , (View) bindings[1]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[2]
            );
        this.line.setTag(null);
        this.llView.setTag(null);
        this.tvCookContent.setTag(null);
        setRootTag(root);
        // Queues the first pass so visibility and text are set before any model arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone passes both the 0x6 and 0x7 checks, so visibility and text are both
                // refreshed.
                mDirtyFlags = 0x4L;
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
        // Only id 2, cookItemVM, is accepted; other ids return false.
        boolean variableSet = true;
        // variable id 2: cookItemVM
        if (2 == variableId) {
            setCookItemVM((CookbookItemVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCookItemVM(@Nullable CookbookItemVM CookItemVM) {
        this.mCookItemVM = CookItemVM;
        synchronized(this) {
            // 0x2 marks a new model and triggers both visibility and text updates on the next
            // pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the cookContent observable registered in executeBindings.
                return onChangeCookItemVMCookContent((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCookItemVMCookContent(ObservableField<String> CookItemVMCookContent, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // 0x1 alone fails the 0x6 test, so only the text is refreshed and the
                        // visibilities are left as they were.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and reset under the lock so that concurrent changes carry over to the next
            // pass.
            mDirtyFlags = 0;
        }
        int lineVisibility = 0;
        int tvCookContentVisibility = 0;
        ObservableField<String> cookItemVMCookContent = null;
        String cookItemVMCookContentGet = null;
        boolean cookItemVMIsShowContent = false;
        CookbookItemVM cookItemVM = mCookItemVM;
        boolean cookItemVMIsShow = false;

        if ((dirtyFlags & 0x7L) != 0) {


            // isShowContent and isShow are plain booleans, not observed; a null model leaves both
            // false, which hides both views.
            if ((dirtyFlags & 0x6L) != 0) {

                    if (cookItemVM != null) {
                        // read cookItemVM.isShowContent
                        cookItemVMIsShowContent = cookItemVM.isShowContent;
                        // read cookItemVM.isShow
                        cookItemVMIsShow = cookItemVM.isShow;
                    }
                // Records the isShowContent branch in the local mask: 0x10 for true, 0x8 for
                // false.
                if((dirtyFlags & 0x6L) != 0) {
                    if(cookItemVMIsShowContent) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // Records the isShow branch in the local mask: 0x40 for true, 0x20 for false.
                if((dirtyFlags & 0x6L) != 0) {
                    if(cookItemVMIsShow) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                    // read cookItemVMIsShowContent ? View.VISIBLE : View.GONE
                    tvCookContentVisibility = ((cookItemVMIsShowContent) ? (View.VISIBLE) : (View.GONE));
                    // read cookItemVMIsShow ? View.VISIBLE : View.GONE
                    lineVisibility = ((cookItemVMIsShow) ? (View.VISIBLE) : (View.GONE));
            }
            // The text path runs for any bit, since a field change, a new model or a full rebind
            // can each bring new content.
            if ((dirtyFlags & 0x7L) != 0) {

                        if (cookItemVM != null) {
                            // read cookItemVM.cookContent
                            cookItemVMCookContent = cookItemVM.cookContent;
                        }
                        // Re-points slot 0 at the current cookContent field; null removes the
                        // previous listener.
                        updateRegistration(0, cookItemVMCookContent);


                        // A null model or a null field leaves the text null.
                        if (cookItemVMCookContent != null) {
                            // read cookItemVM.cookContent.get()
                            cookItemVMCookContentGet = cookItemVMCookContent.get();
                        }
            }
        }
        // Example: isShowContent true and isShow false give tvCookContent VISIBLE and line GONE.
        if ((dirtyFlags & 0x6L) != 0) {

            this.line.setVisibility(lineVisibility);
            this.tvCookContent.setVisibility(tvCookContentVisibility);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The text is set even while tvCookContent is GONE, so it is current if the view
            // becomes visible.
            TextViewBindingAdapter.setText(this.tvCookContent, cookItemVMCookContentGet);
        }
    }
    /* dirty flags:
        0x1L: cookItemVM.cookContent
        0x2L: cookItemVM
        0x4L: rebind all
        0x8L / 0x10L: cookItemVM.isShowContent false / true
        0x20L / 0x40L: cookItemVM.isShow false / true
    */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
