/*
 * Runs the device's startup screen. It logs in through the view model and sends the local photo
 * count and today's upload counts to the server to fetch IoT settings. It then checks runtime
 * permissions, hands engine and licence checks to the presenter, and finally opens recognition.
 * LiveData observers take the login result, fetch device info and the school, fill static
 * Constants, store the device record in the database and call initSuccess. If login fails, the
 * stored device record is used instead; otherwise login is retried. The presenter reports failures
 * through AuthView methods, which all share the single popupDialog field.
 */
package com.dormenix.classface.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.databinding.DataBindingUtil;

import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.dormenix.classface.R;
import com.dormenix.classface.bean.DeviceInfo;
import com.dormenix.classface.bean.IotResult;
import com.dormenix.classface.dao.DeviceData;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.databinding.ActivityAuthBinding;
import com.dormenix.classface.entity.ConnectState;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.model.StartModel;
import com.dormenix.classface.service.ApiService;
import com.dormenix.classface.ui.activity.base.BaseActivity;
import com.dormenix.classface.ui.activity.presenter.AuthPresenter;
import com.dormenix.classface.ui.activity.view.AuthView;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.classface.viewModel.StartViewModel;
import com.dormenix.edus.base.utils.DateUtils;
import com.dormenix.edus.base.utils.PopupDialog;
import com.dormenix.edus.base.utils.ProgressDialogUtils;
import com.dormenix.edus.base.utils.SpBaseUtils;
import com.dormenix.edus.base.utils.ToastUtils;
import com.dormenix.edus.mqtt.MqttServer;
import com.dormenix.parameter.util.LogUtil;
import com.dormenix.update.AppConfig;
import com.dormenix.update.retrofit.RetrofitServiceManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.utils.StringUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 身份认证
 *
 */
public class AuthActivity extends BaseActivity implements AuthView, EasyPermissions.PermissionCallbacks {

    protected StartViewModel viewModel;
    protected ActivityAuthBinding binding;
    private PopupDialog popupDialog;
    /**
     * Counts login retries made when login fails and no stored device exists. It is never reset,
     * so over the activity's life at most five extra ajaxLogin calls come from the error observer.
     */
    int retryNum = 0;

    private AuthPresenter presenter;

