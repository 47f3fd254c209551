/*
 * A process-wide singleton that schedules the app's broadcasts through AlarmManager. "HH:mm"
 * strings stored in SpUtils are turned by getScheduleTime into the next GMT+8 occurrence, then
 * handed to startReceiverJob, which sends a broadcast for the given action under request code 0.
 * The update helpers fix each action's first delay and repeat interval, and they call through the
 * shared mAlarm instance. A second path, setAlarm/startAlarm/cancelAlarm, works in the device's
 * own time zone and takes a caller-chosen request code.
 */
package com.dormenix.classface.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dormenix.classface.MyApplication;
import com.dormenix.edus.base.utils.DateUtils;
import com.dormenix.edus.device.DeviceUtils;
import com.dormenix.parameter.util.LogUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AlarmUtils {

    private Context mContext;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AlarmUtils mAlarm;
    public static final String RECEIVE_ACTION_UPDATE_ADVERTISEMENT = "action.update.advertisement";
    public static final String RECEIVE_ACTION_REQUEST_UPDATE = "action.request.update";
    public static final String RECEIVE_ACTION_REQUEST_UPLOADDATA = "action.request.uploadData";
    public static final String RECEIVE_ACTION_REQUEST_SUBSTITUTE = "action.request.substitute";
    public static final String RECEIVE_ACTION_REQUEST_UPGRADE = "action.request.upgrade";
    public static final String RECEIVE_ACTION_REQUEST_ALIVE = "action.request.alive";
    public static final String RECEIVE_ACTION_QUERY_WHETHER = "action.request.whether";
    public static final String RECEIVE_CLOSE_FACE_RECOGNITION1 = "action.face.recognition.close1";
    public static final String RECEIVE_OPEN_FACE_RECOGNITION1 = "action.face.recognition.open1";
    public static final String RECEIVE_CLOSE_FACE_RECOGNITION2 = "action.face.recognition.close2";
    public static final String RECEIVE_OPEN_FACE_RECOGNITION2 = "action.face.recognition.open2";
    public static final String RECEIVE_CLOSE_FACE_RECOGNITION3 = "action.face.recognition.close3";
    public static final String RECEIVE_OPEN_FACE_RECOGNITION3 = "action.face.recognition.open3";
    public static final String RECEIVE_CLOSE_FACE_RECOGNITION = "action.face.recognition.close";
    public static final String RECEIVE_OPEN_FACE_RECOGNITION = "action.face.recognition.open";

    /**
     * The request code startAlarm always uses. cancelAlarm needs this same code and action to
     * reach that alarm.
     */
    public final int ALARM_REPLENISH_STOCK_CODE = 11;
    private AlarmManager aManager;

    public final String KEY_SETTING_AUTO_SUBMIT = "auto_submit_status";
    public final String KEY_SETTING_AUTO_SUBMIT_TIME = "auto_submit_time";

    private AlarmUtils() {
        // Holds the application context, not an activity, because this object outlives any screen.
        this.mContext = MyApplication.getApp();
        this.aManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two racing threads from each building one.
     */
    public static AlarmUtils getInstance() {
        if (mAlarm == null) {
            synchronized (AlarmUtils.class) {
                if (mAlarm == null)
                    mAlarm = new AlarmUtils();
            }
        }
        return mAlarm;
    }


    /**
     * 开启广播任务
     *
     * @param triggerTimeMillis 触发时间(时间戳)
     * @param action            广播的Action
     * @param isRepeat          是否重复
     * @param repeatTime        重复间隔
     */
    public void startReceiverJob(final Long triggerTimeMillis, String action, boolean isRepeat, long repeatTime) {
        // Used only in the log: milliseconds until the first trigger, negative if that time has
        // already passed.
        long nextTime = triggerTimeMillis - System.currentTimeMillis();
        Intent intent = new Intent();
        intent.setAction(action);
        // FLAG_CANCEL_CURRENT cancels any existing pending intent with this action and request
        // code 0 before creating a new one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (isRepeat) {
            // Fires first at triggerTimeMillis, then every repeatTime ms. On modern Android,
            // repeating alarms are delivered inexactly.
            aManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTimeMillis, repeatTime, pendingIntent);
            LogUtil.d(AlarmUtils.class, "setRepeating  action = " + action + " ,next-time = " + nextTime + " ,time=" + String.valueOf(triggerTimeMillis) + " ,intervalTime=" + repeatTime);
        } else {
            // A one-shot exact alarm; repeatTime is ignored here apart from the log.
            aManager.setExact(AlarmManager.RTC_WAKEUP, triggerTimeMillis, pendingIntent);
            LogUtil.d(AlarmUtils.class, "setExact  action = " + action + " ,next-time = " + nextTime + " ,time=" + String.valueOf(triggerTimeMillis) + " ,intervalTime=" + repeatTime);
        }
    }

    /**
     * Always a one-shot exact alarm. It differs from the four-argument form only in also logging
     * the trigger as a formatted date.
     */
    public void startReceiverJob(final Long triggerTimeMillis, String action) {
        long nextTime = triggerTimeMillis - System.currentTimeMillis();
        Intent intent = new Intent();
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        String date = DateUtils.getDateToString(triggerTimeMillis, "yyyy-MM-dd HH:mm:ss");
        aManager.setExact(AlarmManager.RTC_WAKEUP, triggerTimeMillis, pendingIntent);
        LogUtil.d(AlarmUtils.class, "FACE_RECOGNITION = "+ action + " ,time=" + String.valueOf(triggerTimeMillis)+" , date = " +date + "  , nextTime = "+ nextTime);
    }

    /**
     * Rebuilds the intent exactly as startReceiverJob does, with the same action and request code
     * 0, so it targets that method's alarm rather than one from setAlarm.
     */
    public void cancelReceiver(String action) {
        LogUtil.i(AlarmUtils.class, "FACE_RECOGNITION 取消闹钟 action="+action);
        Intent intent = new Intent();
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        aManager.cancel(pendingIntent);
    }

    /**
     * Example: at 10:30 GMT+8, (9, 0) gives tomorrow 09:00 because today's has passed, while (11,
     * 0) gives today 11:00.
     */
    public long getScheduleTime(int hour, int min) {
        Calendar calendar = Calendar.getInstance();
        long systemTime = System.currentTimeMillis();
        // The zone is set before the instant, so the fields below are read and set as GMT+8
        // wall clock whatever the device zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(systemTime);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long selectTime = calendar.getTimeInMillis();

        // The test is strict, so a time equal to now is returned as is, not moved to tomorrow.
        if (systemTime > selectTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            selectTime = calendar.getTimeInMillis();
        }
        return selectTime;
    }

    /**
     * 获取指定时间的下一次触发时间戳,已过则顺延到明天
     *
     * @param time fromat "09:00"
     */
    public long getScheduleTime(String time) {
        // "9:5" parses the same as "09:05". Non-numeric parts return 0 through the catch, but a
        // string with no ':' or a null is not caught here.
        try {
            String hour = time.split(":")[0];
            String min = time.split(":")[1];
            Calendar calendar = Calendar.getInstance();
            long systemTime = System.currentTimeMillis();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.setTimeInMillis(systemTime);
            calendar.set(Calendar.MINUTE, Integer.valueOf(min));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long selectTime = calendar.getTimeInMillis();

            if (systemTime > selectTime) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                selectTime = calendar.getTimeInMillis();
            }
            return selectTime;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0L;
        }
    }


    /**
     * Same computation as getScheduleTime but without moving to tomorrow, so the result can lie in
     * the past.
     */
    private long getTime(int hour, int min) {
        long systemTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(systemTime);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 更新调度:
     * 获取当前的配置,获取每日升级的配置(根据设置的要关机，即要升级)
     */
    public void updateSchoolConfig() {
        //每日同步时间
        String syncTime = (String) SpUtils.getKey("padSyncTime");
        // Each value is cast to String, so a stored value of another type throws
        // ClassCastException here.
        LogUtil.i(AlarmUtils.class, "padSyncTime=" + syncTime);
        String homeBackTime = (String) SpUtils.getKey("sendTimeStart");
        String homeGoTime = (String) SpUtils.getKey("sendTimeEnd");
        String schoolGoTime = (String) SpUtils.getKey("pickTimeStart");
        String schoolBackTime = (String) SpUtils.getKey("pickTimeEnd");
        LogUtil.i(AlarmUtils.class, "" +
                "sendTimeStart=" + homeBackTime + "\n sendTimeEnd=" + homeGoTime + "\n pickTimeStart=" + schoolGoTime + "\n pickTimeEnd=" + schoolBackTime);
        // Daily sync at the next padSyncTime.
        mAlarm.startReceiverJob(mAlarm.getScheduleTime(syncTime), RECEIVE_ACTION_REQUEST_UPDATE, true, AlarmManager.INTERVAL_DAY);
        // Keep-alive fires 30 s from now, then every 900,000 ms, which is 15 minutes.
        mAlarm.startReceiverJob(System.currentTimeMillis() + 30_000L, RECEIVE_ACTION_REQUEST_ALIVE, true, 900_000L);
        // The upgrade time is derived from padOffTime by DateUtils and repeats daily.
        mAlarm.startReceiverJob(mAlarm.getScheduleTime(DateUtils.getPadUpgradeTime((String) SpUtils.getKey("padOffTime"))), RECEIVE_ACTION_REQUEST_UPGRADE, true, AlarmManager.INTERVAL_DAY);
        String padOnTime = (String) SpUtils.getKey("padOnTime");
        String padOffTime = (String) SpUtils.getKey("padOffTime");
        // Hands the stored on and off times to the device layer.
        DeviceUtils.getInstance().setShutDownTime(padOnTime, padOffTime);
    }

    /**
     * 更新天气
     * 开启时更新间隔为1小时,否则为1分钟
     */
    public void updateWhether(boolean isOpenData) {
        // One hour is 3,600,000 ms. When isOpenData is false the interval drops to 60,000 ms, and
        // the first query comes one interval from now.
        long updateTime = 1 * AlarmManager.INTERVAL_HOUR;
        if (!isOpenData) {
            updateTime = 60_000L;
        }
        mAlarm.startReceiverJob(System.currentTimeMillis() + updateTime, RECEIVE_ACTION_QUERY_WHETHER, true, updateTime);
    }

    /**
     * 立即开始请求substitute,更新间隔时间为1小时
     */
    public void updateSubstitute() {
        long updateTime = 1 * AlarmManager.INTERVAL_HOUR;
        // First request fires immediately, then hourly.
        mAlarm.startReceiverJob(System.currentTimeMillis(), RECEIVE_ACTION_REQUEST_SUBSTITUTE, true, updateTime);
    }
    /**
     * 10秒后开始,每分钟上传一次数据
     */
    public void uploadData() {
        long updateTime = 60_000L;
        // First upload 10,000 ms from now, then every 60,000 ms.
        mAlarm.startReceiverJob(System.currentTimeMillis()+1000*10, RECEIVE_ACTION_REQUEST_UPLOADDATA, true, updateTime);
    }

    /**
     * 更新广告
     * 第一次延时到明天0点执行,之后每天执行
     */
    public void updateAdvertisement() {
        // Example: at 22:00 in the device's zone the offset is 2 h, so the first run is at local
        // midnight, not GMT+8 midnight.
        mAlarm.startReceiverJob(System.currentTimeMillis() + getBeforeTomorrowTime(), RECEIVE_ACTION_UPDATE_ADVERTISEMENT, true, AlarmManager.INTERVAL_DAY);
    }

    /**
     * 获取与明天的0点的差值
     */
    private long getBeforeTomorrowTime() {
        // Uses the device's default zone. Milliseconds are not cleared, so at 22:00:00.250 the
        // target is 00:00:00.250, still exactly 2 h later, and the trigger lands up to 999 ms past
        // midnight.
        Calendar startDT = Calendar.getInstance();
        startDT.setTime(new Date());
        long start = startDT.getTimeInMillis();
        startDT.add(Calendar.DAY_OF_MONTH, 1);
        startDT.set(Calendar.HOUR_OF_DAY, 0);
        startDT.set(Calendar.MINUTE, 0);
        startDT.set(Calendar.SECOND, 0);
        return startDT.getTimeInMillis() - start;
    }


    //于每天的hour,min 开始闹钟(即开始时间)
    public void startAlarm(String startTime, String action) {
        // "07:30" becomes hour 7, minute 30. A non-numeric part throws NumberFormatException,
        // which is not caught here.
        String[] times = startTime.split(":");
        //告警间隔24h
        setAlarm(AlarmManager.RTC_WAKEUP, Integer.parseInt(times[0]), Integer.parseInt(times[1]),
                AlarmManager.INTERVAL_DAY, ALARM_REPLENISH_STOCK_CODE, action);
    }

    //取消
    public void cancelAlarm(int code, String action) {
        // Matches only an alarm set with this same code and action. FLAG_UPDATE_CURRENT reuses an
        // existing pending intent instead of making a new one.
        AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pi);
    }

    //类型，开始时间的小时，分钟，间隔时间(毫秒)，标识，action
    public void setAlarm(int type, int hour, int minute, long increase, int cmd, String action) {
        // Works in the device's default zone, unlike getScheduleTime, which uses GMT+8.
        Calendar now = Calendar.getInstance();
        Calendar mCalendar = (Calendar) now.clone();
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        // before() is strict, so a time equal to now is kept for today.
        if (mCalendar.before(now)) {
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        setAlarm(type, mCalendar.getTimeInMillis(), increase, cmd, action);
    }

    public void setAlarm(int type, long startTime, long increase, int cmd, String action) {
        AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        // With FLAG_UPDATE_CURRENT the same pending intent comes back for a matching action and
        // code. Calling again therefore replaces the earlier repeating alarm instead of adding a
        // second one.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, cmd, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.setRepeating(type, startTime, increase, pi);
    }
}
