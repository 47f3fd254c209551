/*
 * Attaches a click listener on the weather icon and a long-click listener on the hour view that
 * forward to RecognizeAdActivity's handlers; unbind() removes both listeners and drops the views
 * and target.
 */
package com.dormenix.classface.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormenix.classface.R;

public class RecognizeAdActivity_ViewBinding implements Unbinder {
    private RecognizeAdActivity target;

    /**
     * Views are kept only so unbind() can remove their listeners.
     */
    private View view7f0800c7;
    private View view7f080186;

    public RecognizeAdActivity_ViewBinding(RecognizeAdActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RecognizeAdActivity_ViewBinding(final RecognizeAdActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_whether, "method 'onClickQueryWhether'");
        view7f0800c7 = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so one tap sends one weather query.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickQueryWhether();
            }
        });
        view = Utils.findRequiredView(source, R.id.tc_hour, "method 'onClickSettingBtn'");
        view7f080186 = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onClickSettingBtn();
            }
        });
    }

    @Override
    public void unbind() {
        RecognizeAdActivity target = this.target;
        // Target is nulled on the first call, so a second unbind() throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        view7f0800c7.setOnClickListener(null);
        view7f0800c7 = null;
        view7f080186.setOnLongClickListener(null);
        view7f080186 = null;
    }
}
