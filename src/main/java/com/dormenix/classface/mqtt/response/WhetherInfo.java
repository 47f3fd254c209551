/*
 * Holds one weather forecast: minimum and maximum temperature, day and night conditions with their
 * codes, and wind level and description. The snake_case field and accessor names match the sample
 * keys in the comment below, so a mapper that binds fields by name can fill them without renaming.
 * Every value, including the temperatures and codes, is a string, so arithmetic on temperatures
 * needs parsing first. Implementing Serializable lets an instance be passed through Java
 * serialization, for example in an Android Intent or Bundle. The sample shows wind_level as empty,
 * so that field may be blank rather than null.
 */
package com.dormenix.classface.mqtt.response;

import java.io.Serializable;

public class WhetherInfo implements Serializable {

    /**
     * tmp_min : 20
     * weather_day : 大雨
     * tmp_max : 23
     * weather_day_code : 14
     * weather_night_code : 14
     * weather_night : 大雨
     * wind_level :
     * wind : 无持续
     */

    private String tmp_min;
    /**
     * Text description of the day's weather; weather_day_code carries the matching code, kept as a
     * separate string.
     */
    private String weather_day;
    /**
     * With the sample values tmp_min "20" and tmp_max "23", the daily range is 23 - 20 = 3
     * degrees, but only after both strings are parsed.
     */
    private String tmp_max;
    private String weather_day_code;
    private String weather_night_code;
    private String weather_night;
    /**
     * May be an empty string, as the sample shows, so test for blank and not only for null before
     * display.
     */
    private String wind_level;
    private String wind;

    public String getTmp_min() {
        return tmp_min;
    }

    public void setTmp_min(String tmp_min) {
        this.tmp_min = tmp_min;
    }

    public String getWeather_day() {
        return weather_day;
    }

    public void setWeather_day(String weather_day) {
        this.weather_day = weather_day;
    }

    public String getTmp_max() {
        return tmp_max;
    }

    public void setTmp_max(String tmp_max) {
        this.tmp_max = tmp_max;
    }

    public String getWeather_day_code() {
        return weather_day_code;
    }

    public void setWeather_day_code(String weather_day_code) {
        this.weather_day_code = weather_day_code;
    }

    public String getWeather_night_code() {
        return weather_night_code;
    }

    public void setWeather_night_code(String weather_night_code) {
        this.weather_night_code = weather_night_code;
    }

    public String getWeather_night() {
        return weather_night;
    }

    public void setWeather_night(String weather_night) {
        this.weather_night = weather_night;
    }

    public String getWind_level() {
        return wind_level;
    }

    public void setWind_level(String wind_level) {
        this.wind_level = wind_level;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    @Override
    public String toString() {
        // Every field is printed inside single quotes, so an empty wind_level shows as '' and a
        // missing one as 'null'.
        return "WhetherInfo{" +
                "tmp_min='" + tmp_min + '\'' +
                ", weather_day='" + weather_day + '\'' +
                ", tmp_max='" + tmp_max + '\'' +
                ", weather_day_code='" + weather_day_code + '\'' +
                ", weather_night_code='" + weather_night_code + '\'' +
                ", weather_night='" + weather_night + '\'' +
                ", wind_level='" + wind_level + '\'' +
                ", wind='" + wind + '\'' +
                '}';
    }
}
