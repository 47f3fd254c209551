/*
 * Reboots the device through the system PowerManager of the current application, logging first.
 */
package com.dormenix.edus.device.util;

import android.app.ActivityThread;
import android.content.Context;
import android.os.PowerManager;

import com.dormenix.parameter.util.LogUtil;

public class SystemUtils {

    /**
     * 重启设备 (the app runs as a system app, with android.permission.REBOOT)
     */
    public static void restart() {
        LogUtil.i(SystemUtils.class, "[Device]: 重启设备");
        // ActivityThread.currentApplication() supplies a Context without one being passed in; the
        // reboot reason given is null.
        PowerManager powerManager = (PowerManager) ActivityThread.currentApplication().getSystemService(Context.POWER_SERVICE);
        powerManager.reboot(null);
    }
}
