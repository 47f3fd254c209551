/*
 * Samples GPIO 0 through XHApiManager every 500 ms on one background thread. Each sample goes to a
 * main-thread Handler as the message code. Values 1 and 0 are rebroadcast as action
 * "InfraredService" with int extra "Infrared". Other values are only logged.
 */
package com.dormenix.edus.device.infrared;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.android.xhapimanager.XHApiManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WsjInfraredService extends Service {

    private static final String TAG = "WsjInfraredService";

    private static final int INITIAL_DELAY = 0;

    private static final int PERIOD = 500;

    private XHApiManager xhApiManager;

    private ScheduledExecutorService executorService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before the task is scheduled, because the first run starts with no delay and
        // uses it at once.
        xhApiManager = new XHApiManager();
        executorService = Executors.newSingleThreadScheduledExecutor();
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Pin 0 is sampled; its return value goes into msg.what unchanged.
                int status = xhApiManager.XHReadGpioValue(0);
                Message msg = mHandler.obtainMessage(status);
                mHandler.sendMessage(msg);
            }
        },INITIAL_DELAY,PERIOD,TimeUnit.MILLISECONDS);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // No null check, so this relies on onCreate having set the executor.
        executorService.shutdownNow();
        // Removes readings still queued so no broadcast follows destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Constructed with no looper argument as the service is instantiated, so it binds to the main
     * looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1: {
                    Intent in = new Intent("InfraredService");
                    in.putExtra("Infrared",1);
                    sendBroadcast(in);
                }
                break;
                case 0 : {
                    Intent in = new Intent("InfraredService");
                    in.putExtra("Infrared",0);
                    sendBroadcast(in);
                }
                break;
                // A sample other than 0 or 1 only logs, so listeners keep the last state they
                // received.
                default:
                    Log.e(TAG,"ERROR: InfraredService not match this device!!");
                    break;
            }
        }
    };
}
