/*
 * Binds a long-press listener to the img_set view that forwards to AuthActivity's onclickSetting,
 * and removes it again on unbind.
 */
package com.dormenix.classface.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormenix.classface.R;

public class AuthActivity_ViewBinding implements Unbinder {
    private AuthActivity target;

    private View view7f0800ac;

    public AuthActivity_ViewBinding(AuthActivity target) {
        // Without a given source, views are looked up under the window's decor view, so the
        // content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public AuthActivity_ViewBinding(final AuthActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.img_set, "method 'onclickSetting'");
        view7f0800ac = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onclickSetting();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws. target is cleared first, then the listener is removed from the
        // stored view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view7f0800ac.setOnLongClickListener(null);
        view7f0800ac = null;
    }
}
