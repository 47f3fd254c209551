/*
 * Converts between epoch milliseconds, Date objects and date strings in a few fixed
 * SimpleDateFormat patterns. It also checks where the current clock time falls against daily HH:mm
 * windows. Window checks take today's date prefix from the formatted current time, append the
 * caller's clock string, parse the result and compare it with now. Parse failures are caught and
 * mapped to a fallback (0, false, an empty string or the current time) instead of being thrown,
 * and most are logged through LogUtil with Constants.CLIENT_ID. Every formatter is created inside
 * the call that uses it, so no formatter state is shared between calls or threads. One method
 * reads the Date header of an HTTP response as a clock source.
 */
package com.dormenix.edus.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dormenix.edus.base.entity.Constants;
import com.dormenix.parameter.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
    /**
     * Patterns passed to SimpleDateFormat; the window helpers rely on the date and time parts of
     * YYYY_MM_DD_HH_MM and YYYY_MM_DD_HH_MM_SS being separated by a single space.
     */
    public final static String YYYY_MM_DD = "yyyy-MM-dd";
    /**
     * Dashes separate every field, so the result contains no spaces or colons.
     */
    public final static String YYYY_MM_DD_HH_MM_XH = "yyyy-MM-dd-HH-mm";
    public static final String HH_MM = "HH:mm";
    public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    public static final String HH_MM_SS = "HH:mm:ss";
    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String YYYYMMDD = "yyyyMMdd";

    /**
     * 时间格式转化 1465894888000 Transfer long date to format date yyyy-MM-dd
     * HH:mm:ss
     *
     * @param time
     * @return
     */
    public static String parseTime(long time) {
        // The value is read as milliseconds since the epoch and rendered in the default time zone.
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
        return formatter.format(date);
    }

    /**
     * 时间格式转化 1465894888000 Transfer long date to the given format
     *
     * @param time
     * @param type
     * @return
     */
    public static String parseTime(long time, String type) {
        Date date = new Date(time);
        // type is a SimpleDateFormat pattern; an invalid pattern throws IllegalArgumentException
        // from the constructor, and nothing here catches it.
        SimpleDateFormat formatter = new SimpleDateFormat(type);
        return formatter.format(date);
    }


    /**
     * 根据给定的时间返回给定日期格式描述的时间。
     *
     * @param time    时间
     * @param pattern 日期格式描述
     * @return 指定日期格式的字符串描述
     */
    public static String formatDate(final Date time, final String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

        return dateFormat.format(time);
    }

    /**
     * 返回给定时间的 yyyy-MM-dd HH:mm:ss 格式
     *
     * @param time
     * @return
     */
    public static String formatDate(final Date time) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);

        return dateFormat.format(time);
    }

    /**
     * 返回当前日期的 yyyy-MM-dd 格式
     *
     * @return
     */
    public static String getNowDate() {

        Date date = new Date();
        // Date only, in the default time zone, with no time part.
        String dayStr = new SimpleDateFormat(YYYY_MM_DD).format(date);

        return dayStr;
    }

    /**
     * 返回给定时间与现在时间相差多少天
     *
     * @param dateStr
     * @return
     */
    public static long getDaysBeforeNow(String dateStr) {
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD);
            Date before = sdf.parse(dateStr);

            // Whole days, truncated toward zero, and parsing gives local midnight. Yesterday's
            // date at 15:00 today yields 39 hours / 24 = 1. Tomorrow's date yields -9 / 24 = 0,
            // and later dates yield negative counts.
            return (new Date().getTime() - before.getTime()) / (1000L * 3600L * 24L);
        } catch (ParseException e) {
            // A parse failure is logged with the device id and the input, and the method then
            // returns 0, the same value a date of today gives.
            String deviceSn = Constants.CLIENT_ID;
            String exception = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 getDaysBeforeNow--\n deviceSn:" + deviceSn + "\n param:" + dateStr + "\n exception" + exception);
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * 返回给定时间与现在时间相差多少天
     *
     * @param dateStr
     * @param pattern
     * @return
     */
    public static long getDaysBeforeNow(String dateStr, String pattern) {
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // Same arithmetic as the one-argument form, but pattern decides what is read; with
            // hours in the pattern, the difference is measured from that instant rather than from
            // midnight.
            Date before = sdf.parse(dateStr);

            return (new Date().getTime() - before.getTime()) / (1000L * 3600L * 24L);
        } catch (ParseException e) {
            String deviceSn = Constants.CLIENT_ID;
            String exception = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 getDaysBeforeNow--\n deviceSn:" + deviceSn + "\n param:" + dateStr + "\n exception" + exception);
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 返回给定时间与现在时间相差多少天
     *
     * @param time
     * @return
     */
    public static long getDaysBeforeNow(long time) {
        // time is epoch milliseconds; anything less than 24 hours ago counts as 0.
        return (new Date().getTime() - time) / (1000L * 3600L * 24L);
    }

    /**
     * 比较时间段内是否包含当前时间
     *
     * @param startTime
     * @param endTime
     */
    public static boolean compareDate(String startTime, String endTime) {
        try {
            // Start and end parse to whole minutes, while now keeps its seconds and milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM);
            final Date now = new Date();
            String format = sdf.format(now);
            // Keeps today's date plus the trailing space, so appending an HH:mm string gives a
            // full value for sdf.
            format = format.substring(0, format.indexOf(" ") + 1);
            // Missing bounds default to the whole day; with both empty the window is 00:00 to
            // 23:59 today.
            if (TextUtils.isEmpty(startTime)) {
                startTime = "00:00";
            }
            if (TextUtils.isEmpty(endTime)) {
                endTime = "23:59";
            }
            final Date start = sdf.parse(format + startTime);
            final Date end = sdf.parse(format + endTime);
            // Both comparisons are strict, so the exact start instant does not count: with start
            // 08:00, now 08:00:00.000 gives false and 08:00:01 gives true. A window whose end is
            // earlier than its start, such as 22:00 to 06:00, never matches.
            if (now.after(start) && now.before(end)) {
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
            String deviceSn = Constants.CLIENT_ID;
            String exception = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 compareDate--\n deviceSn:" + deviceSn + "\n param:" + "-startTime-" + startTime + "-endTime-" + endTime + "\n exception" + exception);
            return false;
        }
    }

    /**
     * 比较时间1 是否比 时间2 早
     *
     * @param time        比较时间
     * @param compareTime 时间存根
     */
    public static boolean compareDateBeforeTime(String time, String compareTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
            // Both strings must match yyyy-MM-dd HH:mm:ss; false covers equal times, later times
            // and parse failures alike.
            final Date timeDate = sdf.parse(time);
            final Date compareDate = sdf.parse(compareTime);
            return timeDate.before(compareDate);
        } catch (ParseException e) {
            e.printStackTrace();
            String deviceSn = Constants.CLIENT_ID;
            String exception = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 compareDateBeforeTime--\n deviceSn:" + deviceSn + "\n param:" + "-time-" + time + "-compareTime-" + compareTime + "\n exception" + exception);
            return false;
        }
    }

    /**
     * 比较时间1 是否比 时间2 晚
     *
     * @param time        比较时间
     * @param compareTime 时间存根
     */
    public static boolean compareDateAfterTime(String time, String compareTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
            // Mirror of compareDateBeforeTime: equal times and unparseable input both give false.
            final Date timeDate = sdf.parse(time);
            final Date compareDate = sdf.parse(compareTime);
            return timeDate.after(compareDate);
        } catch (ParseException e) {
            e.printStackTrace();
            String deviceSn = Constants.CLIENT_ID;
            String exception = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 compareDateAfterTime--\n deviceSn:" + deviceSn + "\n param:" + "-time-" + time + "-compareTime-" + compareTime + "\n exception" + exception);
            return false;
        }
    }

    /**
     * 判断当前时间是否在送达时段或接走时段内
     *
     * @param sendStart
     * @param sendEnd
     * @param pickStart
     * @param pickEnd
     * @return
     */
    public static boolean isSendAndPickTime(String sendStart, String sendEnd, String pickStart, String pickEnd) {
        // True when now lies strictly inside either window; the second window is checked only if
        // the first does not match.
        return compareDate(sendStart, sendEnd) || compareDate(pickStart, pickEnd);
    }


    /**
     * 获取平板上传数据提前一小时时间
     *
     * @param setUpGradeTime
     * @return
     */
    public static String getPadUpgradeTime(String setUpGradeTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM);
            // 当前时间
            final Date now = new Date();
            String nowTime = sdf.format(now);
            // 获取年月日前缀
            nowTime = nowTime.substring(0, nowTime.indexOf(" ") + 1);
            // 获取年月日 + 升级时间
            final Date sendDate = sdf.parse(nowTime + setUpGradeTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(sendDate);
            // 提前一个小时
            cal.add(Calendar.HOUR_OF_DAY, -1);
            String format = sdf.format(cal.getTime());
            // 截取时分
            String setUpFormat = format.substring(nowTime.indexOf(" ") + 1);
            return setUpFormat;
        } catch (Exception e) {
            e.printStackTrace();
            String deviceSn = Constants.CLIENT_ID;
            String exception = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 getPadUpgradeTime--\n deviceSn:" + deviceSn + "\n exception" + exception);
            return "";
        }
    }

    /**
     * 判断时间格式 时间格式"HH:mm"
     *
     * @param date 时间字符串
     * @return
     */
    public static boolean isValidDate(String date) {
        boolean convertSuccess = true;
        // Non-lenient parsing rejects out-of-range fields such as 25:00 or 12:60, which a lenient
        // parser would roll forward. parse(String) reads from the start and need not consume the
        // whole text, so characters after a valid HH:mm do not cause rejection.
        SimpleDateFormat format = new SimpleDateFormat(HH_MM);
        try {
            // 设置lenient为false.
            // 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
            format.setLenient(false);
            format.parse(date);
        } catch (ParseException e) {
            String deviceSn = Constants.CLIENT_ID;
            String exception = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 isValidDate--\n deviceSn:" + deviceSn + "\n exception" + exception);
            // 抛出ParseException说明格式不对
            convertSuccess = false;
        }
        // True unless parse threw; the log records the device id and exception but not the
        // rejected text.
        return convertSuccess;
    }

    /**
     * 判断时间格式
     *
     * @param date    时间字符串
     * @param pattern 时间格式
     * @return
     */
    public static boolean isValidDate(String date, String pattern) {
        boolean convertSuccess = true;
        // Same check for any pattern; an invalid pattern throws from the constructor before the
        // try is reached.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // 设置lenient为false.
            // 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
            format.setLenient(false);
            format.parse(date);
        } catch (ParseException e) {
            String deviceSn = Constants.CLIENT_ID;
            String exception = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 isValidDate--\n deviceSn:" + deviceSn + "\n exception" + exception);
            // 抛出ParseException说明格式不对
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * 判断当前时间是否在中午12点以前
     *
     * @return
     */
    public static boolean isNowBefore12() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
            // 当前时间
            final Date now = new Date();
            String nowDate = sdf.format(now);
            // 获取年月日前缀
            nowDate = nowDate.substring(0, nowDate.indexOf(" ") + 1);
            // 获取中午12点时间
            final Date sendDate = sdf.parse(nowDate + "12:00:00");
            // 判断当前是否在12点以前
            boolean isPickTime = now.before(sendDate);
            return isPickTime;
        } catch (ParseException e) {
            e.printStackTrace();
            String deviceSn = Constants.CLIENT_ID;
            String exception = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 isNowBefore12--\n deviceSn:" + deviceSn + "\n exception" + exception);
            return false;
        }
    }


    /**
     * 判断当前时间不在给定时间前一小时内
     *
     * @param stopTimeAppbyModel 模式开关范围时段
     * @return
     */
    public static boolean isNowInModeOpenDoor(String stopTimeAppbyModel) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM);
            // 当前时间
            final Date now = new Date();
            String nowDate = sdf.format(now);
            // 获取年月日前缀
            nowDate = nowDate.substring(0, nowDate.indexOf(" ") + 1);
            // 获取下线时间时间
            final Date closeTime = sdf.parse(nowDate + stopTimeAppbyModel);

            Calendar cal = Calendar.getInstance();
            cal.setTime(closeTime);
            // 提前一个小时拒绝放行
            cal.add(Calendar.HOUR_OF_DAY, -1);
            // 禁止放行时间
            final Date cantLeaveTime = cal.getTime();
            // 允许放行
            if (now.before(cantLeaveTime) || now.after(closeTime)) {
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
            String deviceSn = Constants.CLIENT_ID;
            String exception = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 isNowInModeOpenDoor--\n deviceSn:" + deviceSn + "\n exception" + exception);
            return false;
        }
    }


    /**
     * 获取本周第一天之后一天的时间戳
     *
     * @return
     */
    public static long getTimeOfWeekStart() {
        Calendar calendar = Calendar.getInstance();
        // Moves to another weekday of the current week, keeping the current time of day. In a
        // Sunday-first locale (first day 1) this is day 2, Monday; in a Monday-first locale (first
        // day 2) it is day 3, Tuesday.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() + 1);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取本周第一天之后第五天的时间戳
     *
     * @return
     */
    public static long getTimeOfWeekEnd() {
        Calendar calendar = Calendar.getInstance();
        // Likewise 1 + 5 = 6, Friday, in a Sunday-first locale, or 2 + 5 = 7, Saturday, in a
        // Monday-first one.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() + 5);
        return calendar.getTimeInMillis();
    }

    /**
     * Same result as parseTime(long, String).
     */
    public static String getDateToString(long time, String fmt) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(fmt);
        return sf.format(d);
    }

    //时间转换
    public static String dateToStrLong(String dateStr, String afterStr, String agoStr) {
        // Parses dateStr with the afterStr pattern and reformats it with agoStr, so 08:30 read as
        // HH:mm and written as HH-mm gives 08-30. Empty input returns an empty string at once.
        if (TextUtils.isEmpty(dateStr)) return "";
        String dateTemp = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(afterStr);
            ParsePosition pos = new ParsePosition(0);
            // The ParsePosition form returns null on a mismatch instead of throwing; any exception
            // in parsing or formatting is swallowed, and the empty dateTemp is returned.
            java.util.Date strtodate = sdf.parse(dateStr, pos);
            SimpleDateFormat formatter1 = new SimpleDateFormat(agoStr);
            dateTemp = formatter1.format(strtodate);
        } catch (Exception e) {
        }
        return dateTemp;
    }

    /**
     * Current local time in the caller's pattern.
     */
    public static String getStringDate(String fmt) {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(fmt);
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * Converts an H:mm clock string to minutes after midnight, so 08:30 gives 8 * 60 + 30 = 510,
     * and empty or null input gives -1. The text must contain a colon with numbers on both sides.
     * Parts are read as doubles and the total is truncated, so 1.5:0 gives 90.
     */
    public static int getMinute(String time) {
        if (TextUtils.isEmpty(time)) return -1;

        String[] times = time.split(":");
        double hour = Double.parseDouble(times[0]);
        double minut = Double.parseDouble(times[1]);
        return (int) (hour * 60 + minut);
    }

    public static long getCurrentNetworkTimestamp() {
        long ts = 0;
        URLConnection uc = null;
        try {
            // The endpoint comes from the classface.time.url system property, with a fixed public
            // site as the default; only the response's Date header is used.
            URL url = new URL(System.getProperty("classface.time.url", "http://www.baidu.com"));//取得资源对象
            uc = url.openConnection();//生成连接对象
            uc.connect(); //发出连接
            // getDate() is the Date header in epoch milliseconds, or 0 when the response has none,
            // so 0 can come back without any exception.
            ts = uc.getDate(); //读取网站日期时间
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure falls back to the device clock.
            ts = System.currentTimeMillis();
        } finally {
            // Only HTTP connections have a disconnect; uc stays null if the URL or openConnection
            // failed, and instanceof is false for null.
            if (uc instanceof HttpURLConnection) {
                ((HttpURLConnection) uc).disconnect();
            }
        }
        return ts;
    }

    public static String getCurrentNetworkTime() {
        // Local clock shifted by Constants.TIME_DIFFERENCE, formatted as yyyy-MM-dd HH:mm:ss and
        // logged.
        String parseTime = parseTime(System.currentTimeMillis() + Constants.TIME_DIFFERENCE);
        Log.d("获取到网络时间", parseTime);
        return parseTime;
    }

    /**
     * 获取当前网络时间
     *
     * @param type
     * @return
     */
    public static String getCurrentNetworkTime(String type) {
        // Same shift as the no-argument form, in the caller's pattern and without logging.
        String parseTime = parseTime(System.currentTimeMillis() + Constants.TIME_DIFFERENCE, type);
        return parseTime;
    }

    /**
     * 将字符串转为时间戳
     *
     * @param dateString 日期字符串
     * @return
     */
    public static long dateToStamp(String dateString) {
        // Unparseable input yields the current time, so the result is always a timestamp and never
        // signals failure.
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null)
            return date.getTime();
        else
            return System.currentTimeMillis();
    }

    /**
     * Returns Calendar.AM (0) before local noon and Calendar.PM (1) from noon on.
     */
    public static int getAmOrPm() {
        GregorianCalendar ca = new GregorianCalendar();
        return ca.get(GregorianCalendar.AM_PM);
    }

    /**
     * Returns Calendar.DAY_OF_WEEK for a yyyy-MM-dd date, 1 for Sunday through 7 for Saturday, or
     * 0 when the input is empty or unparseable.
     */
    public static int getWeek(String time) {
        if (TextUtils.isEmpty(time))
            return 0;
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//设置时间格式
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        c.setTime(date);
        int mWay = c.get(Calendar.DAY_OF_WEEK);
        String dayString = "";
        if (mWay == 1)
            dayString += "星期日";
        if (mWay == 2)
            dayString += "星期一";
        if (mWay == 3)
            dayString += "星期二";
        if (mWay == 4)
            dayString += "星期三";
        if (mWay == 5)
            dayString += "星期四";
        if (mWay == 6)
            dayString += "星期五";
        if (mWay == 7)
            dayString += "星期六";
        return mWay;
    }

    /**
     * Prints isNowInModeOpenDoor for a fixed 11:52 stop time, checked against the current clock.
     */
    public static void main(String[] args) {
        boolean isNowInModeOpenDoor = isNowInModeOpenDoor("11:52");
        System.out.println(isNowInModeOpenDoor);
    }
}
