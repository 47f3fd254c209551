/*
 * Declares the binding type for the start layout. It exposes ivLoad and tvSn and keeps a
 * BaseViewModel. Its factory methods all pass R.layout.activity_start to the ViewDataBinding
 * inflate and bind helpers, filling in the default component when none is given.
 */
package com.dormenix.classface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.R;

import me.goldze.mvvmhabit.base.BaseViewModel;

public abstract class ActivityStartBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivLoad;

    @NonNull
    public final TextView tvSn;

    /**
     * This field is set only through setViewModel in a subclass. getViewModel returns it as is,
     * which is null until it is set.
     */
    @Bindable
    protected BaseViewModel mViewModel;

    /**
     * The local field count is passed on to ViewDataBinding for the observables a subclass listens
     * to.
     */
    protected ActivityStartBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivLoad, TextView tvSn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivLoad = ivLoad;
        this.tvSn = tvSn;
    }

    public abstract void setViewModel(@Nullable BaseViewModel viewModel);

    @Nullable
    public BaseViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityStartBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityStartBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityStartBinding>inflateInternal(inflater, R.layout.activity_start, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityStartBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityStartBinding inflate(LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and never attaches, so the caller must add the returned root
        // view itself.
        return ViewDataBinding.<ActivityStartBinding>inflateInternal(inflater, R.layout.activity_start, null, false, component);
    }

    public static ActivityStartBinding bind(View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityStartBinding bind(View view, @Nullable Object component) {
        // Works on an existing view inflated from activity_start, and the result is cast to this
        // type.
        return (ActivityStartBinding)bind(component, view, R.layout.activity_start);
    }
}
