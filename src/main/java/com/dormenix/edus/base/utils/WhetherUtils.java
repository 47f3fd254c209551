/*
 * Maps weather to drawable resource ids in two independent ways. getWeatherImgIdByType looks up a
 * numeric type code in weatherMap and falls back to the -1 entry. getWeatherIcon searches a
 * Chinese weather description for keywords in a fixed order and returns an id from a separate icon
 * set.
 */
package com.dormenix.edus.base.utils;

import android.text.TextUtils;

import com.dormenix.edus.base.R;

import java.util.HashMap;

public class WhetherUtils {
    // Weather type code -> icon; -1 is the fallback
    public static HashMap<Integer, Integer> weatherMap = new HashMap<Integer, Integer>() {{
        put(-1, R.mipmap.w_partly_cloudy);
        put(0, R.mipmap.w_sunny);

        put(10, R.mipmap.w_cloud);
        put(11, R.mipmap.w_partly_cloudy);
        put(20, R.mipmap.w_quick_rain);
        put(21, R.mipmap.w_small_rain);
        put(22, R.mipmap.w_middle_rain);
        put(23, R.mipmap.w_big_rain);
        put(24, R.mipmap.w_rainstorm);
        put(25, R.mipmap.w_lquick_rain);
        put(26, R.mipmap.w_rain_snow);
        // Codes 30 through 34 all share the same icon.
        put(30, R.mipmap.w_quick_snow);
        put(31, R.mipmap.w_quick_snow);
        put(32, R.mipmap.w_quick_snow);
        put(33, R.mipmap.w_quick_snow);
        put(34, R.mipmap.w_quick_snow);
        put(40, R.mipmap.w_frozen_rain);
        put(50, R.mipmap.w_fog);
        put(60, R.mipmap.w_smog);
        put(61, R.mipmap.w_floating_dust);
        put(62, R.mipmap.w_floating_sand);
        put(63, R.mipmap.w_sandstorm);
    }};

    /**
     * An empty or null type, or a code with no entry such as "12", returns the -1 icon.
     * Integer.valueOf throws NumberFormatException for text such as "abc" or " 10".
     */
    public static int getWeatherImgIdByType(String type) {
        int t = -1;
        if (TextUtils.isEmpty(type)) {
            t = -1;
        } else {
            t = Integer.valueOf(type);
        }

        if (weatherMap.get(t) == null) {
            return weatherMap.get(-1);
        }
        return weatherMap.get(t);
    }

    /**
     * Branches are tested top to bottom and the first match wins, so order matters. The
     * cloudy-transition phrases are checked before the plain sunny check. The single-character
     * rain and snow checks come last, catching only texts that no longer keyword matched. Returns
     * 0 when nothing matches, and weather must not be null.
     */
    public static int getWeatherIcon(String weather) {
        int res = 0;
        if (weather.contains("晴转多云") || weather.contains("转多云")) {
            res = R.mipmap.qzdy;
        } else if (weather.contains("晴")) {
            res = R.mipmap.qing;
        } else if (weather.contains("阴")) {
            res = R.mipmap.yin;
        } else if (weather.contains("冰雹")) {
            res = R.mipmap.bingbao;
        } else if (weather.contains("小雨")) {
            res = R.mipmap.xiaoyu;
        } else if (weather.contains("中雨")) {
            res = R.mipmap.zhongyu;
        } else if (weather.contains("大雨")) {
            res = R.mipmap.dayu;
        } else if (weather.contains("暴雨")) {
            res = R.mipmap.baoyu;
        } else if (weather.contains("雷阵雨")) {
            res = R.mipmap.leizhenyu;
        } else if (weather.contains("小雪")) {
            res = R.mipmap.xiaoxue;
        } else if (weather.contains("中雪")) {
            res = R.mipmap.zhongxue;
        } else if (weather.contains("大雪")) {
            res = R.mipmap.daxue;
        } else if (weather.contains("雨夹雪")) {
            res = R.mipmap.yujiaxue;
        } else if (weather.contains("雾")) {
            res = R.mipmap.wu;
        } else if (weather.contains("多云")) {
            res = R.mipmap.duoyun;
        } else if (weather.contains("大风")) {
            res = R.mipmap.dafeng;
        } else if (weather.contains("沙尘")) {
            res = R.mipmap.shachen;
        } else if (weather.contains("霾")) {
            res = R.mipmap.mai;
        } else if (weather.contains("霜冻")) {
            res = R.mipmap.shuangdong;
        } else if (weather.contains("雨")) {
            res = R.mipmap.zhongyu;
        } else if (weather.contains("雪")) {
            res = R.mipmap.zhongxue;
        }
        return res;
    }

}
