/*
 * Fills the about screen once in init. It sets the title, a back arrow to SettingActivity, the app
 * version name, the device id from Constants.CLIENT_ID, a link to the log list and the IP address.
 * The IP is read synchronously and passed straight to readIpAddressResult, which also implements
 * AboutView.
 */
package com.dormenix.classface.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.dormenix.classface.R;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.activity.view.AboutView;
import com.dormenix.update.util.Utils;

/**
 * 关于：版本、设备号、IP地址，崩溃日志入口
 */
public class AboutActivity extends BaseActivity implements AboutView {
    private TextView tvIp;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.toolbar_tv)).setText(R.string.about);
        // Opens settings and finishes this screen, so back navigation does not return to the about
        // page.
        findViewById(R.id.toolbar_img).setOnClickListener(v -> {
            startActivity(new Intent(this, SettingActivity.class));
            finish();
        });
        // Stays empty if the package lookup fails, so the version label then shows blank instead
        // of crashing.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_version)).setText(version);
        ((TextView) findViewById(R.id.tv_sn)).setText(Constants.CLIENT_ID);
        // Must be assigned before readIpAddressResult runs two lines below, or setText would hit a
        // null view.
        tvIp = findViewById(R.id.tv_ip);
        findViewById(R.id.log_ll).setOnClickListener(v -> LogListActivity.startActivity(this));
        readIpAddressResult(Utils.readIpAddress(this));
    }

    @Override
    public void readIpAddressResult(String ipAddress) {
        tvIp.setText(ipAddress);
    }
}
