/*
 * Formats, parses and compares times for the device's on/off schedule, chiefly "HH:mm" strings
 * anchored to today's local date. Each method builds its own SimpleDateFormat, so no formatter is
 * shared between threads. To anchor a time, the code formats now as "yyyy-MM-dd HH:mm", keeps the
 * date part with its trailing space and appends the "HH:mm" argument before parsing it back. Parse
 * failures are logged and turned into a neutral result (0, false or ""), which callers cannot tell
 * apart from a real answer.
 */
package com.dormenix.edus.device.util;

import android.text.TextUtils;

import com.dormenix.parameter.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {


    /**
     * 年月日 时分秒（yyyy-MM-dd HH:mm:ss）
     */
    public final static String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    /**
     * 年月日 时分（yyyy-MM-dd HH:mm）
     */
    public final static String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    /**
     * 年月日 时分（yyyy-MM-dd-HH-mm）
     */
    public final static String YYYY_MM_DD_HH_MM_XH = "yyyy-MM-dd-HH-mm";
    /**
     * 年月日（yyyy-MM-dd）
     */
    public final static String YYYY_MM_DD = "yyyy-MM-dd";
    /**
     * 时分秒(HH:mm:ss)
     */
    public final static String HH_MM_SS = "HH:mm:ss";
    /**
     * 时分(HH:mm)
     */
    public final static String HH_MM = "HH:mm";


    /**
     * 时间戳装时间字符串
     *
     * @param timeMillis
     * @return
     */
    public static String parseTime(long timeMillis) {
        Date date = new Date(timeMillis);
        // Uses the device's default time zone, unlike the fixed GMT+8 calculation in
        // AlarmDeviceUtils.
        SimpleDateFormat formatter = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
        return formatter.format(date);
    }

    /**
     * 获取现在时间
     *
     * @return 返回短时间格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getNowTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
        return formatter.format(currentTime);
    }

    /**
     * 获取当前日期 年月日(yyyy-MM-dd)
     *
     * @return
     */
    public static String getNowDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(YYYY_MM_DD);
        return formatter.format(currentTime);
    }

    /**
     * @param strTime yyyy-MM-dd
     * @return
     */
    public static long getDaysBeforeNow(String strTime) {
        try {
            SimpleDateFormat simpleFormat = new SimpleDateFormat(YYYY_MM_DD);
            // Parses to midnight of that date in the default zone.
            Date startTime = simpleFormat.parse(strTime);
            Date endTime = new Date();
            long startTimeLong = startTime.getTime();
            long endTimeLong = endTime.getTime();
            // Whole days, truncated: 36 hours after that midnight gives 1, and a date later than
            // today gives 0 or a negative count.
            long days = (endTimeLong - startTimeLong) / (1000 * 60 * 60 * 24);
            return days;
        } catch (ParseException e) {
            String exceptionLog = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 getDaysBeforeNow--\n param:" + strTime + "\n exception" + exceptionLog);
            e.printStackTrace();
        }
        // Also returned on a parse failure, so it cannot be told apart from "today".
        return 0;
    }

    public static long getDaysBeforeNow(long startTimeLong) {
        Date endTime = new Date();
        long endTimeLong = endTime.getTime();
        // startTimeLong is epoch milliseconds; the day count truncates the same way as above.
        long days = (endTimeLong - startTimeLong) / (1000 * 60 * 60 * 24);
        return days;
    }


    /**
     * @param startTime HH:mm
     * @param endTime   HH:mm
     * @return
     */
    public static boolean compareDate(String startTime, String endTime) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(YYYY_MM_DD_HH_MM);
            Date curData = new Date();
            String curTime = formatter.format(curData);
            // Cutting at indexOf(" ")+1 keeps "yyyy-MM-dd " including the space, so appending
            // "HH:mm" yields a string the same formatter can parse.
            String currentDate = curTime.substring(0, curTime.indexOf(" ") + 1);
            // Empty bounds fall back to the whole day, 00:00 to 23:59.
            if (TextUtils.isEmpty(startTime)) {
                startTime = "00:00";
            }
            if (TextUtils.isEmpty(endTime)) {
                endTime = "23:59";
            }
            Date beginDate = formatter.parse(currentDate + startTime);
            Date endDate = formatter.parse(currentDate + endTime);

            // Both comparisons are strict and now carries seconds: with "08:00" and "17:30", 12:00
            // gives true, 08:00:00.000 gives false and 17:30:20 gives false. A window whose start
            // is later than its end, such as "22:00" to "06:00", never returns true.
            if (curData.after(beginDate) && curData.before(endDate)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            String exceptionLog = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 compareDate--\n param:-startTime-" + startTime + "-endTime-" + endTime + "\n exception" + exceptionLog);
            return false;
        }
    }

    /**
     * 比较时间是否早于另一时间
     *
     * @param time   yyyy-MM-dd HH:mm:ss
     * @param strReg yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static boolean compareDateBeforeTime(String time, String strReg) {
        try {
            SimpleDateFormat reg = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Strict: equal times return false, and a parse failure also returns false.
            return reg.parse(time).before(reg.parse(strReg));
        } catch (ParseException e) {
            e.printStackTrace();
            String exceptionLog = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 compareDateBeforeTime--\n param:-time-" + time + "-compareTime-" + strReg + "\n exception" + exceptionLog);
            return false;
        }
    }

    public static boolean compareDateAfterTime(String time, String strReg) {
        try {
            SimpleDateFormat reg = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Strict as well: equal times return false.
            return reg.parse(time).after(reg.parse(strReg));
        } catch (ParseException e) {
            e.printStackTrace();
            String exceptionLog = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 compareDateAfterTime--\n param:-time-" + time + "-compareTime-" + strReg + "\n exception" + exceptionLog);
            return false;
        }
    }

    /**
     * 获取开机时间
     *
     * @param
     * @return
     */
    public static String getPadOnTime(String timeOn, String timeOff) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(YYYY_MM_DD_HH_MM);
            SimpleDateFormat formatterTime = new SimpleDateFormat(YYYY_MM_DD_HH_MM_XH);
            Date curData = new Date();
            String curTime = formatter.format(curData);
            String currentDate = curTime.substring(0, curTime.indexOf(" ") + 1);
            String startTimeStr = currentDate + timeOn;
            String endTimeStr = currentDate + timeOff;
            Date beginDate = formatter.parse(startTimeStr);
            Date endDate = formatter.parse(endTimeStr);
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(beginDate);
            // Both bounds are today's; the result is always timeOn on a later day, formatted
            // "yyyy-MM-dd-HH-mm".
            if (curData.after(beginDate) && curData.after(endDate)) {
                // Example with timeOn "07:00" and timeOff "22:00": at 23:00 now is past both, so
                // today's 07:00 plus two days is returned; at 12:00 or 05:00 the else branch gives
                // tomorrow's 07:00.
                rightNow.add(Calendar.DATE, 2);
                Date date = rightNow.getTime();
                return formatterTime.format(date);
            } else {
                rightNow.add(Calendar.DATE, 1);
                Date date = rightNow.getTime();
                return formatterTime.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionLog = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 getPadOnTime--\n exception" + exceptionLog);
            return "";
        }
    }

    public static String getPadOffTime(String timeOff) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(YYYY_MM_DD_HH_MM);
            SimpleDateFormat formatterTime = new SimpleDateFormat(YYYY_MM_DD_HH_MM_XH);
            Date curData = new Date();
            String curTime = formatter.format(curData);

            String currentDate = curTime.substring(0, curTime.indexOf(" ") + 1);

            Date endDate = formatter.parse(currentDate + timeOff);
            // Example with "22:00": at 18:00 today's 22:00 is returned; at 22:00 or later,
            // tomorrow's 22:00.
            if (curData.before(endDate)) {
                return formatterTime.format(endDate);
            } else {
                Calendar rightNow = Calendar.getInstance();
                rightNow.setTime(endDate);
                rightNow.add(Calendar.DATE, 1);// 加1天
                Date date = rightNow.getTime();
                return formatterTime.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionLog = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 getPadOffTime--\n exception" + exceptionLog);
            return "";
        }
    }

    /**
     * 判断是否是合法的日期
     *
     * @param dateStr
     * @return
     */
    public static boolean isValidDate(String dateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat(HH_MM);
        boolean convertSuccess = false;
        try {
            // Non-lenient parsing rejects out-of-range fields such as "25:00" or "12:60" instead
            // of rolling them over; trailing text after a valid "HH:mm" is still accepted because
            // parse(String) need not consume the whole input.
            formatter.setLenient(false);
            formatter.parse(dateStr);
            convertSuccess = true;
        } catch (ParseException e) {
            String exceptionLog = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 isValidDate--\n exception" + exceptionLog);
        }
        return convertSuccess;
    }

    public static boolean isValidDate(String dateStr, String timeStr) {
        // timeStr is the pattern; an invalid pattern makes this constructor throw
        // IllegalArgumentException outside the try.
        SimpleDateFormat formatter = new SimpleDateFormat(timeStr);
        boolean convertSuccess = false;
        try {
            formatter.setLenient(false);
            formatter.parse(dateStr);
            convertSuccess = true;
        } catch (ParseException e) {
            String exceptionLog = e.toString();
            LogUtil.i(DateUtils.class, "日期转化异常 isValidDate--\n exception" + exceptionLog);
        }
        return convertSuccess;
    }

    public static void main(String[] args) {
        // Prints true, since the first time is later than the second.
        System.out.println(compareDateAfterTime("2019-02-14 14:00:00", "2019-01-01 00:00:01"));
    }

}
