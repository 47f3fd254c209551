/*
 * Holds forecast data as data.forecast, a list of Forecast days whose values are all strings,
 * temperatures included, so high and low need parsing before any numeric use.
 */
package com.dormenix.classface.bean;

import java.util.List;

public class WeatherInfo {

    public Data data;

    public static class Forecast {
        public String date;
        // 最高温度
        public String high;
        // 风力
        public String fengli;
        // 最低温度
        public String low;
        public String fengxiang;
        public String type;
    }

    public static class Data {
        public List<Forecast> forecast;
    }
}
