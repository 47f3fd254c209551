/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not served by any
 * registry). There is no positioning here: start() reports, on the caller's main looper, the place
 * it is set to by the system properties classface.location.province / .city / .district / .town
 * (default 广东省 深圳市 南山区, the district the manager stand-in has weather for). Without
 * setIsNeedAddress(true) the fix carries no address, as with the real SDK.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = option.needAddress
                        ? new BDLocation(System.getProperty("classface.location.province", "广东省"),
                        System.getProperty("classface.location.city", "深圳市"),
                        System.getProperty("classface.location.district", "南山区"),
                        System.getProperty("classface.location.town", ""))
                        : new BDLocation(null, null, null, null);
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }
}
