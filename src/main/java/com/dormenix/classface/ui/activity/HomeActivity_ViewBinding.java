/*
 * Wires the top bar's long press to HomeActivity.gotoSettting and removes that wiring on unbind;
 * the one-argument constructor binds against the activity's decor view.
 */
package com.dormenix.classface.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormenix.classface.R;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    private View viewLlTop;

    public HomeActivity_ViewBinding(HomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.llTop, "method 'gotoSettting'");
        viewLlTop = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
				target.gotoSettting();
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
    }


    @Override
    public void unbind() {
        // A second unbind throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        viewLlTop.setOnLongClickListener(null);
        viewLlTop = null;


    }
}
