/*
 * Base for platform android.app fragments: onCreateView inflates the layout from getLayoutId
 * without attaching it, binds ButterKnife fields to it, passes it to init and returns it.
 */
package com.dormenix.classface.ui.activity.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflating against the container applies the root view's layout_ attributes.
    View view = inflater.inflate(getLayoutId(), container, false);
    ButterKnife.bind(this, view);
    // init gets the root after binding, so bound fields are ready.
    init(view);
    return view;
  }

  public abstract int getLayoutId();

  public abstract void init(View view);
}
