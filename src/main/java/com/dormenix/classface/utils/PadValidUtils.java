/*
 * Validates pad settings received as text. Each check returns true only when the text parses, lies
 * in its allowed range and differs from the value already saved in SpUtils, so true means valid
 * and new.
 */
package com.dormenix.classface.utils;

import android.text.TextUtils;

import com.dormenix.parameter.util.LogUtil;

/**
 * pad端配置参数校验，指定有效范围
 */

public class PadValidUtils {


    /**
     * 验证人脸识别阈值
     */
    public static boolean checkFaceComparisonThreshold(String threshold) {
        try {
            if (TextUtils.isEmpty(threshold)) {
                return false;
            }
            // Parse errors are caught below and return false; with a saved value of 85, "90"
            // returns true, "85" returns false because it matches, and "101" returns false because
            // it is above 100.
            final float thresholdf = Float.valueOf(threshold);
            if (thresholdf < 1) {
                return false;
            }
            if (thresholdf > 100) {
                return false;
            }
            // The comparison is exact float equality against the stored threshold.
            float thresholdSp = (float) SpUtils.getKey("threshold");
            if (thresholdf != thresholdSp) {
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            String exception = e.toString();
            LogUtil.w(PadValidUtils.class, "checkFaceComparisonThreshold ---参数：" + threshold + "--- 异常: " + exception);
            return false;
        }
    }

    /**
     * 验证活体阈值
     */
    public static boolean checkSilentLiveThreshold(String threshold) {
        try {
            if (TextUtils.isEmpty(threshold)) {
                return false;
            }
            final float thresholdf = Float.valueOf(threshold);
            if (thresholdf < 1) {
                return false;
            }
            // The accepted range is 1 to 3 inclusive; "2.5" passes the range checks, and the
            // result then depends on the saved livebody value.
            if (thresholdf > 3) {
                return false;
            }
            float thresholdSp = (float) SpUtils.getKey("livebody");
            if (thresholdf != thresholdSp) {
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            String exception = e.toString();
            LogUtil.w(PadValidUtils.class, "checkSilentLiveThreshold ---参数：" + threshold + "--- 异常: " + exception);
            return false;
        }
    }


    /**
     * 验证最小人脸
     */
    public static boolean checkMiniFace(String miniFace) {
        try {
            if (TextUtils.isEmpty(miniFace)) {
                return false;
            }
            // Integer.valueOf rejects decimals, so "64.5" throws and returns false; whole numbers
            // from 64 to 480 inclusive pass, then must differ from the saved minimumFace.
            final int miniFacei = Integer.valueOf(miniFace);
            if (miniFacei < 64) {
                return false;
            }
            if (miniFacei > 480) {
                return false;
            }
            int miniFacei_sp = (int) SpUtils.getKey("minimumFace");
            if (miniFacei != miniFacei_sp) {
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            String exception = e.toString();
            LogUtil.w(PadValidUtils.class, "checkMiniFace ---参数：" + miniFace + " ---异常: " +exception);
            return false;
        }
    }


}
