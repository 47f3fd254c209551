/*
 * Wires two toolbar views of a UserListActivity to its methods. The constructor finds each
 * required view in the source view, keeps it in a field and sets a debouncing click listener:
 * toolbar_img calls gobackImg and toolbar_sear_img calls onSearch. unbind drops the target and
 * removes both listeners. A second unbind finds target already null and throws
 * IllegalStateException.
 */
package com.dormenix.classface.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormenix.classface.R;

public class UserListActivity_ViewBinding implements Unbinder {
  private UserListActivity target;

  private View toolbarImgView;
  private View toolbarSearImgView;

  @UiThread
  public UserListActivity_ViewBinding(UserListActivity target) {
    // Uses the window's decor view as the search root, so both ids must be somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserListActivity_ViewBinding(final UserListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_img, "method 'gobackImg'");
    toolbarImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.gobackImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_sear_img, "method 'onSearch'");
    toolbarSearImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    toolbarImgView.setOnClickListener(null);
    toolbarImgView = null;
    toolbarSearImgView.setOnClickListener(null);
    toolbarSearImgView = null;
  }
}
