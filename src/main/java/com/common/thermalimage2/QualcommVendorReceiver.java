/*
 * Handles broadcasts by logging each action and acting only on "com.android.intent.nv2498". For
 * that action it splits the "nv2498" string extra on underscores. It passes the first part with
 * the model file path, and the second with the compensate file path, to Tools2.setTemRecord.
 */
package com.common.thermalimage2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class QualcommVendorReceiver extends BroadcastReceiver {

	public static final String QUALCOMM_THERMAL_MODEL_TXT = "/sdcard/ThermalImage/thermalModel.txt";
	public static final String QUALCOMM_THERMAL_COMPENSATE_TXT = "/sdcard/ThermalImage/thermalCompensate.txt";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("tabb","QualcommVendorReceiver onReceive : "+action);
		if(action.equals("com.android.intent.nv2498")){
			String str = intent.getStringExtra("nv2498");
			Log.d("tabb","QualcommVendorReceiver nv2498 = "+str);
			if(str != null && str.contains("_")) {
				String[] data = str.split("_");
				// The length check is still needed after contains("_"), because split drops
				// trailing empty strings: "12_" yields only {"12"} and is skipped, while "a_b_c"
				// records "a" and "b" and ignores "c".
				if (data != null && data.length >= 2) {
					Tools2.setTemRecord(QUALCOMM_THERMAL_MODEL_TXT, data[0], false);
					Tools2.setTemRecord(QUALCOMM_THERMAL_COMPENSATE_TXT, data[1], false);
					Log.d("tabb", "record complete");
				}
			}
		}
	}
}
