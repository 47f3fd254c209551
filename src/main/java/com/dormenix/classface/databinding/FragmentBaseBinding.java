/*
 * Declares the binding type for the fragment_base layout, with a bindable BaseViewModel field and
 * static factories that inflate or bind that layout. The factories without a component argument
 * forward to the deprecated overloads using the default DataBindingComponent. Subclasses decide
 * what setViewModel does.
 */
package com.dormenix.classface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.R;

import me.goldze.mvvmhabit.base.BaseViewModel;

public abstract class FragmentBaseBinding extends ViewDataBinding {

    @Bindable
    protected me.goldze.mvvmhabit.base.BaseViewModel mViewModel;

    /**
     * The local field count is how many observables the subclass may register.
     */
    protected FragmentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public BaseViewModel getViewModel() {
        return mViewModel;
    }

    public static FragmentBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // Inflates fragment_base under root; attachToRoot decides whether the new view is added to
        // it.
        return (FragmentBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_base, root, attachToRoot, component);
    }

    public static FragmentBaseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBaseBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates with no parent, so the root view is not attached anywhere.
        return (FragmentBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_base, null, false, component);
    }

    public static FragmentBaseBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBaseBinding bind(View view, Object component) {
        // The cast expects the view to come from fragment_base.
        return (FragmentBaseBinding) bind(component, view, R.layout.fragment_base);
    }

    public abstract void setViewModel(BaseViewModel viewModel);

}
