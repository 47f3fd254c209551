/*
 * Declares the typed view references and the view-model slot for the activity_main layout, with
 * static factories that inflate or wrap that layout. The inflate and bind overloads without a
 * component fill in DataBindingUtil's default component. They forward to deprecated overloads that
 * call ViewDataBinding with the layout's resource id. The concrete subclass casts each view out of
 * its mapped bindings array, passes them here by position, and implements setViewModel and the
 * rebinding.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormenix.classface.R;
import com.dormenix.classface.ui.widget.CustomViewPage;
import com.dormenix.classface.ui.widget.RecognizeSurfaceView;
import com.dormenix.classface.viewModel.MainViewModel;

public abstract class ActivityMainBinding extends ViewDataBinding {
  /**
   * Every view field is final and set once in the constructor, so a binding never switches to a
   * different view after creation.
   */
  @NonNull
  public final ConstraintLayout faceContent;

  @NonNull
  public final ImageView ivCenterFrame;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivRecognizeGreenland;

  @NonNull
  public final ImageView ivRecognizeStatus;

  @NonNull
  public final ImageView ivRecognizing;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final ImageView ivShow;

  @NonNull
  public final ImageView ivStar01;

  @NonNull
  public final ImageView ivStar02;

  @NonNull
  public final ImageView ivStar03;

  @NonNull
  public final ImageView ivStar04;

  @NonNull
  public final ImageView ivStar05;

  @NonNull
  public final ImageView ivStar06;

  @NonNull
  public final ImageView ivStar07;

  @NonNull
  public final ImageView ivWeather;

  @NonNull
  public final LinearLayout llSchool;

  @NonNull
  public final RecognizeSurfaceView surface;

  @NonNull
  public final TextView tvRecognizeName;

  @NonNull
  public final TextView tvRecognizeStatusHelp;

  @NonNull
  public final TextView tvWeather;

  @NonNull
  public final CustomViewPage viewPager;

  /**
   * Set only by the subclass's setViewModel and read by its executeBindings and inverse listeners;
   * getViewModel returns null until one is set.
   */
  @Bindable
  protected MainViewModel mViewModel;

  /**
   * Parameters are matched by position, not name, to the subclass's super call. Reordering either
   * side puts views in the wrong fields, or fails on a cast when the types differ.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout faceContent, ImageView ivCenterFrame, ImageView ivPhoto,
      ImageView ivRecognizeGreenland, ImageView ivRecognizeStatus, ImageView ivRecognizing,
      ImageView ivScan, ImageView ivShow, ImageView ivStar01, ImageView ivStar02,
      ImageView ivStar03, ImageView ivStar04, ImageView ivStar05, ImageView ivStar06,
      ImageView ivStar07, ImageView ivWeather, LinearLayout llSchool, RecognizeSurfaceView surface,
      TextView tvRecognizeName, TextView tvRecognizeStatusHelp, TextView tvWeather,
      CustomViewPage viewPager) {
    // _localFieldCount tells the base class how many observable fields the subclass will register;
    // the subclass passes 4.
    super(_bindingComponent, _root, _localFieldCount);
    this.faceContent = faceContent;
    this.ivCenterFrame = ivCenterFrame;
    this.ivPhoto = ivPhoto;
    this.ivRecognizeGreenland = ivRecognizeGreenland;
    this.ivRecognizeStatus = ivRecognizeStatus;
    this.ivRecognizing = ivRecognizing;
    this.ivScan = ivScan;
    this.ivShow = ivShow;
    this.ivStar01 = ivStar01;
    this.ivStar02 = ivStar02;
    this.ivStar03 = ivStar03;
    this.ivStar04 = ivStar04;
    this.ivStar05 = ivStar05;
    this.ivStar06 = ivStar06;
    this.ivStar07 = ivStar07;
    this.ivWeather = ivWeather;
    this.llSchool = llSchool;
    this.surface = surface;
    this.tvRecognizeName = tvRecognizeName;
    this.tvRecognizeStatusHelp = tvRecognizeStatusHelp;
    this.tvWeather = tvWeather;
    this.viewPager = viewPager;
  }

  public abstract void setViewModel(@Nullable MainViewModel viewModel);

  @Nullable
  public MainViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil holds, which is null unless one was set
    // globally.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root view is detached and has no parent layout
    // params.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_main, since the base bind returns a
    // plain ViewDataBinding.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
