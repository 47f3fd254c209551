/*
 * Application class whose onCreate, after the superclass, sets up in turn logging, crash capture,
 * the database, shared preferences, the MQTT callback, the file downloader, text-to-speech, a
 * foreground/background tracker, skins, IoT config and Bugly. The log interceptor sends each entry
 * through uploadLog, which forwards only entries logged while online and at level 4 or higher to
 * UploadDataUtils. As an IAppManager, it restarts by launching AuthActivity in a new task and
 * exits by releasing PadConfigUtil.
 */
package com.dormenix.classface;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.mqtt.MqttService;
import com.dormenix.classface.mqtt.UploadDataUtils;
import com.dormenix.classface.ui.activity.AuthActivity;
import com.dormenix.classface.utils.PadConfigUtil;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.DoorApplication;
import com.dormenix.edus.base.tts.TtsUtil;
import com.dormenix.edus.base.utils.DateUtils;
import com.dormenix.edus.device.DeviceUtils;
import com.dormenix.edus.mqtt.MqttServer;
import com.dormenix.librarylog4a.LogData;
import com.dormenix.parameter.util.CrashUtil;
import com.dormenix.parameter.util.IAppManager;
import com.dormenix.parameter.util.LogBuilder;
import com.dormenix.parameter.util.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.changeskin.SkinManager;

public class MyApplication extends DoorApplication implements IAppManager {

    @Override
    public void onCreate() {
        super.onCreate();
        // Logging is configured first so the later init steps can log. The interceptor accepts
        // every entry and hands it on to uploadLog.
        LogUtil.setLogBuilder(
                new LogBuilder()
                        .withContext(getApplicationContext())
                        .setTag("EDUS")
                        .setBufferSize(1024L)
                        .setUploadErrorLog(true)
                        .setOnLine(true)
                        .addLogInterceptor(logData -> { uploadLog(logData); return true; })
        );
        // The crash helper is set up before this instance is registered with it as the IAppManager
        // whose restartApp and exitApp are defined below.
        CrashUtil.getInstance().init(getApplicationContext());
        CrashUtil.getInstance().setAppManager(this);
        DatabaseImpl.getInstance().init(this);
        SpUtils.initValue();
        SpUtils.init(MyApplication.this, true);
        SpUtils.changeMqtt();
        MqttServer.getInstance().setIMqttCallback(new MqttService(this));
        // Both the connect and read timeouts are 15 seconds; the creator must be built before
        // setupOnApplicationOnCreate commits it.
        FileDownloadUrlConnection.Creator creator = new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                .connectTimeout(15_000)
                .readTimeout(15_000));

        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(creator)
                .commit();

        // TtsUtil is set up twice: first through init with callbacks that ignore the outcome, then
        // through initTextToSpeech, whose callbacks log success or failure.
        TtsUtil.getInstance().init(MyApplication.this, new TtsUtil.TtsCallback() {
            @Override
            public void initSuccess() {
            }

            @Override
            public void initFail() {
            }
        });

        TtsUtil.getInstance().initTextToSpeech(this, new TtsUtil.TtsCallback() {
            @Override
            public void initSuccess() {
                LogUtil.i(MyApplication.class,"tts initSuccess");
            }

            @Override
            public void initFail() {
                LogUtil.i(MyApplication.class,"tts initFail");
            }
        });

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            // Counts activities that have started and not yet stopped, and is used only by the
            // start and stop callbacks. Example: A starts (0 to 1, setStatusBar(0)), B starts (2),
            // A stops (1, no call), B stops (0, setStatusBar(1)).
            private int appCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (appCount == 0) {
                    //从后台回到前台
                    DeviceUtils.getInstance().setStatusBar(0);
                }
                appCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                if (appCount == 0) {
                  //从前台回到后台
                  DeviceUtils.getInstance().setStatusBar(1);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        SkinManager.getInstance().init(this);
        PadConfigUtil.getInstance().getIotConfig();
        //腾讯Bugly
        String appId = getString(R.string.bugly_appid);
        CrashReport.initCrashReport(getApplicationContext(), appId, false);
    }

    @Override
    public void restartApp() {
       Intent intent = new Intent(this, AuthActivity.class);
       // The flag is needed because startActivity is called from the Application context, which
       // has no task of its own.
       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       startActivity(intent);
    }

    @Override
    public void exitApp() {
       PadConfigUtil.getInstance().release();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private void uploadLog(LogData logData) {
        // While Constants.isOnline is false, no entry is uploaded, whatever its level.
        if (!Constants.isOnline) {
            return;
        }
        // 低级别不上传
        if (logData.logLevel < 4) {
            // Levels 0 to 3 stop here, and level 4 and above continue.
            return;
        }
        // The level is sent one lower, so 4 goes out as 3, and the entry time is converted by
        // DateUtils.parseTime.
        UploadDataUtils.getInstance().uploadLogMessage(
                logData.tag,
                logData.logLevel - 1,
                DateUtils.parseTime(logData.time),
                logData.msg
        );
    }
}
