/*
 * Turns face-recognition schedule alarms into EventBus events. Matching uses startsWith, so every
 * numbered variant, such as action.face.recognition.open2, posts the same event. Any other action
 * is only logged.
 */
package com.dormenix.classface.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormenix.classface.entity.RecognizeResponsePost;
import com.dormenix.parameter.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收 MainActivity 按 TIME_QUANTUM 设置的人脸识别时段闹钟（action.face.recognition.openN / closeN），
 * 发出 RecognizeResponsePost：1 开启，0 关闭
 */
public class FaceRecognitionReceiver extends BroadcastReceiver {
    public static final String ACTION_OPEN = "action.face.recognition.open";
    public static final String ACTION_CLOSE = "action.face.recognition.close";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i(FaceRecognitionReceiver.class, "FACE_RECOGNITION 闹钟 action = " + action);
        // Calling startsWith on a null action would throw, so broadcasts without an action stop
        // here.
        if (action == null) {
            return;
        }
        // Neither prefix starts with the other, so the order of these checks does not matter. For
        // example, action.face.recognition.close3 fails the open test, then matches close and
        // posts 0.
        if (action.startsWith(ACTION_OPEN)) {
            EventBus.getDefault().post(new RecognizeResponsePost(1));
        } else if (action.startsWith(ACTION_CLOSE)) {
            EventBus.getDefault().post(new RecognizeResponsePost(0));
        }
    }
}
