/*
 * Shows today's advertisements in a banner beside a face-recognition camera view, with a weather
 * panel and scan, star and status animations that follow recognition results. init() binds the
 * views, builds a RecognizePresenter around the surface view, shows cached weather and loads
 * today's ads from the database off the main thread; with no ads it finishes and calls
 * gotoRecognize(). The presenter reports through the RecognizeView callbacks, which toggle view
 * visibility and the shared animating and isRecognizing flags. EventBus events are received only
 * between onResume and onPause, the same window in which the presenter is initialised and its
 * receiver registered.
 */
package com.dormenix.classface.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.OnClick;
import butterknife.OnLongClick;

import com.dormenix.classface.R;
import com.dormenix.classface.dao.Advertisement;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.ConnectState;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.entity.DownLoadResponse;
import com.dormenix.classface.entity.PadConfigChange;
import com.dormenix.classface.mqtt.UploadDataUtils;
import com.dormenix.classface.mqtt.response.SchoolConfig;
import com.dormenix.classface.mqtt.response.WhetherInfo;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.activity.presenter.RecognizePresenter;
import com.dormenix.classface.ui.activity.view.RecognizeView;
import com.dormenix.classface.ui.widget.Banner;
import com.dormenix.classface.ui.widget.RecognizeSurfaceView;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.utils.WhetherUtils;
import com.dormenix.edus.device.DeviceUtils;
import com.dormenix.edus.device.entity.DeviceEnum;
import com.dormenix.parameter.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecognizeAdActivity extends BaseActivity implements RecognizeView {

    private RecognizeSurfaceView surfaceView;
    private ImageView ivRecognizing;
    private ImageView ivRecognizeStatus;
    private ImageView ivGreenland;
    private ImageView ivScan;
    private TextView tvRecognizeName;
    private TextView tvRecognizeHelp;

    private ImageView ivWhether;
    private TextView tvWhether;
    private TextView tvWhetherDesc;

    private Banner banner;

    private RecognizePresenter presenter;
    /**
     * Paired by index with starDimen; showStar reads starDimen[i] for starList entry i, so both
     * must hold the same number of entries (seven here).
     */
    private List<ImageView> starList = new ArrayList<>();
    /**
     * Target circleRadius per star, in order star 01 to 07; initInit replaces it with smaller
     * values on the D8 model.
     */
    private int[] starDimen = {138, 151, 204, 231, 198, 158, 145};

    /**
     * True while the scan animation runs, so repeated startScan calls don't restart it; only
     * stopScan clears it.
     */
    private boolean animating = false;
    /**
     * Set by showRecognizing so the recognizing animation starts once per attempt; reset by the
     * success, fail and no-face callbacks.
     */
    private boolean isRecognizing ;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recognize_ad;
    }


    @Override
    public void init() {
        surfaceView = findViewById(R.id.surface);
        ivRecognizing = findViewById(R.id.iv_recognizing);
        ivRecognizeStatus = findViewById(R.id.iv_recognize_status);
        ivGreenland = findViewById(R.id.iv_recognize_greenland);
        ivScan = findViewById(R.id.iv_scan);
        tvRecognizeName = findViewById(R.id.tv_recognize_name);
        tvRecognizeHelp = findViewById(R.id.tv_recognize_status_help);
        initStar();
        ivWhether = findViewById(R.id.iv_whether);
        tvWhether = findViewById(R.id.tv_whether);
        tvWhetherDesc = findViewById(R.id.tv_whether_desc);
        banner = findViewById(R.id.banner);

        // Must exist before onResume, which calls presenter.init() and registerReceiver(), and
        // before any EventBus handler that refreshes config.
        presenter = new RecognizePresenter(this, this, surfaceView);

        // A null cached bean makes showWhether return early, leaving the weather views as laid
        // out.
        showWhether((WhetherInfo) SpUtils.getBean("whether"));
        initAd();
    }

    private void initAd() {
        // The query runs on the io scheduler and the result is delivered on the main thread, where
        // the banner can be updated and finish() called.
        Observable.create((ObservableEmitter<ArrayList<Advertisement>> emitter) ->
                emitter.onNext(DatabaseImpl.getInstance().queryTodayAd()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Advertisement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<Advertisement> advertisements) {
                        // A null and an empty list both take the fallback branch.
                        if (advertisements != null && advertisements.size() > 0) {
                            String s = advertisements.toString();
                            LogUtil.i(RecognizeAdActivity.class,"今日广告："+s);
                            //加载广告信息
                            banner.setData(advertisements);
                        } else {
                            // Records in the shared Constants flag that there are no ads before
                            // this screen is left.
                            Constants.adExist = false;
                            finish();
                            gotoRecognize();
                            LogUtil.i(RecognizeAdActivity.class,"今日广告数量： 0");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initStar() {
        ImageView    star1 = findViewById(R.id.iv_star_01);
        ImageView    star2= findViewById(R.id.iv_star_02);
        ImageView    star3 = findViewById(R.id.iv_star_03);
        ImageView    star4 = findViewById(R.id.iv_star_04);
        ImageView    star5 = findViewById(R.id.iv_star_05);
        ImageView    star6 = findViewById(R.id.iv_star_06);
        ImageView    star7 = findViewById(R.id.iv_star_07);

        starList.add(star1);
        starList.add(star2);
        starList.add(star3);
        starList.add(star4);
        starList.add(star5);
        starList.add(star6);
        starList.add(star7);

        // On the D8 model the stars use smaller radii, e.g. star 04 grows to 190 instead of 231.
        if (DeviceUtils.getInstance().getDeviceModel()== DeviceEnum.D8){
            starDimen = new int[]{118, 141, 170, 190, 178, 148, 120};
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Resets the ConstraintLayout circle radius to 0 and shows the view, then animates the radius
     * from 0 to viewRadius over 200 ms with deceleration, so the star moves outward from its
     * circle-constraint centre.
     */
    private void starAnimation(ImageView imageView, int viewRadius){
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.circleRadius = 0;
        imageView.setLayoutParams(layoutParams);
        imageView.setVisibility(View.VISIBLE);

        ValueAnimator radiusAnimator = ValueAnimator.ofInt(0, viewRadius);
        radiusAnimator.setStartDelay(0);
        radiusAnimator.setDuration(200);
        radiusAnimator.setInterpolator(new DecelerateInterpolator());
        radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer animatedValue = (Integer) animation.getAnimatedValue();
                // Layout params are re-read and set again each frame so the view is laid out with
                // the new radius.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.circleRadius = animatedValue;
                imageView.setLayoutParams(layoutParams);
            }
        });
        radiusAnimator.start();
    }

    private void showStar(){
        // Starts all seven animations together; each moves its star outward to its own radius from
        // starDimen.
        for (int i=0 ;i<starList.size() ;i++){
            starAnimation(starList.get(i), this.starDimen[i]);
        }
    }

    private void hideStar(){
        for (int i=0 ;i<starList.size() ;i++){
            starList.get(i).setVisibility(View.GONE);
        }
    }

    private void startScan() {

        // The animation is loaded on every call but started only when no scan is already running.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scanning_translate);
        if (!animating) {
            animating = true;
            ivScan.setBackgroundResource(R.drawable.blue_scanning);
            ivScan.startAnimation(animation);
        }

    }

    /**
     * Restores the static scan cover after clearing the running animation.
     */
    private void stopScan() {
        animating = false;
        ivScan.clearAnimation();
        ivScan.setBackgroundResource(R.drawable.scan_cover);
    }

    private void showRecognizing() {

        // Repeated calls while a recognition is in progress leave the running frame animation
        // alone.
        if (!isRecognizing){
            ivRecognizing.setVisibility(View.VISIBLE);
            isRecognizing = true;
            AnimationDrawable recognizeDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.rec_recognizing);
            ivRecognizing.setImageDrawable(recognizeDrawable);
            recognizeDrawable.start();
        }
    }

    /**
     * Plays the success frame animation, shows the ground image and the deer animation, then fans
     * out the stars.
     */
    private void showRecognizeSuccess() {

        ivRecognizing.setVisibility(View.VISIBLE);
        AnimationDrawable successDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.rec_recognize_success);
        ivRecognizing.setImageDrawable(successDrawable);
        successDrawable.start();

        ivGreenland.setVisibility(View.VISIBLE);

        ivRecognizeStatus.setVisibility(View.VISIBLE);
        AnimationDrawable deerDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.rec_deer);
        ivRecognizeStatus.setImageDrawable(deerDrawable);
        deerDrawable.start();

        showStar();
    }

    /**
     * Same layout as success but with a static crying image and no stars; recognizeFail hides
     * them.
     */
    private void showRecognizeFail() {

        ivRecognizing.setVisibility(View.VISIBLE);
        AnimationDrawable failDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.rec_recognize_fail);
        ivRecognizing.setImageDrawable(failDrawable);
        failDrawable.start();

        ivGreenland.setVisibility(View.VISIBLE);

        ivRecognizeStatus.setVisibility(View.VISIBLE);
        ivRecognizeStatus.setImageResource(R.mipmap.deer_cry);
    }


    /**
     * The presenter is initialised on every resume, matching release() in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.init();
        presenter.registerReceiver();

        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // The presenter is set up and its receiver registered in onResume(), and both are torn
        // down here in onPause().
        presenter.unregisterReceiver();
        presenter.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returning true consumes the long press, so no ordinary click follows it.
     */
    @OnLongClick(R.id.tc_hour)
    public boolean onClickSettingBtn() {
        startActivity(new Intent(this, PwdActivity.class));
        finish();
        return true;
    }

    @OnClick(R.id.iv_whether)
    public void onClickQueryWhether() {
        UploadDataUtils.getInstance().queryWhether();
    }

    /**
     * Leaves for HomeActivity with a custom transition when the camera cannot be opened.
     */
    @Override
    public void openCameraError() {
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.out,R.anim.in);
        finish();
    }

    @Override
    public void backToScreenSaver() {

    }

    @Override
    public void reBackRecognize() {

    }

    @Override
    public void noGpioResponse() {

    }

    /**
     * Stops scanning, shows the success animations and prints the student name and help text in
     * yellow.
     */
    @Override
    public void recognizeSuccess(String studentName, String recognizeImagePath, String studentCode) {
        stopScan();
        showRecognizeSuccess();
        tvRecognizeName.setVisibility(View.VISIBLE);
        tvRecognizeName.setText(studentName);
        tvRecognizeName.setTextColor(getResources().getColor(R.color.yellow));
        tvRecognizeHelp.setVisibility(View.VISIBLE);
        tvRecognizeHelp.setText(R.string.recognize_success_help);
        tvRecognizeHelp.setTextColor(getResources().getColor(R.color.yellow));

        // Clearing the flag lets the next detected face start the recognizing animation again.
        isRecognizing = false;
    }

    /**
     * Stars are hidden here because a success may have shown them just before.
     */
    @Override
    public void recognizeFail() {
        stopScan();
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
     * Goes back to the idle state: scan running, every result view hidden.
     */
    @Override
    public void recognizeNoFace() {
        startScan();
        ivRecognizing.setVisibility(View.GONE);
        hideStar();
        ivRecognizeStatus.setVisibility(View.GONE);
        ivGreenland.setVisibility(View.GONE);
        tvRecognizeName.setVisibility(View.GONE);
        tvRecognizeHelp.setVisibility(View.GONE);

        isRecognizing = false;
    }

    /**
     * isRecognizing is not reset here, so repeated face reports keep one recognizing animation
     * running until a result arrives.
     */
    @Override
    public void recognizeHasFace() {
        startScan();
        showRecognizing();
        hideStar();
        ivRecognizeStatus.setVisibility(View.GONE);
        ivGreenland.setVisibility(View.GONE);
        tvRecognizeName.setVisibility(View.GONE);
        tvRecognizeHelp.setVisibility(View.GONE);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showWhether(WhetherInfo whether) {

        // Also reached directly from init() with the cached bean, which may be null.
        if (null == whether)
            return;

        // Any exception from mapping the code or reading fields is logged and swallowed, so bad
        // weather data doesn't break main-thread delivery.
        try {
            ivWhether.setImageResource(WhetherUtils.getWeatherImgIdByType(whether.getWeather_day_code()));
            // E.g. minimum 12 and maximum 20 give "12~20℃".
            String tempStr = whether.getTmp_min() + "~" + whether.getTmp_max() + "℃";
            tvWhether.setText(tempStr);
            tvWhetherDesc.setText(whether.getWeather_day());
            String status = whether.getWeather_day();
            LogUtil.i(RecognizeAdActivity.class,"更新天气信息---温度："+tempStr+" 状态："+status);
        }catch (Exception e){
            String err = e.toString();
            LogUtil.i(RecognizeAdActivity.class,"显示天气异常："+err);
            e.printStackTrace();
        }
    }

    /**
     * The SchoolConfig payload is not read; the presenter reloads the configuration itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void speckEngineChange(SchoolConfig schoolConfig) {
        presenter.refreshSchoolConfig();
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void padConfigChange(PadConfigChange change){
        presenter.refreshPadConfig();
    }

    /**
     * Only a disconnected state acts, sending the user to AuthActivity; connected events are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnected(ConnectState connectState) {
        if (!connectState.getConnected()){
            startActivity(new Intent(this, AuthActivity.class));
            finish();
        }
    }

    /**
     * A non-empty list replaces the banner content; an empty or null list leaves the screen as
     * initAd does, without setting Constants.adExist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdChange(List<Advertisement> adList) {
        if (adList != null && adList.size() > 0) {
            banner.setData(adList);
        } else {
            finish();
            gotoRecognize();
        }
    }

    /**
     * Any download response switches to DownLoadActivity and closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downLoadFaceFeature(DownLoadResponse downLoadResponse) {
        startActivity(new Intent(this, DownLoadActivity.class));
        finish();
    }

}
