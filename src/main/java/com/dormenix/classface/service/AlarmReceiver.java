/*
 * Dispatches alarm broadcasts by action string: a keep-alive request, a resend pass over stored
 * history records, a data sync request, or an upgrade request. onReceive runs on the main thread,
 * so the resend loop's database reads and writes happen there too.
 */
package com.dormenix.classface.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.mqtt.UploadDataUtils;
import com.dormenix.classface.utils.AlarmUtils;
import com.dormenix.parameter.util.LogUtil;

/**
 * 接收 AlarmUtils 设置的闹钟：定时心跳、补传未上传的识别记录、每日同步和每日升级请求
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i(AlarmReceiver.class, "AlarmReceiver do action = " + action);
        // Switching on a null String would throw NullPointerException, so a broadcast with no
        // action is dropped here.
        if (action == null) {
            return;
        }
        // There is no default branch, so an action matching none of the four cases is logged above
        // and then ignored.
        switch (action) {
            case AlarmUtils.RECEIVE_ACTION_REQUEST_ALIVE:
                UploadDataUtils.getInstance().requestAlive();
                break;
            case AlarmUtils.RECEIVE_ACTION_REQUEST_UPLOADDATA:
                // Records not yet answered (isUpdate 0) and sent fewer than RETRY_COUNT_MAX times.
                for (History history : DatabaseImpl.getInstance().queryAllHistoryByIsupdate()) {
                    // The count is incremented and stored before the upload, so the attempt is
                    // recorded even if the upload fails or throws. For example, a record at
                    // sendCount 2 is saved as 3 first.
                    history.setSendCount(history.getSendCount() + 1);
                    DatabaseImpl.getInstance().updateHistory(history);
                    UploadDataUtils.getInstance().uploadHistory(history);
                }
                break;
            case AlarmUtils.RECEIVE_ACTION_REQUEST_UPDATE:
                UploadDataUtils.getInstance().requestSyncData();
                break;
            case AlarmUtils.RECEIVE_ACTION_REQUEST_UPGRADE:
                UploadDataUtils.getInstance().requestUpgrade();
                break;
        }
    }
}
