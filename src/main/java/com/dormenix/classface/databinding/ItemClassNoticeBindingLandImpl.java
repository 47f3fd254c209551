/*
 * Gives ItemClassNoticeBinding the same behaviour as ItemClassNoticeBindingImpl: a background on
 * the FrameLayout, an image from the observable imgUrl, a title, and HTML content turned into
 * styled text. The mask bits are 0x1 for an imgUrl field change, 0x2 for setViewModel and 0x4 for
 * invalidateAll. Each is set under a lock and consumed by executeBindings, which reads only the
 * inputs whose bits are set. Because noticeInfo is read but never observed, its edits show only
 * after the model is reset or all views are invalidated.
 */
package com.dormenix.classface.databinding;

import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dormenix.classface.R;
import com.dormenix.classface.bean.ClassNoticeInfo;
import com.dormenix.classface.ui.image.ViewAdapter;
import com.dormenix.classface.viewModel.ClassNoticeItemVM;

public class ItemClassNoticeBindingLandImpl extends ItemClassNoticeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final FrameLayout mboundView1;
    @NonNull
    private final ImageView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;

    public ItemClassNoticeBindingLandImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // bindings[0..4] hold the 5 mapped views in order: LinearLayout root, FrameLayout,
        // ImageView, title TextView, content TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemClassNoticeBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 watches the imgUrl observable.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Schedules the first pass with the full-rebind bit, so the background is set once at
        // creation.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 by itself satisfies the 0x7, 0x6 and 0x4 checks, so all views are set on the
                // next pass.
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
        // Returns true only when the id is 3 (viewModel); other ids leave the binding untouched.
        boolean variableSet = true;
        // variable id 3: viewModel
        if (3 == variableId) {
            setViewModel((ClassNoticeItemVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable ClassNoticeItemVM ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Marks the model as replaced; listeners then hear property 3 and a rebind is
            // requested.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 exists only for imgUrl; there are no other observed fields.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelImgUrl((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelImgUrl(ObservableField<String> ViewModelImgUrl, int fieldId) {
        switch (fieldId) {
            // Only a whole-value change (fieldId 0) marks the image dirty; other ids return false.
            case 0: {
                synchronized(this) {
                        // Example: mask 0x1 gives 0x1 & 0x6 = 0 and 0x1 & 0x4 = 0, so only the
                        // image reloads.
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
            // Reading and zeroing the mask together means a change during this pass queues another
            // pass.
            mDirtyFlags = 0;
        }
        ObservableField<String> viewModelImgUrl = null;
        String viewModelNoticeInfoTitle = null;
        String viewModelImgUrlGet = null;
        ClassNoticeInfo.ResultInfo viewModelNoticeInfo = null;
        Spanned viewModelNoticeInfoContentGetViewModelNoticeInfoContentFromHtml = null;
        ClassNoticeItemVM viewModel = mViewModel;
        String viewModelNoticeInfoContent = null;

        if ((dirtyFlags & 0x7L) != 0) {


            // The imgUrl branch runs for any bit, since a new model or a full rebind can also
            // bring a new field.
            if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.imgUrl
                        viewModelImgUrl = viewModel.imgUrl;
                    }
                    // Re-targets slot 0 at the current imgUrl field; passing null drops the old
                    // listener.
                    updateRegistration(0, viewModelImgUrl);


                    if (viewModelImgUrl != null) {
                        // read viewModel.imgUrl.get()
                        viewModelImgUrlGet = viewModelImgUrl.get();
                    }
            }
            // Title and content come from noticeInfo, which is read only on a model change or a
            // full rebind.
            if ((dirtyFlags & 0x6L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.noticeInfo
                        viewModelNoticeInfo = viewModel.noticeInfo;
                    }


                    // If either the model or noticeInfo is null, title and content stay null.
                    if (viewModelNoticeInfo != null) {
                        // read viewModel.noticeInfo.title
                        viewModelNoticeInfoTitle = viewModelNoticeInfo.title;
                        // read viewModel.noticeInfo.content
                        viewModelNoticeInfoContent = viewModelNoticeInfo.content;
                    }


                    // read Html.fromHtml(viewModel.noticeInfo.content)
                    viewModelNoticeInfoContentGetViewModelNoticeInfoContentFromHtml = Html.fromHtml(viewModelNoticeInfoContent);
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs only on the 0x4 full rebind, since the drawable does not depend on the model.
            ViewAdapter.setViewTheme(this.mboundView1, R.drawable.shape_view_bg);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // default_img is given as both fallbacks; the URL is null when the model or the field
            // is null.
            ViewAdapter.setImageUri(this.mboundView2, viewModelImgUrlGet, R.mipmap.default_img, R.mipmap.default_img);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, viewModelNoticeInfoTitle);
            // The content TextView receives the HTML-parsed Spanned, not the raw string.
            TextViewBindingAdapter.setText(this.mboundView4, viewModelNoticeInfoContentGetViewModelNoticeInfoContentFromHtml);
        }
    }
    // dirty flags: 0x1L viewModel.imgUrl, 0x2L viewModel, 0x4L rebind all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
