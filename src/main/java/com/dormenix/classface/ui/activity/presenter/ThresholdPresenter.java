/*
 * Checks the threshold settings form, clamps the hour, writes the values to SpUtils and reports
 * one result code to the view. The checks run in a fixed order, and the first one that fails
 * decides the code. readSetting only reads and logs the stored values.
 */
package com.dormenix.classface.ui.activity.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dormenix.classface.ui.activity.view.ThresholdView;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.parameter.util.LogUtil;

import java.util.regex.Pattern;

public class ThresholdPresenter {

    public static final int SAVE_SETTING_SUCCESS = 1;
    public static final int THRESHOLD_EMPTY = 2;
    public static final int OPENTIME_EMPTY = 3;
    public static final int OPENTIME_NONNUMERIC = 4;
    public static final int HOUR_EMPTY = 5;
    public static final int HOUR_NONNUMERIC = 6;
    public static final int SILENT_RECOGNITION_THRESHOLD_EMPTY = 7;
    public static final int LOG_SAVE_TIME_EMPTY = 8;
    public static final int CAMERA_IDLE_CLOSE_TIME_EMPTY = 9;
    public static final int CORPORATE_NAME_EMPTY = 12;
    public static final int ENTER_SCREEN_TIME_EMPTY = 13;
    public static final int ENTER_SCREEN_TIME_NONNUMERIC = 14;
    /**
     * With matches(), only strings made entirely of digits pass, so "-1" and "2.5" are rejected;
     * empty input is caught by the emptiness checks first.
     */
    private static final Pattern PATTERN = Pattern.compile("[0-9]*"); // 验证是否为数字
    /**
     * Bounds the saved hour is clamped to.
     */
    private static final int MAX_HOUR = 24;
    private static final int MIN_HOUR = 1;

    private ThresholdView thresholdView;


    public ThresholdPresenter(ThresholdView thresholdView, Context context) {
        this.thresholdView = thresholdView;
    }

    /**
     * Casts assume each key holds the type used here; the values are only logged and never reach
     * the view.
     */
    public void readSetting() {
        float threshold = (float) SpUtils.getKey("threshold");
        String openTime = ((String) SpUtils.getKey("opentime"));
        float livebody = (float) SpUtils.getKey("livebody");
        boolean openLive = (boolean) SpUtils.getKey("openLive");
        int week = (int) SpUtils.getKey("week");
        int hour = (int) SpUtils.getKey("hour");
        int saveTime = (int) SpUtils.getKey("saveTime");
        int cameraIdleTime = (int) SpUtils.getKey("cameratime");
        String corporateName = (String) SpUtils.getKey("corporateName");
        int enterScreen = (int) SpUtils.getKey("enterScreen");

        LogUtil.d(ThresholdPresenter.class, "readSetting"
                + " threshold:" + threshold
                + " openTime:" + openTime
                + " silentRecognitionThreshold:" + livebody
                + " isOpenLive:" + openLive
                + " weekday:" + week
                + " hour:" + hour
                + " saveLogTime:" + saveTime
                + " cameraIdleCloseTime:" + cameraIdleTime);
    }

    /**
     * threshold, silentRecognitionThreshold, saveTime and cameraIdleTime are checked only for
     * emptiness. Non-numeric text makes a later parse throw out of this method before a result is
     * reported, after corporateName and enterScreen are already written.
     */
    public void saveSetting(String threshold, String openTime, String silentRecognitionThreshold, boolean openLive,
                            int week, String hour, String saveTime, String cameraIdleTime,
                            String enterScreen, String corporateName) {
        LogUtil.d(ThresholdPresenter.class, "saveSetting"
                + " threshold:" + threshold
                + " openTime:" + openTime
                + " silentRecognitionThreshold:" + silentRecognitionThreshold
                + " isOpenLive:" + openLive
                + " weekday:" + week
                + " hour:" + hour
                + " saveLogTime:" + saveTime
                + " cameraIdleCloseTime:" + cameraIdleTime);

        // Only threshold is trimmed; the other strings are checked as given.
        threshold = threshold.trim();
        int resultCode = SAVE_SETTING_SUCCESS;
        if (TextUtils.isEmpty(threshold)) {
            resultCode = THRESHOLD_EMPTY;
        } else if (TextUtils.isEmpty(corporateName)) {
            resultCode = CORPORATE_NAME_EMPTY;
        } else if (TextUtils.isEmpty(enterScreen)) {
            resultCode = ENTER_SCREEN_TIME_EMPTY;
        } else if (!PATTERN.matcher(enterScreen).matches()) {
            resultCode = ENTER_SCREEN_TIME_NONNUMERIC;
        } else if (TextUtils.isEmpty(openTime)) {
            resultCode = OPENTIME_EMPTY;
        } else if (!PATTERN.matcher(openTime).matches()) {
            resultCode = OPENTIME_NONNUMERIC;
        } else if (TextUtils.isEmpty(silentRecognitionThreshold)) {
            resultCode = SILENT_RECOGNITION_THRESHOLD_EMPTY;
        } else if (TextUtils.isEmpty(hour)) {
            resultCode = HOUR_EMPTY;
        } else if (!PATTERN.matcher(hour).matches()) {
            resultCode = HOUR_NONNUMERIC;
        } else {
            // Digits-only text can still exceed int range, in which case parseInt throws
            // NumberFormatException.
            int hourInt = Integer.parseInt(hour);

            // Clamps the hour to 1..24: "0" becomes "1", "30" becomes "24", and "8" stays "8".
            hour = hourInt >= MAX_HOUR ? "" + MAX_HOUR : hourInt <= MIN_HOUR ? "" + MIN_HOUR : "" + hourInt;


            if (TextUtils.isEmpty(saveTime)) {
                resultCode = LOG_SAVE_TIME_EMPTY;
            } else if (TextUtils.isEmpty(cameraIdleTime)) {
                resultCode = CAMERA_IDLE_CLOSE_TIME_EMPTY;
            } else {

                SpUtils.saveKey("corporateName", corporateName);
                SpUtils.saveKey("enterScreen", enterScreen);

                SpUtils.saveKey("threshold", Float.parseFloat(threshold));
                SpUtils.saveKey("opentime", openTime);
                SpUtils.saveKey("livebody", Float.parseFloat(silentRecognitionThreshold));
                SpUtils.saveKey("openLive", openLive);
                SpUtils.saveKey("week", week);
                SpUtils.saveKey("hour", Integer.parseInt(hour));
                SpUtils.saveKey("saveTime", Integer.parseInt(saveTime));
                SpUtils.saveKey("cameratime", Integer.parseInt(cameraIdleTime));
                // Each fully successful save also sets "isreboot" to true.
                SpUtils.saveKey("isreboot", true);
            }
        }
        // The code is reported for failures as well as success, so the view shows which check
        // failed.
        if (thresholdView != null) {
            thresholdView.saveSettingResult(resultCode);
        }
    }
}
