/*
 * Main recognition screen. RecognizePresenter drives it through the RecognizeView callbacks, and
 * each callback switches the scan animation, status drawables, star burst and text to one of four
 * states: no face, face found, success or fail. Results are also written into a TempThread, which
 * is handed a Handler that adds or removes an outline box over the content root. The presenter,
 * its receiver and the EventBus registration are set up in onResume and dropped in onPause. While
 * the screen is registered, EventBus posts refresh the school name, the WhetherInfo panel and the
 * pad config, or switch to another activity.
 */
package com.dormenix.classface.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.dormenix.classface.ui.activity.presenter.RecognizePresenter;
import com.dormenix.classface.ui.activity.view.RecognizeView;
import com.dormenix.classface.ui.widget.RecognizeSurfaceView;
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

public class RecognizeActivity extends BaseActivity implements RecognizeView {

    private RecognizePresenter presenter;
    private RecognizeSurfaceView surfaceView;
    private ImageView ivRecognizing;
    private ImageView ivRecognizeStatus;
    private ImageView ivScan;
    private TextView tvRecognizeName;
    private TextView tvRecognizeHelp;
    private TextView tvSchoolName;
    private ImageView ivGreenland;
    private ViewStub vs;

    private ImageView ivWhether;
    private TextView tvWhether;
    private TextView tvWhetherDesc;

    /**
     * Set by showRecognizing and cleared by the success, fail and no-face callbacks; while it is
     * true, repeated face-found callbacks do not restart the recognizing frames.
     */
    private boolean isRecognizing;

    private List<ImageView> starList = new ArrayList<>();
    /**
     * Final circle radius for each star, matched by index with starList, so it must hold as many
     * entries as there are stars (seven). initStar swaps in a smaller set on D8 devices.
     */
    private int[] starDimen = {210, 230, 310, 350, 300, 240, 220};
    private TempThread tthread;

