/*
 * Data-binding class for the fragment_class_blog layout. It holds typed references to that
 * layout's views, including three nested no-data bindings, and a bindable ClassBlogViewModel
 * field. The static inflate methods build a new view tree from the layout and return its binding.
 * The bind methods wrap a view that was already inflated. Each overload without a component
 * argument forwards DataBindingUtil's default component to its deprecated counterpart.
 * setViewModel is left abstract for a concrete subclass, and getViewModel only reads the protected
 * field.
 */
package com.dormenix.classface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenix.classface.R;
import com.dormenix.classface.ui.widget.CircleProgress;
import com.dormenix.classface.viewModel.ClassBlogViewModel;

public abstract class FragmentClassBlogBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivClassBlogImg;

    @NonNull
    public final CircleProgress ivScale;

    @NonNull
    public final LinearLayout llClassBlogContent;

    @NonNull
    public final LinearLayout llClassblogs;

    @NonNull
    public final RecyclerView rcyFinished;

    @NonNull
    public final RecyclerView rcyUnfinished;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvScale;

    /**
     * Nested bindings for included no-data views, each wired to this binding in the constructor.
     */
    @NonNull
    public final ViewNoDataBinding viewClassblogNull;

    @NonNull
    public final ViewNoDataBinding viewFinishedNull;

    @NonNull
    public final ViewNoDataBinding viewUnfinishedNull;

    @Bindable
    protected ClassBlogViewModel mViewModel;

    protected FragmentClassBlogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivClassBlogImg, CircleProgress ivScale, LinearLayout llClassBlogContent,
            LinearLayout llClassblogs, RecyclerView rcyFinished, RecyclerView rcyUnfinished, TextView tvContent,
            TextView tvScale, ViewNoDataBinding viewClassblogNull, ViewNoDataBinding viewFinishedNull,
            ViewNoDataBinding viewUnfinishedNull) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivClassBlogImg = ivClassBlogImg;
        this.ivScale = ivScale;
        this.llClassBlogContent = llClassBlogContent;
        this.llClassblogs = llClassblogs;
        this.rcyFinished = rcyFinished;
        this.rcyUnfinished = rcyUnfinished;
        this.tvContent = tvContent;
        this.tvScale = tvScale;
        this.viewClassblogNull = viewClassblogNull;
        // Registers the included binding as a child of this one, so its pending bindings run with
        // the parent's. The field must be assigned before this call, and the same order repeats
        // for the other two nested bindings.
        setContainedBinding(this.viewClassblogNull);
        this.viewFinishedNull = viewFinishedNull;
        setContainedBinding(this.viewFinishedNull);
        this.viewUnfinishedNull = viewUnfinishedNull;
        setContainedBinding(this.viewUnfinishedNull);
    }

    public abstract void setViewModel(@Nullable ClassBlogViewModel viewModel);

    @Nullable
    public ClassBlogViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentClassBlogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component, so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentClassBlogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the layout by resource id into root; attachToRoot decides whether the new tree
        // is added to root.
        return ViewDataBinding.<FragmentClassBlogBinding>inflateInternal(inflater, R.layout.fragment_class_blog, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentClassBlogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentClassBlogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null root and false, so the tree is created detached and gets no layout
        // parameters from a parent.
        return ViewDataBinding.<FragmentClassBlogBinding>inflateInternal(inflater, R.layout.fragment_class_blog, null, false, component);
    }

    public static FragmentClassBlogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentClassBlogBinding bind(@NonNull View view, @Nullable Object component) {
        // The generic bind looks up the binding by layout id. The cast holds only if the view was
        // inflated from fragment_class_blog.
        return (FragmentClassBlogBinding)bind(component, view, R.layout.fragment_class_blog);
    }
}
