/*
 * Schedules daily broadcast alarms from an "HH:mm" string read as GMT+8 wall-clock time.
 * alarmReboot stores the context and AlarmManager, converts the time with getScheduleTime and
 * hands the next instant to startReceiverJob. startReceiverJob then registers a repeating
 * RTC_WAKEUP alarm that fires a broadcast with the chosen action, and DeviceAlarmReceiver restarts
 * the device on either reboot action. startReceiverJob reads mContext and aManager, so an
 * alarmReboot call must come before it.
 */
package com.dormenix.edus.device.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dormenix.parameter.util.LogUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class AlarmDeviceUtils{
	
	
	public static final String RECEIVE_ACTION_REBOOT = "action.request.reboot";//收到重启时间action
	public static final String RECEIVE_ACTION_REBOOT1 = "action.request.reboot1";//收到重启时间action


	/**
	 * Created lazily by getInstance, which checks for null again under the class lock so
	 * concurrent first calls build one instance.
	 */
	private static AlarmDeviceUtils mAlarm;
	

	private AlarmDeviceUtils() {}
	
	public static AlarmDeviceUtils getInstance() {
		if (mAlarm == null) {
			synchronized (AlarmDeviceUtils.class) {
				if (mAlarm == null) {
					mAlarm = new AlarmDeviceUtils();
				}
			}
		}
		return mAlarm;
	}
	
	
	/**
	 * Set by each alarmReboot call and read by startReceiverJob; the context from the most recent
	 * call is the one used.
	 */
	private Context mContext;
	private AlarmManager aManager;
	
	public void alarmReboot(Context context, String time) {
		this.mContext = context;
		aManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		long scheduleTime = getInstance().getScheduleTime(time);
		// 0 is the failure value of getScheduleTime, so an unparsable time schedules nothing and
		// leaves any existing alarm for that action in place.
		if (scheduleTime == 0) {
			return;
		}
		// 24*60*60*1000 = 86,400,000 ms, so the alarm repeats once a day at the same instant.
		startReceiverJob(scheduleTime, RECEIVE_ACTION_REBOOT, true, 24 * 60 * 60 * 1000);
	}
	
	public void alarmReboot(Context context, String time,String action) {
		this.mContext = context;
		aManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		long scheduleTime = getInstance().getScheduleTime(time);
		if (scheduleTime == 0) {
			return;
		}
		// Alarms with different actions resolve to different PendingIntents, so each action keeps
		// its own daily schedule.
		startReceiverJob(scheduleTime, action, true, 24 * 60 * 60 * 1000);
	}
	
	/**
	 * time->ms action->发送广播的名称 openRepeating->是否周期性执行该时间 countInterval->间隔 time
	 * 
	 */
	public void startReceiverJob(Long time, String action, boolean openRepeating, long countInterval) {
		// Milliseconds until the first firing, used only in the log lines below.
		long nextTime = time - System.currentTimeMillis();
		// 创建发送广播的Intent
		Intent countIntent = new Intent();
		countIntent.setAction(action);
		// Request code 0 with an Intent that carries only the action, so a later call with the
		// same action resolves to the same PendingIntent; FLAG_CANCEL_CURRENT replaces it rather
		// than reusing the old one.
		PendingIntent p = PendingIntent.getBroadcast(mContext, 0, countIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		// Cancels any alarm already set for this action before scheduling, so repeated calls leave
		// one schedule per action instead of stacking.
		aManager.cancel(p);
		if (openRepeating) {
			aManager.setRepeating(AlarmManager.RTC_WAKEUP, time, countInterval, p);
			LogUtil.d(AlarmDeviceUtils.class, "setRepeating " + " action = " + action + " ,next-time = " + nextTime
					+ " ,time=" + time + " ,intervalTime=" + countInterval);
		} else {
			aManager.setExact(AlarmManager.RTC_WAKEUP, time, p);
			LogUtil.d(AlarmDeviceUtils.class, "setExact " + " action = " + action + " ,next-time = " + nextTime
					+ " ,time=" + time + " ,intervalTime=" + countInterval);
		}
	}

	/**
	 * 将时间转化为long
	 * @param hour
	 * @param minute
	 * @return
	 */
	public long getScheduleTime(int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		long currentTimeMillis = System.currentTimeMillis();
		// The zone is set before the instant, so the fields below are read and set as GMT+8
		// wall clock whatever the device zone.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		calendar.setTimeInMillis(currentTimeMillis);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long nextTime = calendar.getTimeInMillis();

		if (currentTimeMillis > nextTime) {// 定时时间早于当前时间就加一天
			calendar.add(Calendar.DATE, 1);
			nextTime = calendar.getTimeInMillis();
		}

		return nextTime;
	}
	
	/**
	 * 将时间转化为long
	 * @param time HH:mm
	 * @return
	 */
	public long getScheduleTime(String time){
		// Example: "03:00" at 22:30 GMT+8 sets today's 03:00, which is already past, so one day is
		// added and tomorrow's 03:00 is returned; at 01:00 today's 03:00 is returned unchanged.
		try {
			String[] split = time.split(":");
			int hour = Integer.valueOf(split[0]);
			int minute = Integer.valueOf(split[1]);
			Calendar calendar = Calendar.getInstance();
			long currentTimeMillis = System.currentTimeMillis();
			calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			calendar.setTimeInMillis(currentTimeMillis);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long nextTime = calendar.getTimeInMillis();
			if (currentTimeMillis > nextTime) {// 定时时间早于当前时间就加一天
				calendar.add(Calendar.DATE, 1);
				nextTime = calendar.getTimeInMillis();
			}
			return nextTime;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	

}
