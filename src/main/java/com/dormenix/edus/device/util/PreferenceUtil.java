/*
 * Stores the power-on time, power-off time and an "mtk" value as strings in the app's default
 * SharedPreferences. Every public accessor is synchronized static, so they share the class lock,
 * and writes use apply, which commits asynchronously. Unset on/off times read as "" while an unset
 * mtk reads as null.
 */
package com.dormenix.edus.device.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {
	
	private static SharedPreferences preferences;
	/**
	 * Not synchronized itself, but called only from the synchronized accessors; caching the
	 * application context keeps this static field from holding an Activity.
	 */
	private static SharedPreferences getPreferences(Context context){
		if(preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		}
		return preferences;
	}
	
	/**
	 * string
	 */
	public synchronized static void setPadOnTime(Context context, String key) {
		getPreferences(context).edit().putString("device_padOnTime", key).apply();
	}
	public synchronized static String getPadOnTime(Context context) {
		return getPreferences(context).getString("device_padOnTime", "");
	}
	
	/**
	 * string
	 */
	public synchronized static void setPadOffTime(Context context, String key) {
		getPreferences(context).edit().putString("device_padOffTime", key).apply();
	}
	
	public synchronized static String getPadOffTime(Context context) {
		return getPreferences(context).getString("device_padOffTime", "");
	}
	
	/**
	 * 设置mtk
	 * @param context
	 * @param key
	 */
	public final synchronized static void setMtk(Context context, String key) {
		getPreferences(context).edit().putString("mtk", key).apply();
	}
	
	public final synchronized static String getMtk(Context context) {
		return getPreferences(context).getString("mtk", null);
	}
	
	
}
