/*
 * Relaunches the app after its own package has been replaced by an update, once the early checks
 * pass. onReceive logs each incoming action and hands the intent to startApplication. That method
 * returns early on mobile-code devices or when no upgraded app version has been stored. For
 * MY_PACKAGE_REPLACED it clears the install flag and starts the package's launch activity.
 */
package com.dormenix.update.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.dormenix.parameter.util.LogUtil;
import com.dormenix.update.ApkUpdateManager;
import com.dormenix.update.util.LogExceptionUtils;
import com.dormenix.update.util.PreferenceUtil;

public class BootRestartReceive extends BroadcastReceiver {

    private final String PACKAGENAME = ApkUpdateManager.packageName;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.d(BootRestartReceive.class, "action=" + action);
        startApplication(context, intent);
    }

    private void startApplication(Context context, Intent intent) {
        try {
            if (ApkUpdateManager.getIsMobileApp()){
                //如果是移动码设备，就不执行重启app逻辑
                return;
            }
            //未记录升级的apk版本时不重启app
            if (TextUtils.isEmpty(PreferenceUtil.getAppVersion(context))){
                return;
            }
            if ("android.intent.action.MY_PACKAGE_REPLACED".equals(intent.getAction())) {
                //升级完成标志位
                ApkUpdateManager.setIsInStallApp(false);
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            }
        } catch (Exception e) {
            String deviceSn = Build.SERIAL;
            String exception = e.toString();
            String errorReason = LogExceptionUtils.getException(e);
            LogUtil.i(BootRestartReceive.class, "VCP:升级重启app失败：\n deviceSn:" + deviceSn + "\n exception:" + exception + "\n errorReason:" + errorReason);
        }
    }
}
