/*
 * Restarts the device when a broadcast arrives whose action is either reboot action defined in
 * AlarmDeviceUtils, the actions that class schedules as daily alarms; any other action is only
 * logged.
 */
package com.dormenix.edus.device.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormenix.edus.device.util.AlarmDeviceUtils;
import com.dormenix.edus.device.util.SystemUtils;
import com.dormenix.parameter.util.LogUtil;

public class DeviceAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.i(DeviceAlarmReceiver.class, "DeviceAlarmReceiver do action = " + action);

		switch (action) {
		case AlarmDeviceUtils.RECEIVE_ACTION_REBOOT:
		case AlarmDeviceUtils.RECEIVE_ACTION_REBOOT1:
			SystemUtils.restart();
			break;
		}
	}

}
