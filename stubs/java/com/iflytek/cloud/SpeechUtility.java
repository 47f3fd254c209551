// Stand-in for the iFlytek speech SDK (no registry serves it): keeps the engine settings
// ("key=value,key=value") the app starts it with.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final Map<String, String> params = new HashMap<>();

    private SpeechUtility(String params) {
        for (String pair : params.split(",")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                this.params.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public String getParameter(String key) {
        return params.get(key);
    }
}
