/*
 * Declares the binding type for the attendance fragment layout, with four RecyclerViews, two text
 * views, two included empty-data bindings and an AttendanceViewModel slot. Its factory methods
 * pass R.layout.fragment_attendance to the ViewDataBinding inflate and bind helpers, using the
 * default component when none is given. A subclass implements setViewModel.
 */
package com.dormenix.classface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenix.classface.R;
import com.dormenix.classface.viewModel.AttendanceViewModel;

/**
 * 考勤管理
 *
 */
public abstract class FragmentAttendanceBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rcyAtSchool;

    @NonNull
    public final RecyclerView rcyLeave;

    @NonNull
    public final RecyclerView rcyUnconfirmed;

    @NonNull
    public final RecyclerView rcyUnconfirmedLeave;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTotal;

    /**
     * The included layouts are held as their own binding objects rather than as plain views.
     */
    @NonNull
    public final ViewNoDataBinding viewAtschoolNull;

    @NonNull
    public final ViewNoDataBinding viewLeaveNull;

    @Bindable
    protected AttendanceViewModel mViewModel;

    protected FragmentAttendanceBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rcyAtSchool, RecyclerView rcyLeave, RecyclerView rcyUnconfirmed, RecyclerView rcyUnconfirmedLeave, TextView tvStatus, TextView tvTotal, ViewNoDataBinding viewAtschoolNull, ViewNoDataBinding viewLeaveNull) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rcyAtSchool = rcyAtSchool;
        this.rcyLeave = rcyLeave;
        this.rcyUnconfirmed = rcyUnconfirmed;
        this.rcyUnconfirmedLeave = rcyUnconfirmedLeave;
        this.tvStatus = tvStatus;
        this.tvTotal = tvTotal;
        this.viewAtschoolNull = viewAtschoolNull;
        // Links each included binding to this one, so rebind requests from the child go through
        // this binding.
        setContainedBinding(this.viewAtschoolNull);
        this.viewLeaveNull = viewLeaveNull;
        setContainedBinding(this.viewLeaveNull);
    }

    /**
     * The concrete class implements this. getViewModel returns the stored value, which is null
     * until it is set.
     */
    public abstract void setViewModel(@Nullable AttendanceViewModel viewModel);

    @Nullable
    public AttendanceViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentAttendanceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAttendanceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentAttendanceBinding>inflateInternal(inflater, R.layout.fragment_attendance, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAttendanceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAttendanceBinding inflate(LayoutInflater inflater, @Nullable Object component) {
        // Uses no parent and does not attach, so the caller must place the returned root.
        return ViewDataBinding.<FragmentAttendanceBinding>inflateInternal(inflater, R.layout.fragment_attendance, null, false, component);
    }

    public static FragmentAttendanceBinding bind(View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentAttendanceBinding bind(View view, @Nullable Object component) {
        // The view must come from fragment_attendance for the cast to hold.
        return (FragmentAttendanceBinding)bind(component, view, R.layout.fragment_attendance);
    }
}
