/*
 * Face settings menu. Each row except sync opens another settings screen and closes this one. The
 * sync row asks SettingPresenter to request face data. The presenter reports back through the
 * SettingView methods: showProgress and hideProgress drive the shared ProgressDialogUtils dialog,
 * showWaitToast shows a wait message, and showErrorToast turns a result code into a toast.
 */
package com.dormenix.classface.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dormenix.classface.R;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.activity.presenter.SettingPresenter;
import com.dormenix.classface.ui.activity.view.SettingView;
import com.dormenix.edus.base.utils.ProgressDialogUtils;
import com.dormenix.edus.base.utils.ToastUtils;

/**
 * 人脸设置：识别参数、学生/教师/家长列表、同步人脸数据
 */
public class FaceSettingActivity extends BaseActivity implements SettingView, View.OnClickListener {
    private SettingPresenter settingPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_face_setting;
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.toolbar_tv)).setText(R.string.face_setting);
        // The toolbar image goes back to the main settings screen.
        findViewById(R.id.toolbar_img).setOnClickListener(this);
        findViewById(R.id.threshold_ll).setOnClickListener(this);
        findViewById(R.id.student_ll).setOnClickListener(this);
        findViewById(R.id.teacher_ll).setOnClickListener(this);
        findViewById(R.id.parent_ll).setOnClickListener(this);
        findViewById(R.id.sync_face_ll).setOnClickListener(this);
        // The presenter gets this screen both as its context and as the SettingView it reports to.
        settingPresenter = new SettingPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_img:
                startIntent(SettingActivity.class);
                break;
            case R.id.threshold_ll:
                startIntent(ThresholdActivity.class);
                break;
            case R.id.student_ll:
                startIntent(StudentListActivity.class);
                break;
            case R.id.teacher_ll:
                startIntent(TeacherListActivity.class);
                break;
            case R.id.parent_ll:
                startIntent(UserListActivity.class);
                break;
            case R.id.sync_face_ll:
                // Only the request is started here. The loading dialog and the outcome come back
                // through the SettingView callbacks.
                settingPresenter.requestFace();
                break;
            default:
                break;
        }
    }

    /**
     * 与设置页相同：打开下一页并关闭本页，下一页的返回键再回到本页
     */
    private void startIntent(Class<?> cls) {
        // Finishing right after starting means this screen is not kept under the next one.
        startActivity(new Intent(this, cls));
        finish();
    }

    /**
     * @param strId SettingPresenter 的结果码
     */
    @Override
    public void showErrorToast(int strId) {
        // Every result code closes the loading dialog first, success included, so any reported
        // outcome ends the wait.
        hideProgress();
        switch (strId) {
            case SettingPresenter.REQUESTFACE_SUCCESS:
                ToastUtils.showShortToast(R.string.request_face_success);
                break;
            case SettingPresenter.NETWORK_ERROR:
                ToastUtils.showShortToast(R.string.request_face_network_error);
                break;
            case SettingPresenter.FACE_NULL:
                ToastUtils.showShortToast(R.string.request_face_null);
                break;
            // Any code other than the three named ones is shown as an IoT error.
            default:
                ToastUtils.showShortToast(R.string.request_face_iot_error);
                break;
        }
    }

    @Override
    public void showWaitToast() {
        ToastUtils.showShortToast(R.string.request_face_wait);
    }

    @Override
    public void showProgress() {
        // ProgressDialogUtils closes any dialog already showing before opening this one, so
        // repeated calls leave a single dialog.
        ProgressDialogUtils.showProgress(this, getString(R.string.request_face_wait));
    }

    @Override
    public void hideProgress() {
        ProgressDialogUtils.hideProgress();
    }
}
