// Stand-in for mvvmhabit's Utils (me.goldze.mvvmhabit.utils, not served): the application context
// for ToastUtils and SPUtils, set when the first view model is made.
package me.goldze.mvvmhabit.utils;

import android.content.Context;

public final class Utils {
    private static Context context;

    private Utils() {
    }

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            throw new NullPointerException("should be initialized in application");
        }
        return context;
    }
}
