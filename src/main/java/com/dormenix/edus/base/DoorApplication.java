/*
 * Keeps a static reference to the running Application for getApp() and, when the process starts,
 * initialises FeatureMap, RecognizeList and the NV21ToBitmap singleton in that order.
 */
package com.dormenix.edus.base;

import android.app.Application;

import com.dormenix.edus.base.utils.FeatureMap;
import com.dormenix.edus.base.utils.NV21ToBitmap;
import com.dormenix.edus.base.utils.RecognizeList;

public class DoorApplication extends Application {

    private static DoorApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;

        FeatureMap.init();
        RecognizeList.init();
        NV21ToBitmap.getInstance().init();
    }

    public static DoorApplication getApp() {
        return app;
    }
}
