/*
 * Wires the submit, toolbar back and Wi-Fi buttons of NetActivity to its three click handlers, and
 * clears those listeners on unbind. Each listener is a DebouncingOnClickListener, which ignores a
 * further click that arrives before the previous one has been handled. A quick double tap
 * therefore runs the handler only once.
 */
package com.dormenix.classface.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormenix.classface.R;

public class NetActivity_ViewBinding implements Unbinder {
    private NetActivity target;

    private View viewSubmit;

    private View viewToolbarImg;

    private View viewWifi;

    public NetActivity_ViewBinding(NetActivity target) {
        // With no explicit root, lookups run against the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public NetActivity_ViewBinding(final NetActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks the id, naming the quoted method in its
        // message.
        view = Utils.findRequiredView(source, R.id.but_submit, "method 'onClickSubmitBtn'");
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
				target.onClickSubmitBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_img, "method 'onClickBackBtn'");
        viewToolbarImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
				target.onClickBackBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.but_wifi, "method 'onClickWifiSettingBtn'");
        viewWifi = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
				target.onClickWifiSettingBtn();
            }
        });
    }


    @Override
    public void unbind() {
        // Unbinding twice throws; after this the views no longer call back into the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        viewSubmit.setOnClickListener(null);
        viewSubmit = null;

        viewToolbarImg.setOnClickListener(null);
        viewToolbarImg = null;

        viewWifi.setOnClickListener(null);
        viewWifi = null;


    }
}