    /**
     * root is the content frame and child is the outline box currently added to it, or null when
     * none is shown. Both are static, so every instance of this activity shares them.
     */
    public static FrameLayout root;
    public static View child;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the activity. init hands it to TempThread.
     */
    Handler outlineHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 adds a fresh outline box 680 by 850 pixels, centred horizontally and 250
            // pixels from the top; any other what removes the current box.
            if (msg.what == 1) {
                child = LayoutInflater.from(getApplicationContext()).inflate(R.layout.outlinebox, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(680, 850);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = 250;
                child.setLayoutParams(params);
                child.setVisibility(View.VISIBLE);
                root.addView(child);
            } else {
                // The null check makes a removal a no-op when no box is shown.
                if (child != null) {
                    child.setVisibility(View.GONE);
                    root.removeView(child);
                    child = null;
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_recognize;
    }

    @Override
    public void init() {
        surfaceView = (RecognizeSurfaceView) findViewById(R.id.surface);
        ivRecognizing = (ImageView) findViewById(R.id.iv_recognizing);
        ivRecognizeStatus = (ImageView) findViewById(R.id.iv_recognize_status);
        ivGreenland = (ImageView) findViewById(R.id.iv_recognize_greenland);
        ivScan = (ImageView) findViewById(R.id.iv_scan);
        tvRecognizeName = (TextView) findViewById(R.id.tv_recognize_name);
        tvRecognizeHelp = (TextView) findViewById(R.id.tv_recognize_status_help);
        tvSchoolName = (TextView) findViewById(R.id.tv_school_name);

        initStar();

        vs = (ViewStub) findViewById(R.id.vs);
        vs.setVisibility(View.GONE);

        ivWhether = (ImageView) findViewById(R.id.iv_whether);
        tvWhether = (TextView) findViewById(R.id.tv_whether);
        tvWhetherDesc = (TextView) findViewById(R.id.tv_whether_desc);
        presenter = new RecognizePresenter(this, this, surfaceView);

        // The school name row is hidden when the stored short name is empty or absent, and shown
        // with that name otherwise; speckEngineChange repeats this check.
        if (TextUtils.isEmpty((CharSequence) SpUtils.getKey("school_short_name"))) {
            tvSchoolName.setVisibility(View.GONE);
        } else {
            tvSchoolName.setVisibility(View.VISIBLE);
            tvSchoolName.setText((CharSequence) SpUtils.getKey("school_short_name"));
        }
        // The last stored WhetherInfo is shown at once; when none is stored, showWhether returns
        // without changing anything.
        showWhether((WhetherInfo) SpUtils.getBean("whether"));
        root = findViewById(android.R.id.content);
        // TempThread receives the application context, the content root and the outline handler
        // before init and start; the recognition callbacks later write their results into its
        // fields.
        tthread = new TempThread();
        tthread.context = getApplicationContext();
        tthread.root = findViewById(android.R.id.content);
        tthread.handler = outlineHandle;
        tthread.init();
        tthread.start();
    }

    private void initStar() {
        ImageView ivStar01 = (ImageView) findViewById(R.id.iv_star_01);
        ImageView ivStar02 = (ImageView) findViewById(R.id.iv_star_02);
        ImageView ivStar03 = (ImageView) findViewById(R.id.iv_star_03);
        ImageView ivStar04 = (ImageView) findViewById(R.id.iv_star_04);
        ImageView ivStar05 = (ImageView) findViewById(R.id.iv_star_05);
        ImageView ivStar06 = (ImageView) findViewById(R.id.iv_star_06);
        ImageView ivStar07 = (ImageView) findViewById(R.id.iv_star_07);
        starList.add(ivStar01);
        starList.add(ivStar02);
        starList.add(ivStar03);
        starList.add(ivStar04);
        starList.add(ivStar05);
        starList.add(ivStar06);
        starList.add(ivStar07);
        // On D8 models the radii are smaller; for example, the fourth star goes out to 270 instead
        // of 350.
        if (DeviceUtils.getInstance().getDeviceModel() == DeviceEnum.D8) {
            starDimen = new int[]{190, 210, 260, 270, 270, 230, 220};
        }
    }

    /**
     * True while the scan translate animation runs; startScan checks it so repeated calls do not
     * restart the animation, and only stopScan clears it.
     */
    private boolean animating = false;

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void starAnimation(final View v, int dimen) {

        // The radius is reset to 0 and the star made visible first, so each burst grows outward
        // from the centre of the constraint circle.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) v.getLayoutParams();
        lp.circleRadius = 0;
        v.setLayoutParams(lp);
        v.setVisibility(View.VISIBLE);

        // The radius climbs from 0 to dimen over 200 ms, fast at first and then slowing. Each
        // frame writes the value back into the layout params; for example, the first star ends 210
        // from its centre.
        ValueAnimator anim = ValueAnimator.ofInt(0, dimen);
        anim.setStartDelay(0);
        anim.setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(animation -> {
            Integer value = (Integer) animation.getAnimatedValue();
            ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) v.getLayoutParams();
            lp1.circleRadius = value;
            v.setLayoutParams(lp1);
        });
        anim.start();
    }

    private void showStar() {
        for (int i = 0; i < starList.size(); i++) {
            starAnimation(starList.get(i), starDimen[i]);
        }
    }

    private void hideStar() {
        for (int i = 0; i < starList.size(); i++) {
            starList.get(i).setVisibility(View.GONE);
        }
    }

    private void startScan() {
        Animation scanAnimation = AnimationUtils.loadAnimation(this, R.anim.scanning_translate);
        if (!animating) {
            animating = true;
            ivScan.setBackgroundResource(R.drawable.blue_scanning);
            ivScan.startAnimation(scanAnimation);
        }
    }

    private void stopScan() {
        animating = false;
        ivScan.clearAnimation();
        ivScan.setBackgroundResource(R.drawable.scan_cover);
    }

    private void showRecognizing() {
        if (!isRecognizing) {
            ivRecognizing.setVisibility(View.VISIBLE);
            isRecognizing = true;
            AnimationDrawable dra = (AnimationDrawable) getResources().getDrawable(R.drawable.rec_recognizing);
            ivRecognizing.setImageDrawable(dra);
            dra.start();
        }
    }

    private void showRecognizeSuccess() {
        ivRecognizing.setVisibility(View.VISIBLE);
        AnimationDrawable dra = (AnimationDrawable) getResources().getDrawable(R.drawable.rec_recognize_success);
        ivRecognizing.setImageDrawable(dra);
        dra.start();
        ivGreenland.setVisibility(View.VISIBLE);
        ivRecognizeStatus.setVisibility(View.VISIBLE);
        AnimationDrawable dra2 = (AnimationDrawable) getResources().getDrawable(R.drawable.rec_deer);
        ivRecognizeStatus.setImageDrawable(dra2);
        dra2.start();
        showStar();
    }

    /**
     * Unlike success, the status image here is a still mipmap and no stars are shown.
     */
    private void showRecognizeFail() {
        ivRecognizing.setVisibility(View.VISIBLE);
        AnimationDrawable dra = (AnimationDrawable) getResources().getDrawable(R.drawable.rec_recognize_fail);
        ivRecognizing.setImageDrawable(dra);
        dra.start();
        ivGreenland.setVisibility(View.VISIBLE);
        ivRecognizeStatus.setVisibility(View.VISIBLE);
        ivRecognizeStatus.setImageResource(R.mipmap.deer_cry);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.init();
        presenter.registerReceiver();
        // The isRegistered check prevents a second registration, which EventBus rejects by
        // throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events, the receiver and the presenter are all dropped on pause. onResume sets them
        // up again.
        EventBus.getDefault().unregister(this);
        presenter.unregisterReceiver();
        presenter.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnLongClick(R.id.tc_hour)
    public boolean onClickSettingBtn() {
        // A long press on tc_hour opens PwdActivity and ends this screen; returning true marks the
        // press as consumed.
        startActivity(new Intent(this, PwdActivity.class));
        finish();
        return true;
    }

    @OnClick(R.id.iv_whether)
    public void onClickQueryWhether() {
        UploadDataUtils.getInstance().queryWhether();
    }

    @Override
    public void openCameraError() {
        // A camera failure sends the user to HomeActivity with a custom transition and finishes
        // this screen.
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.out, R.anim.in);
        finish();
    }

    @Override
    public void recognizeSuccess(String stuNum, String personName, String relation) {
        stopScan();
        showRecognizeSuccess();

        tvRecognizeName.setVisibility(View.VISIBLE);
        // The name line shows stuNum, not personName; personName only goes into the spoken text
        // below.
        tvRecognizeName.setText(stuNum);
        tvRecognizeName.setTextColor(getResources().getColor(R.color.yellow));


        tvRecognizeHelp.setVisibility(View.VISIBLE);
        tvRecognizeHelp.setText(R.string.recognize_success_help);
        tvRecognizeHelp.setTextColor(getResources().getColor(R.color.yellow));

        isRecognizing = false;

        // speachText is personName unless relation is "其他" or empty, in which case it becomes
        // stuNum followed by "亲属"; for example, stuNum "A" with an empty relation gives "A亲属".
        tthread.speachText = personName;
        if (relation.contentEquals("其他") || relation.contentEquals(""))
            tthread.speachText = stuNum + "亲属";
        tthread.babyName = stuNum;
        // These values are only written into tthread's fields; apart from the temperature log,
        // nothing here reads them back.
        tthread.displaySuccess = true;
        Log.d("体温", tthread.temperature + "");

    }

    @Override
    public void recognizeFail() {
        stopScan();
        showRecognizeFail();
        // Stars left from an earlier success are hidden here, because showRecognizeFail does not
        // touch them.
        hideStar();

        tvRecognizeName.setVisibility(View.VISIBLE);
        tvRecognizeName.setText(R.string.sorry);
        tvRecognizeName.setTextColor(getResources().getColor(R.color.yellow));

        tvRecognizeHelp.setVisibility(View.VISIBLE);
        tvRecognizeHelp.setText(R.string.recognize_fail_help);
        tvRecognizeHelp.setTextColor(getResources().getColor(R.color.yellow));

        isRecognizing = false;
    }

    @Override
    public void recognizeNoFace() {
        // With no face, scanning resumes and every status view is hidden; clearing isRecognizing
        // lets the next face-found callback restart the recognizing frames.
        startScan();
        ivRecognizing.setVisibility(View.GONE);
        hideStar();
        ivRecognizeStatus.setVisibility(View.GONE);
        ivGreenland.setVisibility(View.GONE);

        tvRecognizeName.setVisibility(View.GONE);
        tvRecognizeHelp.setVisibility(View.GONE);

        isRecognizing = false;
    }

    @Override
    public void recognizeHasFace() {
        // When a face is found, startScan does nothing if the scan is already running, and
        // isRecognizing is left as it is.
        startScan();
        showRecognizing();
        hideStar();
        ivRecognizeStatus.setVisibility(View.GONE);
        ivGreenland.setVisibility(View.GONE);

        tvRecognizeName.setVisibility(View.GONE);
        tvRecognizeHelp.setVisibility(View.GONE);
    }

    @Override
    public void noGpioResponse() {
        LogUtil.i(RecognizeActivity.class, "Activity noGpioResponse : 释放相机关闭线程");
        // Only the camera surface is hidden here; reBackRecognize shows it again.
        surfaceView.setVisibility(View.GONE);
    }

    @Override
    public void backToScreenSaver() {
        // The stub is made visible here and hidden again in reBackRecognize, which also restores
        // the surface.
        vs.setVisibility(View.VISIBLE);
        stopScan();
    }

    @Override
    public void reBackRecognize() {
        vs.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示天气
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showWhether(WhetherInfo data) {
        // Called directly from init with stored data and also as an EventBus subscriber. A null
        // argument is ignored, and any exception while filling the views is only logged, so the
        // panel may be left partly updated.
        if (data == null) return;
        try {
            ivWhether.setImageResource(WhetherUtils.getWeatherImgIdByType(
                    data.getWeather_day_code()));
            // For example, tmp_min 3 and tmp_max 12 give "3~12℃".
            String show = data.getTmp_min() + "~" + data.getTmp_max() + "℃";
            tvWhether.setText(show);
            tvWhetherDesc.setText(data.getWeather_day());

            String msg = "更新天气信息---温度：" + show + " 状态：" + data.getWeather_day();

            LogUtil.i(RecognizeActivity.class, msg);
        } catch (Exception e) {
            String err = e.toString();
            LogUtil.i(RecognizeActivity.class, "显示天气异常：" + err);
            e.printStackTrace();
        }
    }

    /**
     * 学校配置变更，刷新配置并更新校名显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void speckEngineChange(SchoolConfig data) {
        // The presenter refresh runs first; after it, the name row is read again from SpUtils in
        // the same way as in init.
        presenter.refreshSchoolConfig();
        //up data 界面更新
        if (TextUtils.isEmpty((CharSequence) SpUtils.getKey("school_short_name"))) {
            tvSchoolName.setVisibility(View.GONE);
        } else {
            tvSchoolName.setVisibility(View.VISIBLE);
            tvSchoolName.setText((CharSequence) SpUtils.getKey("school_short_name"));
        }
    }

    /**
     * 配置发生变更，重新获取配置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void padConfigChange(PadConfigChange props) {
        presenter.refreshPadConfig();
    }

    /**
     * 连接状态回调，断开时跳转授权页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnected(ConnectState message) {
        // Only a lost connection acts; a connected state is ignored.
        if (!message.getConnected()) {
            startActivity(new Intent(this, AuthActivity.class));
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdChange(List<Advertisement> list) {
        // A null or empty list leaves the screen as it is.
        if (list != null && list.size() > 0) {
            finish();
            gotoRecognize();
        }
    }

    /**
     * 接收更新人脸库指令重新拉取数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downLoadFaceFeature(DownLoadResponse update) {
        // DownLoadActivity replaces this screen, with the same handling as in PwdSettingActivity.
        startActivity(new Intent(this, DownLoadActivity.class));
        finish();
    }
}
