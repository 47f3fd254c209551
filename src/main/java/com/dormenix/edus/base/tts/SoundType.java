package com.dormenix.edus.base.tts;

/**
 * 语音播报类别
 */
public class SoundType {
    /**
     * 蜂鸣
     */
    public static final int BEEP = 0;
    /**
     * 录音
     */
    public static final int RECORD = 1;
    /**
     * 普通语音
     */
    public static final int TTS = 2;
    /**
     * 个性化语音
     */
    public static final int TTS_P = 3;
}
