/*
 * Screen for changing a password: it reads three text fields, passes them to PwdSettingPresenter,
 * and turns the presenter's integer result into a toast and, on success, a return to
 * SettingActivity. While started it also listens on the default EventBus, so a DownLoadResponse
 * posted then replaces this screen with DownLoadActivity.
 */
package com.dormenix.classface.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.dormenix.classface.R;
import com.dormenix.classface.entity.DownLoadResponse;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.activity.presenter.PwdSettingPresenter;
import com.dormenix.classface.ui.activity.view.PwdSettingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PwdSettingActivity extends BaseActivity implements PwdSettingView {

    private EditText oldpwdEt;
    private EditText newpwdEt;
    private EditText confirmpwdEt;

    private PwdSettingPresenter pwdSettingPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_pwd;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events reach this screen only between onStart
        // and onStop.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init() {
        TextView settingTv = findViewById(R.id.toolbar_tv);
        settingTv.setText(R.string.pwd_setting_title);

        oldpwdEt = (EditText) findViewById(R.id.et_oldpwd);
        newpwdEt = (EditText) findViewById(R.id.et_newpwd);
        confirmpwdEt = (EditText) findViewById(R.id.et_confimpwd);


        pwdSettingPresenter = new PwdSettingPresenter(this, this);
    }

    @OnClick(R.id.but_submit)
    public void onClickSubmitBtn() {
        // The texts go to the presenter as typed, empty ones included; nothing is checked here.
        String oldPwd = oldpwdEt.getText().toString();
        String newPwd = newpwdEt.getText().toString();
        String confirmPwd = confirmpwdEt.getText().toString();
        pwdSettingPresenter.changePassword(oldPwd, newPwd, confirmPwd);
    }

    @OnClick(R.id.toolbar_img)
    public void onClickBackBtn() {
        // Going back always opens SettingActivity anew and finishes this screen, rather than
        // returning to whatever was on the back stack.
        startActivity(new Intent(this, SettingActivity.class));
        finish();
    }

    @Override
    public void onChangePasswordResult(int result) {
        // Codes 1 to 3 are failure messages and code 4 is success; for example, result 2 shows
        // new_pwd_length_not_match and the screen stays open.
        int resId = 0;
        switch (result) {
            case 1:
                //提示用户重新输入
                resId = R.string.old_password_not_correct;
                break;
            case 2:
                //提示用户重新输入
                resId = R.string.new_pwd_length_not_match;
                break;
            case 3:
                resId = R.string.new_password_not_identical;
                //提示用户重新输入
                break;
            case 4:
                resId = R.string.change_password_success;
                break;
        }
        Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT).show();
        // Only success leaves the screen; after a failure the fields keep their text so the user
        // can correct them and submit again.
        if (result == 4) {
            startActivity(new Intent(this, SettingActivity.class));
            finish();
        }
    }

    /**
     * 接收更新人脸库指令重新拉取数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downLoadFaceFeature(DownLoadResponse update) {
        startActivity(new Intent(this, DownLoadActivity.class));
        finish();
    }

}
