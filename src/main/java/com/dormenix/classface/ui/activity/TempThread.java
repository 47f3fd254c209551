/*
 * Runs a background poll that takes one thermal reading each time a caller raises displaySuccess,
 * shows it in a two-line toast and speaks it through TtsUtil. A reading of 37.2 or more sets
 * overheat, and the loop then posts alternating what 1 and what 0 messages to the static handler
 * before a final what 0. Callers share state through public fields: they set context and
 * speachText, call init before start, and raise displaySuccess for each reading. close stops the
 * loop and detaches the handler.
 */
package com.dormenix.classface.ui.activity;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.common.thermalimage2.HotImageCallback2;
import com.common.thermalimage2.TemperatureData2;
import com.common.thermalimage2.ThermalImageUtil2;
import com.dormenix.edus.base.tts.TtsUtil;
import com.dormenix.parameter.util.LogUtil;

public class TempThread extends Thread {
    public Context context;
    public String babyName;
    public float temperature;
    public String voiceText = "";
    public String speachText = "亲属";
    /**
     * Created by init and reused for every reading; being static, a later init on any instance
     * replaces it for all.
     */
    public static ToastWithTwoText toast;
    public boolean displaySuccess = false;
    public boolean running = false;
    /**
     * Only checked for null in getTemperature, where it decides whether a normal reading sends a
     * what 0 message.
     */
    public static View child;
    public static FrameLayout root;
    /**
     * Receives every what 0 and what 1 message from run and getTemperature, so it must be assigned
     * before displaySuccess is raised; close sets it to null.
     */
    public static Handler handler;
    /**
     * Step counter for one overheat alert, running from 0 to 10.
     */
    private int childCount = 0;//计数
    /**
     * Written by getTemperature and read by run straight afterwards to decide whether to send the
     * alternating messages.
     */
    private boolean overheat = false;//体温超标

    /**
     * Must run with context set before the first reading, because getTemperature uses toast, and
     * before start(), because the polling loop runs while running is set.
     */
    public void init() {
        toast = ToastWithTwoText.createToastConfig(context);
        running = true;
    }

    @Override
    public void run() {
        super.run();

        while (running) {
            try {
                // displaySuccess is a one-shot trigger: it is cleared after each reading, so one
                // raise gives exactly one measurement.
                if (displaySuccess) {
                    getTemperature();
                    displaySuccess = false;
                    // Reset here because getTemperature zeroes it only on the high-temperature
                    // branch.
                    childCount = 0;
                    // Example: when overheat is set, childCount runs 1 to 10. Odd steps send what
                    // 1 and even steps send what 0, so ten messages go out 300 ms apart, about 3
                    // s, starting with 1 and ending with 0.
                    while (overheat && childCount < 10) {
                        childCount++;
                        sleep(300);
                        if (childCount % 2 == 0) {
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                    childCount = 0;

                    // Sent on every reading, so the receiver always ends in the what 0 state
                    // whether or not the reading was high.
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }
                // Poll interval. The empty catch also absorbs an interrupt from sleep, so the loop
                // keeps going until running is cleared.
                sleep(300);
            } catch (Exception msg) {
            }

        }
    }

    public void getTemperature() {
        try {
            ThermalImageUtil2 dna = new ThermalImageUtil2(context);
            // Reads the region from (10,10) to (200,200); the callback body is empty, so only the
            // returned TemperatureData2 is used.
            TemperatureData2 data = dna.getDataAndBitmap(new Rect(10, 10, 200, 200), 5, 1, new HotImageCallback2() {
                @Override
                public void thermalImage(float[][] diffTemps) {

                }
            });
            temperature = data.temperature;
            // Example: 36.8 takes the normal branch and clears overheat, while 37.5, or exactly
            // 37.2, takes the abnormal branch and sets it.
            if (data.temperature < 37.2F) {
                voiceText = String.format("欢迎%s", speachText);
                toast.ToastShow(voiceText, String.format("%.2f,体温正常", data.temperature));

                if (TempThread.child != null) {
                    Message message = new Message();
                    message.what = 0;
                    TempThread.handler.sendMessage(message);
                }
                overheat = false;
            } else {
                childCount = 0;
                voiceText = String.format("监测到%s%.2f体温异常", speachText, data.temperature);
                toast.ToastShow("监测到" + speachText, String.format("%.2f,体温异常", data.temperature));
                overheat = true;
            }
            // Marks the TTS helper as initialised before speaking the voiceText that either branch
            // has just built.
            TtsUtil.getInstance().setInitSuccess(true);
            TtsUtil.getInstance().speakOfSpeech(voiceText);

        } catch (Exception e) {
            // Any failure, including a missing result, is only logged: nothing is spoken and
            // overheat keeps its previous value.
            LogUtil.i("TempThread", e.toString());
        }

    }

    /**
     * Creates a MediaPlayer for the given resource id and starts it; a failure in create or start
     * is only printed.
     */
    public void playVoice(Context context, Integer id) {
        try {
            MediaPlayer player = MediaPlayer.create(context, id);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes pending what 0 and 1 messages, then drops the shared handler. The thread ends after
     * its current poll.
     */
    public void close() {
        this.running = false;
        TempThread.handler.removeMessages(0);
        TempThread.handler.removeMessages(1);

        TempThread.handler = null;
    }
}
