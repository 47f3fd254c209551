/*
 * Uses ButterKnife to route clicks on the two toolbar images of TeacherListActivity to gobackImg
 * and onSearch, and unbind detaches both listeners.
 */
package com.dormenix.classface.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormenix.classface.R;

public class TeacherListActivity_ViewBinding implements Unbinder {
  private TeacherListActivity target;

  private View toolbarBackView;

  private View toolbarSearchView;

  public TeacherListActivity_ViewBinding(TeacherListActivity target) {
    // Looks the ids up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TeacherListActivity_ViewBinding(final TeacherListActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, findRequiredView throws an error that names the bound
    // method.
    view = Utils.findRequiredView(source, R.id.toolbar_img, "method 'gobackImg'");
    toolbarBackView = view;
    // Debouncing ignores a click that closely follows the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gobackImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_sear_img, "method 'onSearch'");
    toolbarSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    toolbarSearchView.setOnClickListener(null);
    toolbarSearchView = null;
  }
}
