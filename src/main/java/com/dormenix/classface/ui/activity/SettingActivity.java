/*
 * Settings menu. Most rows open a sub-screen and close this one, two rows only show a long toast,
 * and one asks for confirmation before calling SystemUtils.restart. The home row opens the
 * launcher. The toolbar image leads back to recognition or to authorization, depending on the
 * stored online flag and auth code.
 */
package com.dormenix.classface.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import butterknife.OnClick;

import com.dormenix.classface.R;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.widget.PickMultiPopupWindow;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.utils.ToastUtils;
import com.dormenix.edus.device.util.SystemUtils;

public class SettingActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void init() {
        TextView tvTitle = findViewById(R.id.toolbar_tv);
        tvTitle.setText(R.string.setting);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.pwd_ll)
    public void pwdManagement() {
        startIntent(PwdSettingActivity.class);
    }

    @OnClick(R.id.runmode_ll)
    public void thresholdSetting() {
        ToastUtils.showLongToast("此功能暂未开放，敬请期待！！！");
    }

    @OnClick(R.id.play_ll)
    public void play_set() {
        ToastUtils.showLongToast("此功能暂未开放，敬请期待！！！");
    }

    @OnClick(R.id.net_ll)
    public void netSetting() {
        startIntent(NetActivity.class);
    }

    @OnClick(R.id.about_ll)
    public void aboutSetting() {
        startIntent(AboutActivity.class);
    }

    /**
     * Finishing after the start keeps the settings screen off the back stack, so each sub-screen
     * replaces it.
     */
    public void startIntent(Class intentName) {
        startActivity(new Intent(SettingActivity.this, intentName));
        finish();
    }

    @OnClick(R.id.dialog_restart_scene_ll)
    void showRestartSceneDialog() {
        PickMultiPopupWindow restartConfirmDialog = new PickMultiPopupWindow(this, -1 * 0X11);
        // SystemUtils.restart runs only from onComplete, after the user confirms in the popup; the
        // second showWindow argument is null.
        restartConfirmDialog.showWindow(new PickMultiPopupWindow.OnConfirmChangeListener() {
            @Override
            public void onComplete() {

                //重启
                SystemUtils.restart();
            }
        }, null);
    }

    @OnClick(R.id.face_recognition_ll)
    void faceRecognition() {
        startIntent(FaceSettingActivity.class);
    }

    /**
     * Goes to recognition only when is_online is true and authCode equals "1". For example, online
     * with code "0", or offline with any code, leads to AuthActivity. The screen closes in every
     * case.
     */
    @OnClick(R.id.toolbar_img)
    public void goBackImg() {
        boolean is_online = (boolean) SpUtils.getKey("is_online");
        String authCode = (String) SpUtils.getKey("authCode");
        if (is_online) {
            if (authCode.equals("1")) {
                gotoRecognize();
            } else {
                startActivity(new Intent(SettingActivity.this, AuthActivity.class));
            }

        } else {
            startActivity(new Intent(SettingActivity.this, AuthActivity.class));
        }
        finish();
    }


    @OnClick(R.id.gohome_ll)
    public void goHome() {
        // Starts the home launcher as a new task. Unlike the other actions, this does not finish
        // the activity.
        Intent in = new Intent(Intent.ACTION_MAIN);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.addCategory(Intent.CATEGORY_HOME);
        startActivity(in);
    }

}
