package com.dormenix.classface.utils;

import android.app.admin.DeviceAdminReceiver;

/**
 * 设备管理器接收器
 */
public class LockAdmin extends DeviceAdminReceiver {

}
