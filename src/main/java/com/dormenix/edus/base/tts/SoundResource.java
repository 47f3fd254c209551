/*
 * Integer keys naming prompt sounds; SoundManager uses them as the keys of its sound map.
 */
package com.dormenix.edus.base.tts;

public class SoundResource {
    /**
     * 蜂鸣
     */
    public static final int BEEP = 0;
    /**
     * 欢迎登录
     */
    public static final int FACE_SUCCESS = 10;
    /**
     * 该卡未绑定学生
     */
    public static final int CARD_NOTBIND = 11;
    /**
     * 授权未成功
     */
    public static final int AUTH_NOPASS = 12;
    /**
     * 签到成功
     */
    public static final int SIGN_IN = 13;

    /**
     * Looped by SoundManager.playWarning until stopWarning is called.
     */
    public static final int WARNING = 14;
}
