/*
 * Runs the face-recognition and body-temperature screen. init looks up the views, builds the
 * presenter around the surface view, and fills in the school name and cached weather. onResume
 * starts the presenter and joins EventBus, and onPause undoes both. The presenter reports progress
 * through the TemperatureView callbacks, which switch between an idle state, a scanning animation,
 * a success state (stars, temperature and name) and a failure state. EventBus events refresh the
 * weather and configuration, or move to another screen. isRecognizing stops the scan animation
 * from restarting while the same face stays in view.
 */
package com.dormenix.classface.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.OnClick;
import butterknife.OnLongClick;

import com.dormenix.classface.R;
import com.dormenix.classface.dao.Advertisement;
import com.dormenix.classface.entity.ConnectState;
import com.dormenix.classface.entity.DownLoadResponse;
import com.dormenix.classface.entity.PadConfigChange;
import com.dormenix.classface.mqtt.UploadDataUtils;
import com.dormenix.classface.mqtt.response.SchoolConfig;
import com.dormenix.classface.mqtt.response.WhetherInfo;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.activity.presenter.TemperatureRecognizePresenter;
import com.dormenix.classface.ui.activity.view.TemperatureView;
import com.dormenix.classface.ui.widget.TemperatureSurfaceView;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.utils.WhetherUtils;
import com.dormenix.edus.device.DeviceUtils;
import com.dormenix.edus.device.entity.DeviceEnum;
import com.dormenix.parameter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人脸识别，体温 主页面
 */
public class RecognizeTemperatureActivity extends BaseActivity implements TemperatureView {
    private TextView tvRecognizeHelp;
    private TextView tvRecognizeName;
    private TextView tvSchoolName;
    private TextView tvWhether;
    private TextView tvWhetherDesc;
    private TextView tvTemp;

    /**
     * Set by showRecognizing and cleared by the success, failure and no-face callbacks, so the
     * scan drawable is loaded only once per face.
     */
    private boolean isRecognizing;

    private ImageView ivWhether;
    private ImageView ivRecognizing;
    private ImageView ivRecognizeStatus;
    private ImageView ivGreenland; // 绿地
    private ImageView ivTemp;

    private Group gpTemp;
    private Group gpWhether;
    private TemperatureRecognizePresenter presenter;
    private List<ImageView> starList = new ArrayList<>();
    /**
     * Target circleRadius in pixels for each star, paired by index with starList. It needs at
     * least as many entries as starList has views (seven), or showStar fails on the index.
     */
    private int[] starDimen = {210, 230, 310, 350, 300, 240, 220}; //星星聚拢的半径

