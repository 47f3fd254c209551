/*
 * Runs a classroom display screen: a pager of information fragments that turns by itself, a clock
 * label refreshed every second, weather looked up from the device location, and a face-recognition
 * overlay whose visibility follows configured daily time windows and event-bus messages. init
 * builds everything in order: a one-shot clock-drift check, a one-second timer feeding
 * TimerHandler, initData for the binding, view model, pager and observers, the presenter, the
 * location client, and finally the face-window schedule. The presenter reports recognition
 * outcomes through the RecognizeView callbacks, which switch the scan animation, status drawables
 * and name text, and hideRunnable on animHandler resets the overlay after a delay. Event-bus
 * subscribers open other activities or refresh configuration, and onDestroy nulls the handlers and
 * timers, so the paths that post to them check for null first.
 */
package com.dormenix.classface.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dormenix.classface.R;
import com.dormenix.classface.adapter.BaseFragmentPagerAdapter;
import com.dormenix.classface.bean.WeatherInfo;
import com.dormenix.classface.databinding.ActivityMainBinding;
import com.dormenix.classface.entity.ConnectState;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.entity.DownLoadResponse;
import com.dormenix.classface.entity.PadConfigChange;
import com.dormenix.classface.entity.RecognizeResponsePost;
import com.dormenix.classface.model.MainModel;
import com.dormenix.classface.mqtt.response.SchoolConfig;
import com.dormenix.classface.service.FaceRecognitionReceiver;
import com.dormenix.classface.mqtt.response.WhetherInfo;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.activity.fragments.AttendanceFragment;
import com.dormenix.classface.ui.activity.fragments.ClassBlogFragment;
import com.dormenix.classface.ui.activity.fragments.NoticeFragment;
import com.dormenix.classface.ui.activity.fragments.TeacherFragment;
import com.dormenix.classface.ui.activity.presenter.RecognizePresenter;
import com.dormenix.classface.ui.activity.view.RecognizeView;
import com.dormenix.classface.ui.widget.DialogUitls;
import com.dormenix.classface.utils.AlarmUtils;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.classface.viewModel.MainViewModel;
import com.dormenix.edus.base.utils.DateUtils;
import com.dormenix.edus.base.utils.NetUtils;
import com.dormenix.edus.base.utils.WhetherUtils;
import com.dormenix.edus.device.DeviceUtils;
import com.dormenix.edus.device.entity.DeviceEnum;
import com.dormenix.parameter.util.LogUtil;
import com.dormenix.update.ApkUpdateManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements RecognizeView so the presenter can drive the recognition overlay through the
 * callbacks further down.
 */
public class MainActivity extends BaseActivity implements RecognizeView {
    protected ActivityMainBinding binding;
    protected MainViewModel viewModel;
    private RecognizePresenter presenter;
    /**
     * Checked before each reschedule of the pager message, so the auto-advance loop continues only
     * while it stays true.
     */
    private boolean isRunning = true;

    /**
     * Minimum time in milliseconds a page stays on screen, measured from pageTime.
     */
    private final int PLAY_TIME = Constants.PLAY_TIME; //分屏刷新时间
    /**
     * Poll interval of the pager loop; a page turns within about 500 ms after PLAY_TIME has
     * passed, for example between 10000 and 10500 ms if PLAY_TIME were 10000.
     */
    private final int SEND_TIME = 500;

