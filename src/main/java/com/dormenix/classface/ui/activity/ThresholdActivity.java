/*
 * Settings screen with six switches whose states are saved to SpUtils under fixed keys, plus rows
 * that each open a PickMultiPopupWindow. init finds the views and loads the stored states with
 * readConfig before attaching the shared listener, so those first setChecked calls do not write
 * anything back or touch hardware. onCheckedChanged routes each change by view id. The temperature
 * switch starts an asynchronous init or unInit of TemperatureUtils.Tm_2 behind a progress dialog
 * and enables the compensation row only while the module is on. The activity listens on EventBus
 * from init until onDestroy.
 */
package com.dormenix.classface.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.OnClick;

import com.dormenix.classface.R;
import com.dormenix.classface.entity.DownLoadResponse;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.activity.presenter.ThresholdPresenter;
import com.dormenix.classface.ui.activity.view.ThresholdView;
import com.dormenix.classface.ui.widget.PickMultiPopupWindow;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.utils.ProgressDialogUtils;
import com.dormenix.edus.base.utils.ToastUtils;
import com.dormenix.edus.device.DeviceUtils;
import com.dormenix.edus.device.temperature.TemperatureUtils;
import com.dormenix.parameter.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThresholdActivity extends BaseActivity implements ThresholdView, CompoundButton.OnCheckedChangeListener {

    SwitchCompat switchCompat;
    SwitchCompat switchDetectFace;
    SwitchCompat switchCompressPic;
    SwitchCompat switchSettingLed;
    SwitchCompat switchStudentRecognize;
    SwitchCompat switchSettingTemperature;

    private LinearLayout temperatureRecompense;
    private TextView tvRecompense;

    /**
     * One-shot flag that makes the next settingTemperature call return early. It is set only
     * before the switch is forced back off after a failed init.
     */
    private boolean cancelInvoke = false;

    private ThresholdPresenter thresholdPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_threshold;
    }

    /**
     * Each handler below writes the key that readConfig reads back, so a stored value and its
     * switch state stay paired.
     */
    void checkedChanged(boolean isChecked) {
        SpUtils.saveKey("openLive", isChecked);
    }

    void detectFaceChanged(boolean isChecked) {
        SpUtils.saveKey("openDetectFace", isChecked);
    }

    void compressPocChanged(boolean isChecked) {
        SpUtils.saveKey("openCompressPic", isChecked);
    }

    /**
     * Unlike the other switches, this one also applies the change to the LED hardware straight
     * away.
     */
    void settingLed(boolean isChecked){
        SpUtils.saveKey("setting_led",isChecked);
        if(isChecked){
            DeviceUtils.getInstance().openLed();
        } else{
            DeviceUtils.getInstance().closeLed();
        }
    }

    void setStudentRecognize(boolean isChecked){
        SpUtils.saveKey("setStudentRecognize",isChecked);
    }

    /**
     * Switching on runs the asynchronous module init and stores true only when init succeeds.
     * Switching off runs unInit and always stores false.
     */
    void settingTemperature(boolean isChecked){
        LogUtil.d(ThresholdActivity.class, "settingTemperature onCheckedChanged:" + isChecked);
        // Consumes the flag so that only the single callback caused by the programmatic reset is
        // skipped.
        if (cancelInvoke) {
            cancelInvoke = false;
            return;
        }
        if (isChecked) {
            // The dialog stays up until the result callback hides it on the UI thread.
            ProgressDialogUtils.showProgress(this, "测温模块初始化中");

            // The result may arrive on another thread, so all view and toast work is moved onto
            // the UI thread.
            TemperatureUtils.Tm_2.init(result -> runOnUiThread(() -> {
                ProgressDialogUtils.hideProgress();
                setTemperatureRecompenseSwitch(result);
                if (result) {
                    SpUtils.saveKey("setting_temperature", true);
                    ToastUtils.showShortToast("测温模块打开成功");
                } else {
                    ToastUtils.showShortToast("测温模块打开失败");
                    //这样设还会掉onCheckedChanged回调
                    cancelInvoke = true;
                    switchSettingTemperature.setChecked(false);
                }
            }));

        } else {
            ProgressDialogUtils.showProgress(this, "测温模块注销中");
            // The unInit result is ignored: the row is disabled and false is stored in every case.
            TemperatureUtils.Tm_2.unInit(result -> runOnUiThread(() -> {
                ProgressDialogUtils.hideProgress();
                setTemperatureRecompenseSwitch(false);
                SpUtils.saveKey("setting_temperature", false);
                ToastUtils.showShortToast("测温模块关闭成功");
            }));
        }
    }

    /**
     * Every listed row opens the same popup, which uses the clicked view's id to choose what it
     * edits.
     */
    @OnClick({R.id.setting_face_contrast_threshold, R.id.setting_silent_recognition_threshold,
            R.id.setting_open_the_door_time,
            R.id.setting_plan_task
            , R.id.setting_smallest_face_threshold
            , R.id.setting_log_reservation_time
            , R.id.setting_camera_idle_time
            , R.id.setting_entering_the_screen_time
            , R.id.setting_temperature_recompense
            })
    void onClicked(View view) {
        // readConfig is handed to the popup as a callback so the switches can be re-read from
        // SpUtils. setChecked notifies the listener only when the state actually changes, so
        // re-applying values that are already shown triggers nothing.
        new PickMultiPopupWindow(this, view.getId()).showWindow(this::readConfig, null);
    }


    /**
     * Each key read here must hold a Boolean, because every value is cast and then unboxed.
     */
    private void readConfig() {
        switchCompat.setChecked((Boolean) SpUtils.getKey("openLive"));
        switchDetectFace.setChecked((Boolean) SpUtils.getKey("openDetectFace"));
        switchCompressPic.setChecked((Boolean) SpUtils.getKey("openCompressPic"));
        switchSettingLed.setChecked((Boolean) SpUtils.getKey("setting_led"));
        switchStudentRecognize.setChecked((Boolean) SpUtils.getKey("setStudentRecognize"));

        boolean temperature = (Boolean) SpUtils.getKey("setting_temperature");
        switchSettingTemperature.setChecked(temperature);
        // Keeps the compensation row's enabled state in line with the stored temperature flag.
        setTemperatureRecompenseSwitch(temperature);
    }

    /**
     * An enabled row gets the title colour and a disabled row the subtitle colour, so the row
     * looks greyed out while temperature is off.
     */
    private void setTemperatureRecompenseSwitch(boolean enabled) {
        if (enabled) {
            temperatureRecompense.setEnabled(true);
            tvRecompense.setTextColor(getResources().getColor(R.color.main_item_title_name_color));
        } else {
            temperatureRecompense.setEnabled(false);
            tvRecompense.setTextColor(getResources().getColor(R.color.main_item_subtitle_name_color));
        }
    }

    @Override
    public void init() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        TextView toolbarTv = findViewById(R.id.toolbar_tv);
        toolbarTv.setText(R.string.thresholdSetting);

        switchCompat = findViewById(R.id.setting_face_silent_recognition);
        switchDetectFace = findViewById(R.id.setting_detect_face);
        switchCompressPic = findViewById(R.id.setting_compress_pic);
        switchSettingLed = findViewById(R.id.setting_led);
        switchStudentRecognize = findViewById(R.id.student_recognize);
        switchSettingTemperature = findViewById(R.id.setting_temperature);
        temperatureRecompense = findViewById(R.id.setting_temperature_recompense);
        tvRecompense = findViewById(R.id.tv_temp_recompense);

        // Called before any listener is attached; see the notes above on why the order matters.
        readConfig();

        switchCompat.setOnCheckedChangeListener(this);
        switchDetectFace.setOnCheckedChangeListener(this);
        switchCompressPic.setOnCheckedChangeListener(this);
        switchSettingLed.setOnCheckedChangeListener(this);
        switchStudentRecognize.setOnCheckedChangeListener(this);
        switchSettingTemperature.setOnCheckedChangeListener(this);

        // readSettingResult has an empty body, so whatever readSetting returns does not change
        // this screen.
        thresholdPresenter = new ThresholdPresenter(this, this);
        thresholdPresenter.readSetting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.toolbar_img)
    public void onClickBackBtn() {
        // Back always returns to FaceSettingActivity and finishes this screen instead of popping
        // the back stack.
        startActivity(new Intent(this, FaceSettingActivity.class));
        finish();
    }

    @Override
    public void readSettingResult(String AndroidVersion, String serialnum, String androidId, boolean open_led_timeopen, int open_led_time, String Mac, String ipAddress, String netMask, String gateway, String dns) {

    }

    @Override
    public void saveSettingResult(int result) {
        LogUtil.d(ThresholdActivity.class, "saveSettingResult code:" + result);
    }

    /**
     * Delivered on the main thread, so it is safe to start the new activity here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downLoadFaceFeature(DownLoadResponse response) {
        startActivity(new Intent(this, DownLoadActivity.class));
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ids without a case fall through to default and are ignored.
        switch (buttonView.getId()) {
            case R.id.setting_detect_face:
                detectFaceChanged(isChecked);
                break;
            case R.id.setting_compress_pic:
                compressPocChanged(isChecked);
                break;
            case R.id.setting_led:
                settingLed(isChecked);
                break;
            case R.id.setting_face_silent_recognition:
                checkedChanged(isChecked);
                break;
            case R.id.student_recognize:
                setStudentRecognize(isChecked);
                break;
            case R.id.setting_temperature:
                settingTemperature(isChecked);
                break;
            default:
                break;
        }
    }
}