    private TemperatureSurfaceView mSurfaceView;
    /**
     * Overlay that backToScreenSaver shows and reBackRecognize hides. Making a ViewStub visible
     * inflates its layout the first time.
     */
    private ViewStub vs;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recognize_temperature;
    }

    @Override
    public void init() {
        mSurfaceView = findViewById(R.id.surface);
        ivRecognizing = findViewById(R.id.iv_recognizing);
        ivRecognizeStatus = findViewById(R.id.iv_recognize_status);
        ivGreenland = findViewById(R.id.iv_recognize_greenland);
        tvRecognizeName = findViewById(R.id.tv_recognize_name);
        tvRecognizeHelp = findViewById(R.id.tv_recognize_status_help);
        tvSchoolName = findViewById(R.id.tv_school_name);
        gpWhether = findViewById(R.id.gp_whether);
        gpTemp = findViewById(R.id.gp_temp);
        // Starts in the idle layout, with the weather group shown and the temperature group
        // hidden.
        gpWhether.setVisibility(View.VISIBLE);
        gpTemp.setVisibility(View.GONE);
        ivTemp = findViewById(R.id.iv_temp);
        tvTemp = findViewById(R.id.tv_temp);

        initStar();

        vs = findViewById(R.id.vs);
        // Keeps the stub uninflated until backToScreenSaver needs it.
        vs.setVisibility(View.GONE);

        ivWhether = findViewById(R.id.iv_whether);
        tvWhether = findViewById(R.id.tv_whether);
        tvWhetherDesc = findViewById(R.id.tv_whether_desc);

        // Created after the surface view is looked up, because the presenter is handed that view.
        // onResume calls presenter.init, which depends on this.
        presenter = new TemperatureRecognizePresenter(this, this, mSurfaceView);


        // TextUtils.isEmpty is also true for null, so a missing or blank school name hides the
        // label instead of showing empty text.
        if (TextUtils.isEmpty((String) SpUtils.getKey("school_short_name"))) {
            tvSchoolName.setVisibility(View.GONE);
        } else {
            tvSchoolName.setVisibility(View.VISIBLE);
            tvSchoolName.setText((String) SpUtils.getKey("school_short_name"));
        }

        // Shows the weather last stored under "whether" before any new event arrives. showWhether
        // returns early when nothing is cached.
        WhetherInfo whetherInfo = (WhetherInfo) SpUtils.getBean("whether");
        showWhether(whetherInfo);
    }

    /**
     * Collects the seven stars in order so that view i animates to starDimen[i]. On the D8 model
     * the radii are replaced with a smaller set of the same length.
     */
    private void initStar() {
        ImageView iv01 = findViewById(R.id.iv_star_01);
        ImageView iv02 = findViewById(R.id.iv_star_02);
        ImageView iv03 = findViewById(R.id.iv_star_03);
        ImageView iv04 = findViewById(R.id.iv_star_04);
        ImageView iv05 = findViewById(R.id.iv_star_05);
        ImageView iv06 = findViewById(R.id.iv_star_06);
        ImageView iv07 = findViewById(R.id.iv_star_07);

        starList.add(iv01);
        starList.add(iv02);
        starList.add(iv03);
        starList.add(iv04);
        starList.add(iv05);
        starList.add(iv06);
        starList.add(iv07);

        if(DeviceUtils.getInstance().getDeviceModel() == DeviceEnum.D8){
            starDimen = new int[]{190, 210, 260, 270, 270, 230, 220};
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Moves one star out from the circle centre. Its radius is reset to 0 and the star is made
     * visible, then a ValueAnimator drives circleRadius from 0 to dimen over 200 ms with
     * deceleration. For example, dimen 310 starts the star at radius 0 and ends it at 310.
     */
    private void starAnimation(ImageView imageView, int dimen) {
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // Resetting first makes a star left at full radius by an earlier success start again from
        // the centre.
        layoutParams.circleRadius = 0;
        imageView.setLayoutParams(layoutParams);
        imageView.setVisibility(View.VISIBLE);
        ValueAnimator starAnim = ValueAnimator.ofInt(0, dimen);
        starAnim.setStartDelay(0);
        starAnim.setDuration(200);
        starAnim.setInterpolator(new DecelerateInterpolator());
        starAnim.addUpdateListener(animation -> {
            Integer value = (Integer) animation.getAnimatedValue();
            ConstraintLayout.LayoutParams tmpParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            tmpParams.circleRadius = value;
            // setLayoutParams requests a new layout, which is what moves the view to the new
            // radius.
            imageView.setLayoutParams(tmpParams);
        });
        starAnim.start();
    }

    /**
     * All seven animations start together, since each has no start delay.
     */
    private void showStar() {
        for (int i = 0; i < starList.size(); i++) {
            starAnimation(starList.get(i), starDimen[i]);
        }
    }

    /**
     * Hides every star. Failure, no-face and face-found states all call this, so stars appear only
     * after a success.
     */
    private void hideStar() {
        for (int i = 0; i < starList.size(); i++) {
            starList.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * The isRecognizing guard means repeated recognizeHasFace calls do not reload and restart the
     * scan drawable. It also brings back the weather layout.
     */
    private void showRecognizing() {
        if (!isRecognizing) {
            ivRecognizing.setVisibility(View.VISIBLE);
            isRecognizing = true;
            AnimationDrawable scanAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.rec_recognizing);
            ivRecognizing.setImageDrawable(scanAnimationDrawable);
            scanAnimationDrawable.start();
            gpWhether.setVisibility(View.VISIBLE);
            gpTemp.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the success drawable on the ring, shows the greenland and the animated deer, fans out
     * the stars, and swaps the weather group for the temperature group.
     */
    private void showRecognizeSuccess() {
        ivRecognizing.setVisibility(View.VISIBLE);
        AnimationDrawable successAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.rec_recognize_success);
        ivRecognizing.setImageDrawable(successAnimationDrawable);
        successAnimationDrawable.start();

        ivGreenland.setVisibility(View.VISIBLE);
        ivRecognizeStatus.setVisibility(View.VISIBLE);
        AnimationDrawable statusAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.rec_deer);
        ivRecognizeStatus.setImageDrawable(statusAnimationDrawable);
        statusAnimationDrawable.start();

        showStar();
        gpWhether.setVisibility(View.GONE);
        gpTemp.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the failure drawable, shows a still crying-deer image and keeps the weather group
     * visible.
     */
    private void showRecognizeFail() {
        ivRecognizing.setVisibility(View.VISIBLE);
        AnimationDrawable failedAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.rec_recognize_fail);
        ivRecognizing.setImageDrawable(failedAnimationDrawable);
        failedAnimationDrawable.start();
        ivGreenland.setVisibility(View.VISIBLE);

        ivRecognizeStatus.setVisibility(View.VISIBLE);
        ivRecognizeStatus.setImageResource(R.mipmap.deer_cry);
        gpWhether.setVisibility(View.VISIBLE);
        gpTemp.setVisibility(View.GONE);
    }

    /**
     * Fades the temperature icon and text from alpha 1 to 0 in 200 ms and back, forever, so one
     * full blink takes 400 ms. Both views share one Animation, so they stay in step. Only
     * recognizeNoFace calls stopFlickerAnimation.
     */
    private void setFlickerAnimation() {
        Animation flickerAnimation = new AlphaAnimation(1, 0);
        flickerAnimation.setDuration(200);
        flickerAnimation.setInterpolator(new LinearInterpolator());
        flickerAnimation.setRepeatCount(Animation.INFINITE);
        flickerAnimation.setRepeatMode(Animation.REVERSE);

        ivTemp.setAnimation(flickerAnimation);
        tvTemp.setAnimation(flickerAnimation);
    }

    private void stopFlickerAnimation() {
        ivTemp.clearAnimation();
        tvTemp.clearAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with unregisterReceiver and release in onPause, so the presenter works only while
        // the screen is in the foreground.
        presenter.init();
        presenter.registerReceiver();
        // EventBus throws if the same subscriber registers twice, so this guard protects the
        // repeated onResume calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: events stop reaching this screen, then the receiver and the presenter
        // are released.
        EventBus.getDefault().unregister(this);

        presenter.unregisterReceiver();
        presenter.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A long press on the clock opens the password screen and closes this one. Returning true
     * consumes the long press.
     */
    @OnLongClick(R.id.tc_hour)
    public boolean onClickSettingBtn() {
        startActivity(new Intent(this, PwdActivity.class));
        finish();
        return true;
    }

    @OnClick(R.id.iv_whether)
    public void onClickQueryWhether() {
        // Tapping the weather icon asks UploadDataUtils for new weather data.
        UploadDataUtils.getInstance().queryWhether();
    }

    @Override
    public void openCameraError() {
        //打开摄像头异常,
        startActivity(new Intent(RecognizeTemperatureActivity.this, HomeActivity.class));
        // Must come right after startActivity to apply these animations to that switch.
        overridePendingTransition(R.anim.out, R.anim.in);
        finish();
    }

    /**
     * Formats the temperature with the temp_text string and colours it by threshold. It then shows
     * the name and help text in yellow and clears isRecognizing so the next face restarts the
     * scan.
     */
    @Override
    public void recognizeSuccess(String name, float temp) {
        tvTemp.setText(String.format(getString(R.string.temp_text), temp));

        // Only readings below 37.2 count as normal. For example, 36.8 shows white, while 37.2
        // shows red and starts blinking.
        if (temp < 37.2F) {
            ivTemp.setImageResource(R.mipmap.temp_icon);
            tvTemp.setTextColor(Color.WHITE);
        } else {
            tvTemp.setTextColor(getResources().getColor(R.color.temperature_red));
            ivTemp.setImageResource(R.mipmap.temp_icon_red);
            setFlickerAnimation();
        }

        showRecognizeSuccess();
        tvRecognizeName.setVisibility(View.VISIBLE);
        tvRecognizeName.setText(name);
        tvRecognizeName.setTextColor(getResources().getColor(R.color.yellow));
        tvRecognizeHelp.setVisibility(View.VISIBLE);
        tvRecognizeHelp.setText(R.string.recognize_success_help);
        tvRecognizeHelp.setTextColor(getResources().getColor(R.color.yellow));
        isRecognizing = false;
    }

    @Override
    public void recognizeFail() {
        showRecognizeFail();
        hideStar();
        tvRecognizeName.setVisibility(View.VISIBLE);
        tvRecognizeName.setText(R.string.sorry);
        tvRecognizeName.setTextColor(getResources().getColor(R.color.yellow));
        tvRecognizeHelp.setVisibility(View.VISIBLE);
        tvRecognizeHelp.setText(R.string.recognize_fail_help);
        tvRecognizeHelp.setTextColor(getResources().getColor(R.color.yellow));
        isRecognizing = false;
    }

    /**
     * Returns to the idle state: hides every result view, brings back the weather group and stops
     * the blinking.
     */
    @Override
    public void recognizeNoFace() {
        ivRecognizing.setVisibility(View.GONE);
        hideStar();
        ivRecognizeStatus.setVisibility(View.GONE);
        ivGreenland.setVisibility(View.GONE);
        tvRecognizeName.setVisibility(View.GONE);
        tvRecognizeHelp.setVisibility(View.GONE);
        isRecognizing = false;
        gpWhether.setVisibility(View.VISIBLE);
        gpTemp.setVisibility(View.GONE);
        stopFlickerAnimation();
    }

    @Override
    public void recognizeHasFace() {
        showRecognizing();
        hideStar();
        ivRecognizeStatus.setVisibility(View.GONE);
        ivGreenland.setVisibility(View.GONE);
        tvRecognizeName.setVisibility(View.GONE);
        tvRecognizeHelp.setVisibility(View.GONE);
    }

    @Override
    public void noGpioResponse() {
        LogUtil.i(RecognizeTemperatureActivity.class, "Activity noGpioResponse : 释放相机关闭线程");
        // Only hides the preview; reBackRecognize makes it visible again.
        mSurfaceView.setVisibility(View.GONE);
    }

    @Override
    public void backToScreenSaver() {
        // Covers the recognition view with the stub's layout.
        vs.setVisibility(View.VISIBLE);
    }

    @Override
    public void reBackRecognize() {
        // Removes the overlay and also restores the preview hidden by noGpioResponse.
        vs.setVisibility(View.GONE);
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Called on the main thread for each WhetherInfo event, and directly from init with the cached
     * bean. A null value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showWhether(WhetherInfo whetherInfo) {
        if (whetherInfo == null) {
            return;
        }

        // Any exception while mapping the icon or reading fields is logged. Views set before the
        // failing step keep their new values, and later ones keep their old values.
        try {
            ivWhether.setImageResource(WhetherUtils.getWeatherImgIdByType(whetherInfo.getWeather_day_code()));
            // For example, a minimum of 12 and a maximum of 20 give "12~20℃".
            String temp = whetherInfo.getTmp_min() + "~" + whetherInfo.getTmp_max() + "℃";
            tvWhether.setText(temp);
            tvWhetherDesc.setText(whetherInfo.getWeather_day());
            String desc = whetherInfo.getWeather_day();
            LogUtil.i(RecognizeTemperatureActivity.class, "更新天气信息---温度：" + temp + " 状态：" + desc);
        } catch (Exception e) {
            String weatherExp = e.toString();
            LogUtil.i(RecognizeTemperatureActivity.class, "显示天气异常：" + weatherExp);
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void speckEngineChange(SchoolConfig schoolConfig) {
        // Lets the presenter reload its settings, then relabels the school name by the same rule
        // as init.
        presenter.refreshSchoolConfig();

        if (TextUtils.isEmpty((String) SpUtils.getKey("school_short_name"))) {
            tvSchoolName.setVisibility(View.GONE);
        } else {
            tvSchoolName.setVisibility(View.VISIBLE);
            tvSchoolName.setText((String) SpUtils.getKey("school_short_name"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void padConfigChange(PadConfigChange event) {
        // All handling of pad settings is left to the presenter.
        presenter.refreshPadConfig();
    }

    // 更新网路状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnected(ConnectState event) {
        // Only a disconnected state acts, sending the user to AuthActivity; connected events are
        // ignored.
        if (!event.getConnected()) {
            startActivity(new Intent(RecognizeTemperatureActivity.this, AuthActivity.class));
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdChange(List<Advertisement> adList) {
        // A null or empty list is ignored; otherwise this screen closes and gotoRecognize is
        // called.
        if (adList != null && adList.size() > 0) {
            finish();
            gotoRecognize();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downLoadFaceFeature(DownLoadResponse downLoadResponse) {
        // Any DownLoadResponse, whatever it contains, switches to DownLoadActivity and closes this
        // screen.
        startActivity(new Intent(RecognizeTemperatureActivity.this, DownLoadActivity.class));
        finish();
    }
}
