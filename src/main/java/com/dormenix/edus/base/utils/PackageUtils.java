/*
 * Thin wrappers over Context for the app's own package name and version name.
 */
package com.dormenix.edus.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 版本名，读取失败时返回空字符串
     */
    public static String getVersionName(Context context) {
        try {
            // Flags of 0 ask for no extra package details; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
