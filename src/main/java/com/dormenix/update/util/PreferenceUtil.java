/*
 * Persists the update module's state in the app's default SharedPreferences: a version code, the
 * upgraded app version, a task id, the upgrade result and a build-environment flag. Every accessor
 * is a static synchronized method that goes through one cached preferences instance. Each setter
 * writes with apply, which updates memory at once and saves to disk in the background.
 */
package com.dormenix.update.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {
    /**
     * Cached on first use from the application context, so no Activity context is held; every
     * caller of getPreferences is synchronized on the class, which guards this lazy check.
     */
    private static SharedPreferences preferences;

    private static final SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
        return preferences;
    }

    public static final synchronized void setVersionCode(Context context, String str) {
        getPreferences(context).edit().putString("upgrade_version_code", str).apply();
    }

    public static final synchronized String getVersionCode(Context context) {
        return getPreferences(context).getString("upgrade_version_code", "");
    }

    //apk版本
    public static final synchronized void setAppVersion(Context context, String str) {
        getPreferences(context).edit().putString("upgrade_app_version", str).apply();
    }

    public static final synchronized String getAppVersion(Context context) {
        return getPreferences(context).getString("upgrade_app_version", "");
    }

    public static final synchronized void setTaskId(Context context, String taskId) {
        getPreferences(context).edit().putString("upgrade_taskId", taskId).apply();
    }

    public static final synchronized String getTaskId(Context context) {
        // Unlike the string getters above, which default to an empty string, a missing task id
        // comes back as null.
        return getPreferences(context).getString("upgrade_taskId", null);
    }

    public static final synchronized void setUpgradeStatus(Context context, boolean success) {
        getPreferences(context).edit().putBoolean("upgrade_success", success).apply();
    }

    public static final synchronized boolean getUpgradeStatus(Context context) {
        // Defaults to false, so an upgrade counts as unsuccessful until setUpgradeStatus(true) is
        // written.
        return getPreferences(context).getBoolean("upgrade_success", false);
    }

    public static final synchronized void setIsBuildEnvironment(Context context, boolean isBuildEnvironment) {
        getPreferences(context).edit().putBoolean("IsBuildEnvironment",isBuildEnvironment).apply();
    }

    public static final synchronized boolean getIsBuildEnvironment(Context context) {
        return getPreferences(context).getBoolean("IsBuildEnvironment", false);
    }

}