    public LocationClient mLocationClient = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void init() {
        // One-shot check of local clock drift; its result is delivered to timeHandler, which
        // already exists because field initializers run before init.
        timeThread = new TimeThread();
        timeThread.start();
        // Created before the timer starts because MyTimerTask posts to it; the task also skips
        // posting while it is null.
        timerHandler = new TimerHandler(this);
        timer = new Timer();
        timerTask = new MyTimerTask();
        // No initial delay and a 1000 ms period, so the clock label is filled immediately and then
        // refreshed each second from the Timer thread through TimerHandler.
        timer.schedule(timerTask, 0, 1000);
        // Must run before the presenter and the location listener, since it creates binding and
        // viewModel, which both of them use.
        initData();
        presenter = new RecognizePresenter(this, MainActivity.this, binding.surface);
        // Star views are collected only when face recognition is enabled; otherwise starList stays
        // empty and showStar and hideStar do nothing.
        if (Constants.FACE_OFF) {
            initStar();
        }
        //定位
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // Address lookup is needed for getProvince, getCity and getDistrict to be filled in the
        // callback.
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                String country = location.getAddrStr();
                String showPro = location.getProvince();
                String city = location.getCity(); //市
                String district = location.getDistrict();
                String street = location.getTown();
                Log.d("mLocationClient", country + " , " + city + "  , " + showPro + "  ," + district);
                // Without a district no weather request is made and the city label keeps its
                // previous value.
                if (StringUtils.isEmpty(district)){return;}
                viewModel.cityName.set(city);
                // The label shows the city but the weather is queried by district; the answer
                // arrives through weatherLiveData, observed in initViewObservable.
                viewModel.getWeather(district);
            }


        });
        mLocationClient.start();
        // The overlay starts hidden; checkConfigService then shows it again if the current time is
        // already inside a face window.
        binding.ivShow.setVisibility(View.GONE);
        backToScreenSaver();
        checkConfigService();
        ApkUpdateManager.checkUpdate4App(this, "YOUR_APP_ID", "2.3", DeviceUtils.getSerialNumber(), "class_gate", false);
    }
    /**
     * 获取网络时间的子线程
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = 1;
            if (NetUtils.isNetworkConnected(MainActivity.this)) {
                // Falls back to the local clock when offline, which makes the computed difference
                // close to zero and suppresses the dialog.
                msg.obj = DateUtils.getCurrentNetworkTimestamp();
            } else {
                msg.obj = System.currentTimeMillis();
            }
            sendTime(msg);
        }
    }

    /** Hands a time reading to timeHandler, or drops it once onDestroy has cleared the handler. */
    private void sendTime(Message msg) {
        // Reads the field into a local once so the null check and the send use the same reference
        // even if onDestroy clears the field meanwhile.
        Handler handler = timeHandler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code, including return from the date settings screen opened with
        // request code 0, to measure the drift again.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The network timestamp is fetched off the main thread; the result is handed to the
            // main-thread timeHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long time = NetUtils.isNetworkConnected(MainActivity.this) ?
                            DateUtils.getCurrentNetworkTimestamp() : System.currentTimeMillis();
                    Message message = new Message();
                    message.obj = time;
                    // what = 2 only refreshes TIME_DIFFERENCE and never reopens the drift dialog.
                    message.what = 2;
                    sendTime(message);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //根据当前时间的网络时间与 System.currentTimeMills()时间的差值，判断本地是否有偏差
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // obj holds a boxed long from either sender, so it is read back through its string
            // form.
            long netTime = Long.parseLong(msg.obj.toString());
            long timeNow = System.currentTimeMillis();
            // Shared offset other code can add to the local clock; for example network 1000600000
            // and local 1000000000 give 600000 ms, ten minutes.
            com.dormenix.edus.base.entity.Constants.TIME_DIFFERENCE = netTime - timeNow;
            // Equals netTime, since timeNow plus (netTime minus timeNow) cancels out; it is only
            // used for the log line.
            long time = timeNow + com.dormenix.edus.base.entity.Constants.
                    TIME_DIFFERENCE;
            String s = DateUtils.parseTime(time);
            // The threshold is 300000 ms; with the 600000 ms example above, a startup check opens
            // the dialog, while a what = 2 recheck never does.
            if (msg.what == 1 && Math.abs(com.dormenix.edus.base.entity.Constants.TIME_DIFFERENCE) >= 5 * 60 * 1000) {
                //判断本地时间与网络时间的差值是否超出5分钟
                DialogUitls.showAlertDialog(MainActivity.this, true, new DialogUitls.AlertDialogBtnClickListener() {
                    @Override
                    public void clickSet() {
                        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                        intent.putExtra("extra_prefs_show_button_bar", true);
                        intent.putExtra("extra_prefs_set_next_text", "完成");
                        intent.putExtra("extra_prefs_set_back_text", "返回");
                        // Request code 0 brings control back to onActivityResult, which measures
                        // the drift again.
                        startActivityForResult(intent, 0);//跳转到时间自动调整界面
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
            }
            Log.d("获取时间差", "local = " + timeNow + " , network = " + netTime + " , 本地时间 = " + DateUtils.parseTime(timeNow)
                    + " , 网络时间 = " + s);
        }
    };

    private void initStar() {
        // Insertion order must match starDimen, because showStar pairs starList.get(i) with
        // starDimen[i].
        starList.add(binding.ivStar01);
        starList.add(binding.ivStar02);
        starList.add(binding.ivStar03);
        starList.add(binding.ivStar04);
        starList.add(binding.ivStar05);
        starList.add(binding.ivStar06);
        starList.add(binding.ivStar07);
        if (DeviceUtils.getInstance().getDeviceModel() == DeviceEnum.D8) {
            // D8 devices get smaller fly-out radii; the array keeps seven entries, one per star
            // view.
            starDimen = new int[]{190, 210, 260, 270, 270, 230, 220};
        }
    }

    /**
     * Time of the last page change or user scroll; the pager loop turns a page only after
     * PLAY_TIME has passed since this value.
     */
    long pageTime;

    public void initData() {
        initViewDataBinding();
        pageTime = System.currentTimeMillis();
        // WEB_VALUE lists page ids 1 to 4 separated by commas and sets both which pages appear and
        // in what order.
        if (!StringUtils.isEmpty(Constants.WEB_VALUE)) {
            SparseArray<Fragment> fragmentSparseArray = new SparseArray<>();
            fragmentSparseArray.put(1, new NoticeFragment());
            fragmentSparseArray.put(2, new TeacherFragment());
            fragmentSparseArray.put(3, new AttendanceFragment());
            fragmentSparseArray.put(4, new ClassBlogFragment());
            String[] weatherArray = Constants.WEB_VALUE.split(",");
            for (int i = 0; i < weatherArray.length; i++) {
                // Integer.parseInt throws on any entry that is not a plain integer, including ones
                // with spaces such as " 2".
                int index = Integer.parseInt(weatherArray[i]);
                Fragment fragment = fragmentSparseArray.get(index);
                if (fragment != null) {
                    fragments.add(fragment);
                    // Removing the used id makes duplicates skip; for example "3,1,3,9" yields
                    // Attendance then Notice, the second 3 is ignored and 9 has no fragment.
                    fragmentSparseArray.remove(index);
                }
            }
        } else {
            // Without WEB_VALUE, all four pages are shown in the default order.
            fragments.add(new NoticeFragment());
            fragments.add(new TeacherFragment());
            fragments.add(new AttendanceFragment());
            fragments.add(new ClassBlogFragment());
        }
        BaseFragmentPagerAdapter pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int currentPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("viewPager", "onPageScrollStateChanged");
                // Any scroll state change, including a manual swipe, restarts the page timer so
                // the new page gets a full PLAY_TIME.
                pageTime = System.currentTimeMillis();
            }
        });
        if (isRunning) {
            // Starts the polling loop in handler, which then keeps rescheduling itself.
            handler.sendEmptyMessageDelayed(0, SEND_TIME);
        }
        viewModel.longClickEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // A long click leaves this screen for the password screen and finishes this
                // activity.
                Intent intent = new Intent(MainActivity.this, PwdActivity.class);
                startActivity(intent);
                finish();
            }
        });
        viewModel.showClickEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                refreshRecognitioin(aBoolean);
            }
        });

        initViewObservable();
    }

    List<Fragment> fragments = new ArrayList<>();

    /**
     * Polling loop: runs every SEND_TIME ms and turns the page only once PLAY_TIME has elapsed
     * since pageTime.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (System.currentTimeMillis() - pageTime >= PLAY_TIME) {
                pageTime = System.currentTimeMillis();
                int nextItem = binding.viewPager.getCurrentItem() + 1;
                Log.d("viewpager", (System.currentTimeMillis() / 1000) + " , next= " + (pageTime / 1000));
                // Wraps to the first page; with four fragments, page index 3 gives 4, which equals
                // the size and becomes 0.
                if (nextItem == fragments.size()) {
                    nextItem = 0;
                }
                boolean smoothScroll = false;
                binding.viewPager.setCurrentItem(nextItem, smoothScroll);
            }
            // onDestroy sets handler to null, which ends the loop here.
            if (isRunning && handler != null) {
                handler.sendEmptyMessageDelayed(0, SEND_TIME);
            }
        }
    };

    /**
     * Last requested overlay state, read by reBackRecognize to decide whether to restore the
     * overlay.
     */
    boolean isShowFace = true;

    private void refreshRecognitioin(boolean show) {
        isShowFace = show;
        if (show) {
            binding.faceContent.setVisibility(View.VISIBLE);
            binding.surface.setVisibility(View.VISIBLE);
            // Turns ivShow differently by orientation: rotation 270 versus 90 in landscape,
            // vertical flip with scaleY -1 versus 1 in portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                binding.ivShow.setRotation(270);
            } else {
                binding.ivShow.setScaleY(-1);
            }
        } else {
            // Hiding also stops the scan animation through backToScreenSaver.
            backToScreenSaver();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                binding.ivShow.setRotation(90);
            } else {
                binding.ivShow.setScaleY(1);
            }
        }
    }

    /**
     * 检测人脸识别开启与关闭
     */
    private void checkConfigService() {
        if (Constants.FACE_OFF) { //检测人脸的开启与关闭
            Log.d("FACE_RECOGNITION", "开启检测人脸识别服务 ：" + Constants.TIME_QUANTUM);
            // Each TIME_QUANTUM entry is "start-end" in HH:mm; window i gets its own open and
            // close actions with suffix i + 1, for example open1 and close1 for the first window.
            String[] timeArr = Constants.TIME_QUANTUM.split(",");
            faceFilter = new IntentFilter();
            for (int i = 0; i < timeArr.length; i++) {
                String openAction = "action.face.recognition.open" + (i + 1);
                String closeAction = "action.face.recognition.close" + (i + 1);
                faceFilter.addAction(openAction);
                faceFilter.addAction(closeAction);
                String time = timeArr[i];
                String[] splitTime = time.split("-");
                String startTime = splitTime[0];
                // An entry without "-" makes splitTime[1] throw ArrayIndexOutOfBoundsException.
                String endTime = splitTime[1];
                String currentTime = DateUtils.getStringDate("HH:mm");
                int currentMinute = DateUtils.getMinute(currentTime);
                int startMinute = DateUtils.getMinute(startTime);
                int closeMinute = DateUtils.getMinute(endTime);
                // A start already reached shows the overlay now; a start still ahead becomes an
                // alarm delivering openAction.
                if (startMinute <= currentMinute) { //开启
                    binding.ivShow.setVisibility(View.VISIBLE);
                    refreshRecognitioin(true);
                } else {
                    AlarmUtils.getInstance().startReceiverJob(AlarmUtils.getInstance().getScheduleTime(startTime), openAction);
                }
                // Windows are handled in order and later ones override earlier visibility; with
                // "08:00-09:00,14:00-15:00" at 14:30 the overlay ends up shown and only close2 is
                // scheduled.
                if (closeMinute <= currentMinute) { //结束
                    binding.ivShow.setVisibility(View.GONE);
                    refreshRecognitioin(false);
                } else {
                    AlarmUtils.getInstance().startReceiverJob(AlarmUtils.getInstance().getScheduleTime(endTime), closeAction);
                }
            }
            if (Build.VERSION.SDK_INT >= 33) {
                // On API 33 and later the receiver must declare an export flag; here it is not
                // exported to other apps.
                registerReceiver(faceReceiver, faceFilter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(faceReceiver, faceFilter);
            }
        }
    }

    /**
     * Non-null only when the receiver was registered, which onDestroy uses to decide whether to
     * unregister it.
     */
    private IntentFilter faceFilter;
    private final FaceRecognitionReceiver faceReceiver = new FaceRecognitionReceiver();

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void setFaceRecognition(RecognizeResponsePost faceRecognition) {
        Log.d("FACE_RECOGNITION", "mainActivity = " + faceRecognition.getType());
        // Type 1 shows the overlay and type 0 hides it; any other type is ignored.
        if (faceRecognition.getType() == 1) {
            binding.ivShow.setVisibility(View.VISIBLE);
            refreshRecognitioin(true);
        } else if (faceRecognition.getType() == 0) {
            binding.ivShow.setVisibility(View.GONE);
            refreshRecognitioin(false);
        }
    }

    private void initViewDataBinding() {
        // Creates the binding and sets the content view in one step; every later binding access
        // depends on this call.
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        viewModel = new MainViewModel(getApplication(), new MainModel());
        // 3: data binding variable id of the view model
        binding.setVariable(3, viewModel);
        binding.setLifecycleOwner(this);
        // Registered as a lifecycle observer so the view model receives this activity's lifecycle
        // events.
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    public void initViewObservable() {
        viewModel.weatherLiveData.observe(this, new Observer<WeatherInfo>() {
            @Override
            public void onChanged(WeatherInfo weatherInfo) {
                if (weatherInfo != null) {
                    // Only the first forecast entry is shown.
                    List<WeatherInfo.Forecast> forecasts = weatherInfo.data.forecast;
                    if (forecasts != null && forecasts.size() > 0) {
                        String high = forecasts.get(0).high;
                        String low = forecasts.get(0).low;
                        // Drops the first two characters of the high and low strings, so a value
                        // shorter than two characters makes substring throw.
                        String highTemp = high.substring(2).trim();
                        String lowTemp = low.substring(2).trim();
                        viewModel.weather.set(highTemp + "/" + lowTemp);
                        // The icon resource is chosen from the forecast type text by WhetherUtils.
                        int integer = WhetherUtils.getWeatherIcon(forecasts.get(0).type);
                        binding.ivWeather.setImageResource(integer);
                    }
                }
            }
        });
    }

    /**
     * ConstraintLayout circle radii in pixels, one per star; index i belongs to starList.get(i).
     */
    private int[] starDimen = {210, 230, 310, 350, 300, 240, 220};

    private void starAnimation(ImageView image, int radius) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();
        // Resetting the radius to 0 first makes each star start at its circle center on every
        // replay.
        layoutParams.circleRadius = 0;
        image.setLayoutParams(layoutParams);
        image.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, radius);
        valueAnimator.setStartDelay(0L);
        valueAnimator.setDuration(200L);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        // Each animation frame writes the new radius back into the layout params, which triggers a
        // relayout of the star.
        valueAnimator.addUpdateListener(animation -> {
            int rotation = ((Integer) animation.getAnimatedValue()).intValue();
            ConstraintLayout.LayoutParams layoutParam = (ConstraintLayout.LayoutParams) image.getLayoutParams();
            layoutParam.circleRadius = rotation;
            image.setLayoutParams(layoutParam);
        });
        valueAnimator.start();
    }

    private List<ImageView> starList = new ArrayList<>();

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

    /**
     * True while the recognizing animation runs; it keeps showRecognizing from restarting it and
     * keeps hideRunnable from clearing the overlay.
     */
    private boolean isRecognizing;

    private void showRecognizing() {
        if (!isRecognizing) {
            // hideAnim cancels a pending hide and resets the overlay; it sets isRecognizing to
            // false, which the next lines set back to true.
            hideAnim();
            binding.ivRecognizing.setVisibility(View.VISIBLE);
            isRecognizing = true;
            Drawable drawable = getResources().getDrawable(R.drawable.rec_recognizing);
            binding.ivRecognizing.setImageDrawable(drawable);
            // The cast requires the drawable resource to be an animation list.
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.start();
        }
    }

    private void showRecognizeSuccess() {
        binding.ivRecognizing.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.rec_recognize_success);
        binding.ivRecognizing.setImageDrawable(drawable);
        AnimationDrawable anim = (AnimationDrawable) drawable;
        anim.start();
    }

    private void showPhotoOrAnim(String url) {
        // Without a face photo the deer animation and stars are shown; otherwise the photo is
        // loaded with 20 px rounded corners.
        if (TextUtils.isEmpty(url)) {
            binding.ivRecognizeGreenland.setVisibility(View.VISIBLE);
            binding.ivRecognizeStatus.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.rec_deer);
            binding.ivRecognizeStatus.setImageDrawable(drawable);
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.start();
            showStar();
        } else {
            binding.ivPhoto.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(url)
                    .apply(new RequestOptions().transform(new RoundedCorners(20)))
                    .into(binding.ivPhoto);
        }
        // The overlay is cleared 1500 ms later unless a new recognition has started by then.
        animHandler.postDelayed(hideRunnable, 1500);
    }

    private void showRecognizeFail() {
        binding.ivRecognizing.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.rec_recognize_fail);
        binding.ivRecognizing.setImageDrawable(drawable);
        AnimationDrawable anim = (AnimationDrawable) drawable;
        anim.start();
        binding.ivRecognizeGreenland.setVisibility(View.VISIBLE);
        binding.ivRecognizeStatus.setVisibility(View.VISIBLE);
        binding.ivRecognizeStatus.setImageResource(R.mipmap.deer_cry);
        // Failure keeps its result on screen longer, 2000 ms, before hideRunnable clears it.
        animHandler.postDelayed(hideRunnable, 2000);
    }

    /**
     * Set while the scan animation runs, so repeated callbacks do not restart it from the
     * beginning.
     */
    private boolean animating = false;

    private void startScan() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scanning_translate);
        if (!animating) {
            animating = true;
            // Theme "2" picks the orange scan background, "3" the green one, and any other value
            // the default.
            if (Constants.THEME.equals("2")) {
                binding.ivScan.setBackgroundResource(R.drawable.bg_scanning_orange);
            } else if (Constants.THEME.equals("3")) {
                binding.ivScan.setBackgroundResource(R.drawable.bg_scanning_green);
            } else {
                binding.ivScan.setBackgroundResource(R.drawable.bg_scanning);
            }
            binding.ivScan.startAnimation(animation);
        }

    }

    private void stopScan() {
        animating = false;
        binding.ivScan.clearAnimation();
        // Swaps the moving scan bar for the static cover image.
        binding.ivScan.setBackgroundResource(R.drawable.scan_cover);
    }

    @Override
    public void openCameraError() {
        // Without a camera this screen is replaced by HomeActivity.
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.out, R.anim.in);
        finish();
    }

    @Override
    public void recognizeSuccess(String name, String msg, String studentFacePath) {
        stopScan();
        showRecognizeSuccess();
        showPhotoOrAnim(studentFacePath);
        binding.tvRecognizeName.setVisibility(View.VISIBLE);
        binding.tvRecognizeName.setText(name);
        binding.tvRecognizeName.setTextColor(getResources().getColor(R.color.yellow));
        binding.tvRecognizeStatusHelp.setVisibility(View.VISIBLE);
        binding.tvRecognizeStatusHelp.setText(R.string.recognize_success_help);
        binding.tvRecognizeStatusHelp.setTextColor(getResources().getColor(R.color.yellow));
        // Cleared so the hideRunnable posted by showPhotoOrAnim is allowed to reset the overlay.
        isRecognizing = false;
    }

    @Override
    public void recognizeFail() {
        stopScan();
        showRecognizeFail();
        hideStar();
        binding.tvRecognizeName.setVisibility(View.VISIBLE);
        binding.tvRecognizeName.setText(R.string.sorry);
        binding.tvRecognizeName.setTextColor(getResources().getColor(R.color.yellow));
        binding.tvRecognizeStatusHelp.setVisibility(View.VISIBLE);
        binding.tvRecognizeStatusHelp.setText(R.string.recognize_fail_help);
        binding.tvRecognizeStatusHelp.setTextColor(getResources().getColor(R.color.yellow));
        isRecognizing = false;
    }

    @Override
    public void recognizeNoFace() {
        // No face resets the result views but keeps the scan animation running.
        startScan();
        binding.ivRecognizing.setVisibility(View.GONE);
        hideStar();
        binding.ivRecognizeStatus.setVisibility(View.GONE);
        binding.ivRecognizeGreenland.setVisibility(View.GONE);
        binding.tvRecognizeName.setVisibility(View.GONE);
        binding.tvRecognizeStatusHelp.setVisibility(View.GONE);
        isRecognizing = false;
    }

    @Override
    public void recognizeHasFace() {
        startScan();
        // Starts the recognizing animation only once per attempt, because isRecognizing stays true
        // until a result callback clears it.
        showRecognizing();
        hideStar();
        binding.ivRecognizeStatus.setVisibility(View.GONE);
        binding.ivRecognizeGreenland.setVisibility(View.GONE);
        binding.tvRecognizeName.setVisibility(View.GONE);
        binding.tvRecognizeStatusHelp.setVisibility(View.GONE);
    }

    @Override
    public void noGpioResponse() {
        LogUtil.i(RecognizeActivity.class, "Activity noGpioResponse : 释放相机关闭线程");
        // Only the camera surface is hidden; the rest of the overlay keeps its state.
        binding.surface.setVisibility(View.GONE);
    }

    @Override
    public void backToScreenSaver() {
        binding.faceContent.setVisibility(View.GONE);
        binding.surface.setVisibility(View.GONE);
        stopScan();
    }

    @Override
    public void reBackRecognize() {
        // The overlay comes back only if the last requested state was shown and face recognition
        // is enabled.
        if (isShowFace && Constants.FACE_OFF) {
            binding.ivShow.setVisibility(View.VISIBLE);
            binding.faceContent.setVisibility(View.VISIBLE);
            binding.surface.setVisibility(View.VISIBLE);
        }
    }

    private void hideAnim() {
        // Cancelling first keeps a stale hideRunnable from clearing a newer result later.
        animHandler.removeCallbacks(hideRunnable);
        startScan();
        binding.ivRecognizing.setVisibility(View.GONE);
        hideStar();
        binding.ivRecognizeStatus.setVisibility(View.GONE);
        binding.tvRecognizeName.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps this view's space in the layout.
        binding.ivRecognizeGreenland.setVisibility(View.INVISIBLE);
        binding.tvRecognizeStatusHelp.setVisibility(View.GONE);
        isRecognizing = false;
        binding.ivPhoto.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Constants.FACE_OFF) {
            // The presenter is set up again on each start, after onPause has released it.
            presenter.init();
            presenter.registerReceiver();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run many times, and this guard avoids a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Subscribers for config and face events fire only while the activity is resumed; the
        // presenter is released until onStart runs again.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregisterReceiver();
        // The face receiver was registered only when checkConfigService created faceFilter.
        if (faceFilter != null) {
            unregisterReceiver(faceReceiver);
        }
        presenter.releaseAll();
        presenter = null;
        EventBus.getDefault().unregister(this);
        Messenger.getDefault().unregister(this.viewModel);
        if (viewModel != null) {
            viewModel.removeRxBus();
        }
        if (binding != null) {
            binding.unbind();
        }
        // Location updates stop before the client reference is dropped.
        mLocationClient.stop();
        mLocationClient = null;
        timerTask.cancel();
        timerTask = null;
        // Pending clock messages are removed before the handler is nulled, and MyTimerTask checks
        // for null before posting.
        timerHandler.removeMessages(0);
        timerHandler = null;
        timer.cancel();
        timer = null;
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
        animHandler.removeCallbacks(hideRunnable);
        hideRunnable = null;
        animHandler = null;
        DialogUitls.dismiss();
        timeThread = null;
        // Both drift message kinds are removed, and sendTime drops readings once timeHandler is
        // null.
        timeHandler.removeMessages(1);
        timeHandler.removeMessages(2);
        timeHandler = null;
    }

    TimeThread timeThread;
    MyTimerTask timerTask;
    Timer timer;

    /**
     * Holds the activity weakly and returns early once it has been collected.
     */
    public class TimerHandler extends Handler {
        private WeakReference<MainActivity> reference;

        public TimerHandler(MainActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity mainActivity = reference.get();
            if (mainActivity == null) {
                return;
            }
            // Formats local time, not corrected by TIME_DIFFERENCE.
            String timeStr = DateUtils.getStringDate("yyyy年MM月dd日  HH:mm:ss");
            viewModel.dateTime.set(timeStr);
        }
    }

    TimerHandler timerHandler;//时间更新

    /**
     * Runs on the Timer thread and only signals TimerHandler, which updates the label on the main
     * thread.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (timerHandler != null) {
                timerHandler.sendEmptyMessage(0);
            }
        }
    }

    private TempThread tthread;
    Handler animHandler = new Handler();
    /**
     * Skips the reset when a new recognition started after this was posted.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animHandler.removeCallbacks(hideRunnable);
            if (!isRecognizing) {
                hideAnim();
            }
        }
    };

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void downLoadFaceFeature(DownLoadResponse mqttResponse) {
        // New face data hands the screen to DownLoadActivity and ends this one.
        startActivity(new Intent(MainActivity.this, DownLoadActivity.class));
        finish();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void speckEngineChange(SchoolConfig event) {
        // Refreshes school settings in the presenter, then updates the school name only if a short
        // name is stored.
        presenter.refreshSchoolConfig();
        if (!TextUtils.isEmpty((String) SpUtils.getKey("school_short_name"))) {
            viewModel.schoolName.set((String) SpUtils.getKey("school_short_name"));
        }

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void padConfigChange(PadConfigChange event) {
        // Pad settings changes are handed straight to the presenter.
        presenter.refreshPadConfig();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onConnected(ConnectState state) {
        // A lost connection sends the screen to AuthActivity and finishes this one.
        if (!state.getConnected()) {
            startActivity(new Intent(this, AuthActivity.class));
            finish();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void showWhether(WhetherInfo event) {

    }
}
