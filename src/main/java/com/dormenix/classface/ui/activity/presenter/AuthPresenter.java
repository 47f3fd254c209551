/*
 * Runs the device's startup sequence and reports each stage to an AuthView. initEngine first sets
 * up the hardware and display constants on an IO thread. It also prunes old history and, when the
 * bundled model version differs from the stored one, wipes face data and resets the stored
 * authorisation. It then calls initSuccess or showInitFail on the main thread. checkLicence then
 * requests a licence unless the stored authCode is "1", and goes on to checkFaceEngine. That step
 * reloads the shared FeatureMap from the database, starts the face engine, and then either sets up
 * the temperature module or calls startRecognize.
 */
package com.dormenix.classface.ui.activity.presenter;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;

import com.dormenix.classface.R;
import com.dormenix.classface.dao.Advertisement;
import com.dormenix.classface.dao.Feature;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.dbmanager.Database;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.ui.activity.view.AuthView;
import com.dormenix.classface.utils.AlarmUtils;
import com.dormenix.classface.utils.FaceEngine;
import com.dormenix.classface.utils.FeatureUtils;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.auth.AuthListener;
import com.dormenix.edus.base.auth.AuthManager;
import com.dormenix.edus.base.utils.FeatureMap;
import com.dormenix.edus.base.utils.NetUtils;
import com.dormenix.edus.base.utils.ToastUtils;
import com.dormenix.edus.base.utils.Util;
import com.dormenix.edus.device.DeviceUtils;
import com.dormenix.edus.device.entity.DeviceConstants;
import com.dormenix.edus.device.entity.DeviceEnum;
import com.dormenix.edus.device.temperature.TemperatureUtils;
import com.dormenix.parameter.util.LogUtil;
import com.mv.nfe.CommonConfig;
import com.mv.nfe.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AuthPresenter {
    private AuthView view;
    private Context context;
    /**
     * Set to true by checkLicence and never cleared here, so it records that a licence check has
     * been started at least once.
     */
    public boolean isCheckLicence = false;
    /**
     * Written inside the background task of compareVersion and only used there, to compare against
     * the stored model version.
     */
    private String latestModelVersion;

    public AuthPresenter(AuthView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void initEngine() {
        compareVersion();
    }

    private void compareVersion() {
        view.showProgressDialog("清理数据中，请稍候.......");

        Observable.create((ObservableEmitter<Boolean> emitter) -> {
            // If the device layer fails to initialise, false is emitted before any constants or
            // files are touched, and the view shows the unsupported-hardware message.
            if (!DeviceUtils.getInstance().init(context.getApplicationContext())) {
                emitter.onNext(false);
                return;
            }
            DeviceUtils.getInstance().setStatusBar(0);
            DeviceUtils.getInstance().startInfraredService();
            // Copies the device layer's camera geometry into the app-wide Constants fields that
            // are used later when recognising and saving images.
            Constants.CAMERA_DISPLAY_ORIENTATION = DeviceConstants.CAMERA_DISPLAY_ORIENTATION;
            Constants.SAVE_IMAGE_ORIENTATION = DeviceConstants.CAMERA_DISPLAY_ORIENTATION;
            Constants.RECOGNIZE_ORIENTATION = DeviceConstants.RECOGNIZE_ORIENTATION;
            Constants.CAMERA_PREVIEW_WIDTH = DeviceConstants.CAMERA_PREVIEW_WIDTH;
            Constants.CAMERA_PREVIEW_HEIGHT = DeviceConstants.CAMERA_PREVIEW_HEIGHT;

            // Overrides the copied values on an A8 with two cameras: recognition uses 270 degrees
            // and saved images use 90 degrees.
            if (DeviceUtils.getInstance().getDeviceModel() == DeviceEnum.A8 && Camera.getNumberOfCameras() == 2) {
                Constants.RECOGNIZE_ORIENTATION = 270;
                Constants.SAVE_IMAGE_ORIENTATION = 90;
            }

            if (!new File(Constants.SYNC_PATH).exists()) {
                new File(Constants.SYNC_PATH).mkdirs();
            }
            // History is pruned on every start, whether or not the model version changed.
            delHistoryPic();

            String oldModelVersion = (String) SpUtils.getKey("model_version");
            LogUtil.i(AuthPresenter.class, "本地模型版本：" + oldModelVersion);

            latestModelVersion = context.getResources().getString(R.string.model_version);
            LogUtil.i(AuthPresenter.class, "最新模型版本：" + latestModelVersion);

            // An empty stored version counts as a mismatch, so a fresh install also goes through
            // the wipe below.
            if (TextUtils.isEmpty(oldModelVersion) || !oldModelVersion.equals(latestModelVersion)) {
                //清空老模型临时文件
                LogUtil.i(AuthPresenter.class, "模型版本不一致，更新模型");
                LogUtil.i(AuthPresenter.class, "清空MINI和FACE老文件");
                Util.deleteFiles(new File(Constants.OLD_SYNC_PATH));
                Util.deleteFiles(new File(Constants.OLD_FACE_PATH));
                //清空sync文件夹
                LogUtil.i(AuthPresenter.class, "清空整个SYNC文件夹");
                Util.deleteFiles(new File(Constants.FACE_SDK_PATH));
                //清空人脸库图片
                Util.deleteFiles(new File(Constants.LIBRARY_PIC));
                LogUtil.i(AuthPresenter.class, "清空数据库");
                // Clearing both the database and the in-memory FeatureMap keeps them consistent,
                // because checkFaceEngine later rebuilds the map from the database.
                DatabaseImpl.getInstance().clearFaceDb();
                LogUtil.i(AuthPresenter.class, "清空featureMap");
                FeatureMap.instance().clear();
                LogUtil.i(AuthPresenter.class, "重置授权状态");
                // Any value other than "1" makes getLicence request a new licence, so writing "-1"
                // forces authorisation to be repeated after a model change.
                SpUtils.saveKey("authCode", "-1");
                LogUtil.i(AuthPresenter.class, "需要重新同步");
                SpUtils.saveKey("needSync", 1);
                SpUtils.clearModelConfig();
            }

            //数据库版本检查
            String oldDbVersion = (String) SpUtils.getKey("db_version");
            String newDbVersion = context.getResources().getString(R.string.db_version);
            LogUtil.i(AuthPresenter.class, "以前数据库版本=" + oldDbVersion + "--" + "最新数据库版本=" + newDbVersion);
            // Only the new database version is stored; the old one is read for the log line alone.
            SpUtils.saveKey("db_version", newDbVersion);

            ArrayList<Advertisement> tempList = DatabaseImpl.getInstance().queryTodayAd();
            if (tempList != null && tempList.size() > 0){
                Constants.adExist = true;
                int temp = tempList.size();
                LogUtil.i(AuthPresenter.class, "本地查询到今日广告数量：" + temp);
            } else {
                Constants.adExist = false;
                LogUtil.i(AuthPresenter.class, "本地未查询到今日广告！！");
            }

            Constants.adExist = tempList != null && tempList.size() > 0;
            // Emitting true hands control to the main-thread consumer, which hides the dialog
            // before calling initSuccess.
            emitter.onNext(true);
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    view.hideProgressDialog();
                    if (aBoolean) {
                        view.initSuccess();
                    } else {
                        view.showInitFail("此设备硬件暂不支持");
                    }
                }
            });
    }

    /**
     * 删除历史消息图片数据
     */
    private void delHistoryPic() {
        // saveTime is the retention period in days and is unboxed straight to int.
        int days = (int) SpUtils.getKey("saveTime");
        // The 24L factor makes this long arithmetic. For example, 30 days is 2,592,000,000 ms,
        // which is above the int limit of 2,147,483,647. With days = 7, the cutoff is now minus
        // 604,800,000 ms.
        long time = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        LogUtil.i(AuthPresenter.class, "删除历史数据时间低于==" + time);
        Database database = DatabaseImpl.getInstance();
        // The cutoff is passed to the query as a decimal string of epoch milliseconds.
        List<History> list = database.queryHistoryByTimestampAndIsupdate(String.valueOf(time));
        int temp = list.size();
        LogUtil.i(AuthPresenter.class, "需删除历史数据size： " + temp);
        if (list.size() > 0) {
            database.deleteHistory(list);
        }
        // Captured pictures are cleared with the same day count, separately from the database
        // rows.
        Util.clearTakePic(Constants.TAKE_PIC, days);
    }

    /**
     * synchronized only covers the start of the check; the licence request itself completes later
     * through its listener.
     */
    public synchronized void checkLicence() {
        isCheckLicence = true;
        getLicence(context.getString(R.string.auth_code),
            context.getString(R.string.auth_company_name),
            context.getString(R.string.auth_company_identify));
    }

    private void getLicence(String authCode, String componyName, String componyIdentify) {
        String tip = context.getString(R.string.network_error);
        String modelVersion = context.getString(R.string.model_version);
        String spAuthCode = (String) SpUtils.getKey("authCode");
        LogUtil.i(AuthPresenter.class, "sp authCode : " + spAuthCode);

        // Only the exact stored value "1" counts as authorised, so a null, "-1" or any other value
        // goes on to request a licence.
        if (!TextUtils.equals((String) SpUtils.getKey("authCode"), "1")) {
            //未授权
            if (!NetUtils.isNetworkConnected(context)) {
                ToastUtils.showLongToast(tip);
                view.showWIFIFail(tip);
                return;
            }
            view.showProgressDialog("授权中，请稍候......");
            DeviceInfo deviceInfo = FaceEngine.getInstance().getLicensor();
            CommonConfig config = FaceEngine.getInstance().getCommonConfig();
            // The device info file from the face engine's licensor is sent together with its MD5
            // and the licence path from the engine's common config.
            final File infoFile = new File(deviceInfo.getInfoPath());


            AuthManager.getInstance()
                .getFaceLicence(infoFile, authCode, deviceInfo.getMd5(), componyName, componyIdentify, config
                    .getLicencePath(), modelVersion, new AuthListener() {
                    @Override
                    public void onSuccess() {
                        LogUtil.i(AuthPresenter.class, "已成功授权");
                        // The dialog is hidden before checkFaceEngine opens its own one.
                        view.hideProgressDialog();
                        checkFaceEngine();
                    }

                    @Override
                    public void onError(String error) {
                        LogUtil.i(AuthPresenter.class, "授权失败");
                        view.hideProgressDialog();
                        view.showLicenceFail(error);
                    }
                });

        } else {
            LogUtil.i(AuthPresenter.class, "已成功授权,跳过授权");
            checkFaceEngine();
        }
    }

    private void checkFaceEngine() {
        view.showProgressDialog("初始化算法中，请稍候.......");
        // The map is cleared and then refilled from every stored Feature, keyed by token with
        // decoded feature data. Because of this, repeated calls do not keep stale entries.
        Observable.create((ObservableEmitter<Boolean> emitter) -> {
            //重新赋值给featureMap
            FeatureMap.instance().clear();
            List<Feature> features = DatabaseImpl.getInstance().queryAllFeature();
            for (int i = 0; i < features.size(); i++) {
                FeatureMap.instance().add(features.get(i).getToken(), FeatureUtils.decode(features.get(i).getFeature()));
            }
            // The engine's init result is what decides between continuing and showing the failure
            // message.
            emitter.onNext(FaceEngine.getInstance().init(context));
            emitter.onComplete();
        }).delay(2, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    view.hideProgressDialog();
                    if (aBoolean) {
                        // faceInitSuccess, the school-config update and the data upload all happen
                        // only after a successful engine init, and before temperature setup or
                        // recognition.
                        Constants.faceInitSuccess = true;
                        AlarmUtils.getInstance().updateSchoolConfig();
                        AlarmUtils.getInstance().uploadData();
                        //未开启测温时跳过体温模块
                        if ((boolean) SpUtils.getKey("setting_temperature")) {
                            initTemperature();
                        } else {
                            view.startRecognize();
                        }
                    } else {
                        view.showLicenceFail("算法初始化失败，请重试！");
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    view.showLicenceFail("算法初始化失败，请重试！");
                }

                @Override
                public void onComplete() {

                }
            });
    }

    public void initTemperature() {
        view.showProgressDialog("测温模块初始化，请稍候.......");
        // The module is always uninitialised first, and init runs only inside the unInit callback,
        // whatever result unInit reports.
        TemperatureUtils.Tm_2.unInit(result -> {
            LogUtil.i(AuthPresenter.class, "销毁测温模块结束 " + result);
            TemperatureUtils.Tm_2.init(success -> {
                try {
                    // Waits two seconds after init reports back before hiding the dialog and
                    // acting on the result.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                view.hideProgressDialog();
                LogUtil.i(AuthPresenter.class, "测温模块初始化  " + success);
                if (success) {
                    view.startRecognize();
                } else {
                    view.showTemperatureFail("测温模块初始化失败，请重试！");
                }
            });
        });
    }
}
