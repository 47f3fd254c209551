// Stand-in for mvvmhabit's SPUtils (me.goldze.mvvmhabit.utils, not served): a SharedPreferences
// file of the application.
package me.goldze.mvvmhabit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes strings to the default file only; mvvmhabit also reads values.
 */
public final class SPUtils {
    private static SPUtils sDefault;

    private final SharedPreferences sp;

    private SPUtils(String spName) {
        sp = Utils.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (sDefault == null) {
            sDefault = new SPUtils("spUtils");
        }
        return sDefault;
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