    /**
     * checkAppPermission requires every one of these before engine init. If any is missing, all
     * are requested and the init-fail dialog is shown.
     */
    private static final String[] APP_PERMISSION = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };


    @Override
    public void init() {


        // When another activity already sits below this one in the task and this start came from
        // the launcher's MAIN entry, this copy finishes at once instead of starting the flow
        // again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        presenter = new AuthPresenter(this, getApplicationContext());

        // The dialog strings are loaded here because showInitFail and onConnected build dialogs
        // from them.
        tips = getResources().getString(R.string.tips);
        retry = getResources().getString(R.string.retry);
        confirm = getResources().getString(R.string.confirm);
        deviceNotRegister = getResources().getString(R.string.device_not_register);

        // Must run before initViewObservable, because the observers attach to viewModel, which
        // initViewDataBinding creates.
        initViewDataBinding();
        initViewObservable();

        Glide.with(this).load(R.mipmap.load).into(binding.ivLoad);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard is needed because onResume runs on every return, and the registration pairs
        // with the unregister in onPause.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each resume starts a fresh login and an IoT config request. The login result ends in
        // initSuccess, and the config result ends in checkAppPermission.
        viewModel.ajaxLogin();

        getIotConfig();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private String deviceNotRegister;
    private String confirm;
    private String tips;
    private String retry;

    @OnLongClick(R.id.img_set)
    public boolean onclickSetting() {
        // Stores "-1" under authCode before opening PwdActivity, and this screen finishes.
        SpUtils.saveKey("authCode", "-1");
        Intent intent = new Intent(this, PwdActivity.class);
        startActivity(intent);
        finish();
        return true;
    }

    /**
     * Every outcome ends in checkAppPermission: success, a server error code, an exception while
     * handling, a network error, or a failure while building the request. The startup chain
     * therefore goes on whatever the config result.
     */
    private void getIotConfig() {

        ToastUtils.showLongToast("获取配置中");
        LogUtil.d(AuthActivity.class, "获取iot配置中");
        JSONObject params = new JSONObject();

        // The window covers the whole current day, 00:00:00 to 23:59:59, and bounds both history
        // counts (isupdate 1 for sent, 0 for failed).
        String dateStr = DateUtils.getNowDate();
        String startDate = dateStr + " 00:00:00";
        String endDate = dateStr + " 23:59:59";
        try {

            params.put("deviceSn", Constants.CLIENT_ID);
            int personCount = DatabaseImpl.getInstance().queryAllPersonByImage().size();
            int successCount = DatabaseImpl.getInstance().queryAllHistoryByIsupdateAndTime(1, startDate, endDate);
            int failCount = DatabaseImpl.getInstance().queryAllHistoryByIsupdateAndTime(0, startDate, endDate);
            params.put("personPhotoCount", personCount);
            params.put("successCount", successCount);
            params.put("failCount", failCount);

            Observable<IotResult> ajax = RetrofitServiceManager.getInstance().create(ApiService.class)
                    .getIotConfig(AppConfig.http_server + "queryDeviceInfo", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString()));
            // Runs the request on the io scheduler and delivers the result on the main thread,
            // because the handlers show toasts and go on to the permission check and dialogs.
            ajax.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<IotResult>() {
                        @Override
                        public void accept(IotResult iotResult) {
                            try {
                                if (iotResult.getResCode() == 1) {
                                    if (iotResult.getResData() != null) {
                                        String ip = iotResult.getResData().getIotAddress();
                                        int newCount = iotResult.getResData().getResetRetryCount();
                                        // The new value is saved right after the old one is read,
                                        // so the next call compares against today's server value.
                                        int localCount = (int) SpUtils.getKey("reset_retry_count");
                                        SpUtils.saveKey("reset_retry_count", newCount);
                                        // A reset runs in two cases. If the server's count changed
                                        // to 0, pending histories get sendCount reset. If the
                                        // count is unchanged and 0, the reset runs only when the
                                        // no-argument history query returns nothing. For example,
                                        // local 2 and new 0 resets; local 0 and new 0 with a
                                        // non-empty list does not.
                                        if (newCount != localCount) {
                                            if (newCount == 0) {
                                                resetHistory();
                                            }
                                        } else {
                                            if (newCount == 0) {
                                                List<History> historyList = DatabaseImpl.getInstance().queryAllHistoryByIsupdate();
                                                if (historyList == null || historyList.size() == 0) {
                                                    resetHistory();
                                                }
                                            }
                                        }
                                        // RETRY_COUNT_MAX is taken from every successful reply.
                                        // iotIp and the log type are saved only when non-empty, so
                                        // a blank reply keeps the earlier values.
                                        Constants.RETRY_COUNT_MAX = iotResult.getResData().getRetryCountMax();
                                        if (!TextUtils.isEmpty(ip)) {
                                            SpUtils.saveKey("iotIp", ip);
                                        }

                                        String logType = iotResult.getResData().getLogType();
                                        if (!TextUtils.isEmpty(logType)) {
                                            SpUtils.saveKey("logTye", logType);
                                        }
                                    }

                                } else {
                                    // On any result code other than 1, the text of the first
                                    // message is shown.
                                    ToastUtils.showLongToast(iotResult.getResMsg().get(0).getMsgText());
                                }
                            } catch (Exception e) {
                                ToastUtils.showLongToast("Exception=" + e.getMessage());
                            }
                            checkAppPermission();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            ToastUtils.showLongToast("throwable=" + throwable.getMessage());
                            checkAppPermission();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            checkAppPermission();
        }

    }

    private void resetHistory() {
        // Zeroes sendCount on every history whose isupdate is 0 and saves each one.
        List<History> historyList = DatabaseImpl.getInstance().queryAllHistoryByIsupdate(0);
        for (int i = 0; i < historyList.size(); i++) {
            History history = historyList.get(i);
            history.sendCount = 0;
            DatabaseImpl.getInstance().updateHistory(history);
        }
    }


    @Override
    public void showProgressDialog(String msg) {
        ProgressDialogUtils.showProgress(this, msg);

    }

    @Override
    public void hideProgressDialog() {
        ProgressDialogUtils.hideProgress();
    }

    @Override
    public void showInitFail(String msg) {
        // Each failure dialog first dismisses the current one, so only one popupDialog is shown at
        // a time. Retry here runs the permission check again.
        dismissDialog();
        popupDialog = PopupDialog.create(AuthActivity.this, tips, msg, retry,
                v -> checkAppPermission(), null, null, false, false, false);
        popupDialog.show();

    }

    @Override
    public void showLicenceFail(String msg) {
        dismissDialog();
        // Retry here runs the presenter's licence check again.
        popupDialog = PopupDialog.create(AuthActivity.this, "提示", msg, "重试",
                v -> presenter.checkLicence(), null, null, false, false, false);
        popupDialog.show();
    }

    @Override
    public void showTemperatureFail(String msg) {
        dismissDialog();
        // Retry here runs the presenter's temperature init again.
        popupDialog = PopupDialog.create(AuthActivity.this, tips, msg, retry,
                v -> presenter.initTemperature(), null, null, false, false, false);
        popupDialog.show();
    }

    @Override
    public void showWIFIFail(String msg) {
        dismissDialog();
        // Offers a licence retry plus a second button that opens the system WiFi settings.
        popupDialog = PopupDialog.create(AuthActivity.this, "提示", msg, "重试",
                v -> presenter.checkLicence(), "WIFI设置", v -> {
                    onClickWifiSettingBtn();

                }, false, false, false);
        popupDialog.show();

    }

    /**
     * WiFi 设置
     */
    private void onClickWifiSettingBtn() {
        //wifi 设置页面
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // These extras ask the settings screen for a button bar with a back label and a blank next
        // label.
        intent.putExtra("extra_prefs_show_button_bar", true);
        intent.putExtra("extra_prefs_set_back_text", "返回");
        intent.putExtra("extra_prefs_set_next_text", "");
        startActivity(intent);
    }

    @Override
    public void initSuccess() {
        // Called from the school observer and from the login-error fallback, and does nothing
        // until loginSuccess is set. It starts MQTT, then acts only when the stored is_online is
        // true: recognition if the face engine is ready, otherwise a licence check. When offline,
        // onConnected can still move things on when a connected event arrives.
        if (Constants.loginSuccess) {
            initMqtt();
            boolean isOnline = (boolean) SpUtils.getKey("is_online");
            if (isOnline) {
                if (Constants.faceInitSuccess) {
                    startRecognize();
                } else {
                    presenter.checkLicence();
                }
            }

        }
    }

    private void initMqtt() {
        // The application context is passed so the shared MqttServer instance holds no reference
        // to this activity.
        MqttServer.Builder builder = new MqttServer.Builder()
                .serverUrl(SpUtils.getMqttServerAddress())
                .context(getApplicationContext());
        MqttServer.getInstance().init(builder);
        MqttServer.getInstance().connect();
        ToastUtils.showLongToast("设备开始连接=" + (String) SpUtils.getKey("iotIp"));
    }

    @AfterPermissionGranted(3)
    private void checkAppPermission() {
        Log.d("获取结果", (String) SpUtils.getKey("iotIp"));
        if (EasyPermissions.hasPermissions(this, APP_PERMISSION)) {
            LogUtil.i(AuthActivity.class, "check app permission success");
            presenter.initEngine();//引擎初始化
        } else {
            LogUtil.i(AuthActivity.class, "check app permission fail");
            EasyPermissions.requestPermissions(this, "所需权限", 1, APP_PERMISSION);
            showInitFail("请授予权限");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtil.d(AuthActivity.class, "onPermissionsGranted");
        // On a grant, engine init starts directly from this callback.
        presenter.initEngine();//引擎初始化
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtil.d(AuthActivity.class, "onPermissionsGranted");
        // The dialog's retry button leads back to checkAppPermission, which requests the
        // permissions again.
        showInitFail("请授予权限");
    }

    /**
     * 设备连接状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnected(ConnectState connectState) {
        // Handled on the main thread. When connected, any dialog is closed, then recognition opens
        // if the engine is ready. Otherwise a licence check starts, unless the presenter's
        // isCheckLicence flag is already set.
        if (connectState.getConnected()) {
            if (popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();
            }
            //已经初始化，直接跳转
            if (Constants.faceInitSuccess) {
                startRecognize();
            } else if (!presenter.isCheckLicence) {
                presenter.checkLicence();
            }
        } else {
            Log.d("设备未注册", "not onConnected");
            // The not-registered dialog appears only when no dialog is showing, so repeated
            // disconnect events do not stack dialogs. Its button handler is empty.
            if (popupDialog == null || !popupDialog.isShowing()) {
                popupDialog = PopupDialog.create(AuthActivity.this, tips, deviceNotRegister, confirm,
                        v -> {
                        }, null, null, false, false, false);
                popupDialog.show();
            }
        }
    }


    @Override
    public void startRecognize() {
        // Guarded by loginSuccess. Finishing after navigation takes this screen out of the back
        // stack.
        if (Constants.loginSuccess) {
            hideProgressDialog();
            gotoRecognize();
            finish();
        }

    }

    public void showNoRegister(String message) {
        // Shown when the device info carries no schoolId, and its button has no handler.
        popupDialog = PopupDialog.create(AuthActivity.this, "提示", message, "确定", null, null, null, false, false, false);
        popupDialog.show();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_auth;
    }

    private void initViewDataBinding() {
        binding = (ActivityAuthBinding) DataBindingUtil.setContentView(this, getLayoutId());
        // The new content replaces the views BaseActivity bound, so img_set's long press is bound
        // again onto it; the one unbinder kept stays the one onDestroy unbinds.
        bind.unbind();
        bind = ButterKnife.bind(this);
        //注入绑定
        viewModel = new StartViewModel(this.getApplication(), new StartModel());
        binding.setVariable(3, viewModel);
        //支持LiveData绑定xml，数据改变，UI自动进行更新
        binding.setLifecycleOwner(this);
        //让ViewModel拥有View的生命周期感应
        getLifecycle().addObserver(viewModel);
        //注入RxLifecycle生命周期
        viewModel.injectLifecycleProvider(this);
    }

    public void initViewObservable() {
        // On login success (code 1), the device SN is saved and queried. If the SN is empty or
        // "unknown", "test01" is queried instead and nothing is saved.
        viewModel.loginLiveData.observe(this, loginInfo -> {
            if (loginInfo.getResCode() == 1) {
                String sn = Constants.CLIENT_ID;
                if (!StringUtils.isEmpty(sn) && !sn.equals("unknown")) {
                    SpUtils.putBean("sn", sn);
                } else {
                    sn = "test01";
                }

                viewModel.queryDeviceInfo(sn);
            }
        });

        viewModel.loginErrorLiveData.observe(this, aBoolean -> {
            // On a login error, the device record stored by a previous successful login is
            // applied, login is marked successful, and the school name saved in SpBaseUtils is
            // used. Without a stored record, login is retried until retryNum reaches 5, and then
            // only a toast is shown.
            DeviceData deviceData = DatabaseImpl.getInstance().queryDevice();
            if (deviceData != null) {
                Log.d("loginErrorLiveData", deviceData.className);
                setConfigData(deviceData);
                Constants.loginSuccess = true;
                Constants.SCHOOL = (String) SpBaseUtils.getKey("school");
                initSuccess();
            } else {
                if (retryNum < 5) {
                    viewModel.ajaxLogin();
                    retryNum++;
                } else {
                    ToastUtils.showLongToast("服务器维护中，请稍后重试");
                }
            }

        });

        viewModel.deviceConfigLiveData.observe(this, deviceInfo -> {
            //请求成功
            Log.d("获取结果", deviceInfo.toString());
            if (deviceInfo != null) {
                DeviceInfo.ResData resData = deviceInfo.getResData();
                // An empty schoolId means the device has not been added. Otherwise the fields are
                // copied into DeviceData, applied to Constants, and stored for the login-error
                // fallback, and then the school is queried, whose observer completes login.
                if (StringUtils.isEmpty(resData.schoolId)) {
                    showNoRegister("您的设备未添加到电子班牌，请添加后重试！");
                } else {
                    DeviceData data = new DeviceData();
                    data.classId = resData.classId;
                    data.backgroundColor = resData.backgroundColor;
                    data.schoolId = resData.schoolId;
                    data.webValue = resData.webValue;
                    data.className = resData.className;
                    data.jumpTime = resData.jumpTime;
                    data.faceOff = resData.faceOff;
                    data.devicePassword = resData.devicePassword;
                    data.timeQuantum = resData.timeQuantum;
                    data.openTime = resData.openTime;
                    setConfigData(data);
                    DatabaseImpl.getInstance().insertDevice(data);
                    viewModel.querySchoolById();
                }

            }
        });
        viewModel.schoolLiveData.observe(this, data -> {
            Log.d("获取结果", data.toString());
            if (data != null) {
                Constants.loginSuccess = true;
                Constants.SCHOOL = data.getResData().name;
                // The school name is saved so that the login-error fallback can restore
                // Constants.SCHOOL.
                SpBaseUtils.saveKey("school", Constants.SCHOOL);
                initSuccess();
            }
        });
        // This event leads to the same place as the settings image's long press, but it does not
        // touch authCode.
        viewModel.longClickEvent.observe(this, aBoolean -> {
            Intent intent = new Intent(AuthActivity.this, PwdActivity.class);
            startActivity(intent);
            finish();
        });

    }


    private void setConfigData(DeviceData data) {
        // Copies the device settings into the static Constants. Text fields overwrite only when
        // non-empty, and faceOff equal to 1 turns FACE_OFF on.
        if (data != null) {
            Constants.SCHOOL_ID = data.schoolId;
            Constants.FACE_OFF = data.faceOff == 1;
            if (!TextUtils.isEmpty(data.timeQuantum)) {
                Constants.TIME_QUANTUM = data.timeQuantum;
            }

            String devicePassword = data.devicePassword;
            new String(Base64.decode(devicePassword.getBytes(), Base64.DEFAULT));
            Constants.CLASS_ID = data.classId;
            Constants.CLASS_NAME = data.className;

            if (!TextUtils.isEmpty(data.webValue)) {
                Constants.WEB_VALUE = data.webValue;
            }
            // jumpTime is in seconds and becomes milliseconds, and it can only raise PLAY_TIME.
            // For example, jumpTime 30 gives 30000, which is applied only if it exceeds the
            // current PLAY_TIME.
            int jumpTime = data.jumpTime * 1000;
            if (jumpTime > Constants.PLAY_TIME) {
                Constants.PLAY_TIME = jumpTime;
            }
            if (!TextUtils.isEmpty(data.backgroundColor)) {
                Constants.THEME = data.backgroundColor;
            }
        }
    }

    private void dismissDialog() {
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and the reference dropped before the window goes away. After
        // that the view model's bus subscriptions and the data binding are released.
        dismissDialog();
        popupDialog = null;
        EventBus.getDefault().unregister(this);
        //解除Messenger注册
        Messenger.getDefault().unregister(viewModel);
        if (viewModel != null) {
            viewModel.removeRxBus();
        }
        if (binding != null) {
            binding.unbind();
        }
    }


}
