/*
 * Keeps one process-wide SoundPool that holds a fixed set of short prompt sounds keyed by
 * SoundResource constants. init builds the pool, loads each sound and records the pool's sound ID
 * for each key. play and playWarning look a key up and start a stream. release frees the pool, and
 * play calls then do nothing until init runs again. TtsUtil calls init from its init methods and
 * plays these sounds when speech is not ready.
 */
package com.dormenix.edus.base.tts;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.dormenix.edus.base.R;
import com.dormenix.parameter.util.LogUtil;

public class SoundManager {
    private static final SoundManager ourInstance = new SoundManager();//静态单例对象
    private SoundPool soundPool;//声音池
    /**
     * Maps a SoundResource key to the sound ID returned by load; SparseIntArray.get returns 0 for
     * a key that was never put here.
     */
    private SparseIntArray soundPoolMap;//声音id集合 加载的音效ID映射表
    /**
     * Stream ID of the looping warning, kept so stopWarning can stop that stream.
     */
    private int warningId;

    /**
     * SoundPool构造参数
     */
    /**
     * 允许同时创建多少个流
     */
    private static final int maxSteams = 10;
    /**
     * 管理声音的类型
     */
    private static final int steamType = 1;
    private static final int srcQuality = 0;

    private static final int loop = 0;
    private static final int priority = 1;
    private static final int leftVolume = 1;
    private static final int rightVolume = 1;
    /**
     * 播放速度 [0.5-2]
     */
    private static final int rate = 1;
    /**
     * 播放优先级 [0-0xFFFFFFFF], 数字越大优先级越高, 先暂停播放低的流
     */
    private static final int playPriority = 1;

    public static SoundManager getInstance() {
        return ourInstance;
    }

    private SoundManager() {
    }

    public void init(Context context) {
        try {
            // Releasing first means a repeated init drops the old pool and its loaded sounds
            // instead of loading them twice; release nulls soundPool, so the check below then
            // builds a new pool.
            release();
            if (soundPool == null) {
                soundPool = new SoundPool(maxSteams, steamType, srcQuality);
            }

            if (soundPoolMap == null) {
                soundPoolMap = new SparseIntArray();
            } else {
                soundPoolMap.clear();
            }

            // load returns the ID at once while decoding continues in the background, so a play
            // right after init may not sound yet.
            soundPoolMap.put(SoundResource.BEEP, soundPool.load(context, R.raw.beep, 1));
            soundPoolMap.put(SoundResource.FACE_SUCCESS, soundPool.load(context, R.raw.welcome_parent, 1));
            soundPoolMap.put(SoundResource.AUTH_NOPASS, soundPool.load(context, R.raw.auth_nopass, 1));
            soundPoolMap.put(SoundResource.SIGN_IN, soundPool.load(context, R.raw.signin, 1));
            soundPoolMap.put(SoundResource.WARNING, soundPool.load(context, R.raw.warning, 1));
            LogUtil.d(SoundManager.class, "初始化音频资源");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放声音
     */
    public void play(int soundId) {
        if (soundPool != null) {
            soundPool.play(soundPoolMap.get(soundId), 1, 1, priority, loop, rate);
        }
    }

    /**
     * 播放声音
     */
    public void play(int soundId, float volume) {
        if (soundPool != null) {
            soundPool.play(soundPoolMap.get(soundId), volume, volume, priority, loop, rate);
        }
    }

    public void playWarning() {
        if (soundPool != null) {
            // A loop value of -1 repeats the sound until stopWarning stops this stream.
            warningId = soundPool.play(soundPoolMap.get(SoundResource.WARNING), 1, 1, priority, -1, rate);
        }
    }

    public void stopWarning() {
        if (soundPool != null) {
            soundPool.stop(warningId);
        }
    }

    /**
     * 清理声音
     */
    public void release() {
        try {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
                LogUtil.d(SoundManager.class, "释放音频资源");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
