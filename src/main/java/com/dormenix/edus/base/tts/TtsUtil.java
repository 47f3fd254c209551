/*
 * Speaks text through one of two engines and falls back to SoundManager prompt sounds when neither
 * is ready. init picks Android TextToSpeech for a debuggable build and the iFlytek
 * SpeechSynthesizer otherwise, while initTextToSpeech and initOfSpeech choose one directly; each
 * of them also reloads the SoundManager pool. Engine start-up is asynchronous: the engine's
 * listener later sets the static initSuccess flag and calls TtsCallback, so a speak before that
 * plays the given fallback sound. The debug flag and whether textToSpeech exists decide which
 * engine speak uses, and release tears down both engines and the pool so an init must run again.
 */
package com.dormenix.edus.base.tts;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.dormenix.parameter.util.LogUtil;

import java.util.Locale;

public class TtsUtil {
    /**
     * Starts true and is changed only by init; speak uses the Android engine only when this is
     * true and textToSpeech exists, so after initOfSpeech alone it routes to the iFlytek engine.
     */
    private static boolean debug = true;
    /**
     * Shared by both engines: both init listeners, release and setInitSuccess write it, and speak
     * reads it to choose between speaking and the fallback sound.
     */
    public static boolean initSuccess = false;
    private static TtsUtil instance;
    private Context context;
    private TtsCallback ttsCallback;
    //TextToSpeech
    private TextToSpeech textToSpeech;
    //OnSpeech
    private static SpeechSynthesizer mTts;

    private TtsUtil() {
    }

    public static TtsUtil getInstance() {
        if (instance == null) {
            synchronized (TtsUtil.class) {
                if (instance == null) {
                    instance = new TtsUtil();
                }
            }
        }
        return instance;
    }

    public void initTextToSpeech(Context context, TtsCallback ttsCallback) {
        this.context = context;
        this.ttsCallback = ttsCallback;
        // An existing engine is kept, so a repeat call only swaps the callback; onInit reads
        // TtsUtil.this.ttsCallback when it fires, so the latest callback gets the result.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // A status other than SUCCESS fires neither callback and leaves initSuccess as
                    // it was.
                    if (status == TextToSpeech.SUCCESS) {
                        int result = textToSpeech.setLanguage(Locale.CHINA);
                        // Only missing data or an unsupported language count as failure; every
                        // other setLanguage result is treated as success.
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            if (TtsUtil.this.ttsCallback != null) {
                                TtsUtil.this.ttsCallback.initFail();
                            }
                            initSuccess = false;
                            LogUtil.e(TtsUtil.class, "TextToSpeech初始化失败");
                        } else {
                            textToSpeech.setSpeechRate(1);
                            if (TtsUtil.this.ttsCallback != null) {
                                TtsUtil.this.ttsCallback.initSuccess();
                            }
                            initSuccess = true;
                            LogUtil.i(TtsUtil.class, "TextToSpeech初始化成功");
                        }
                    }
                }
            });
        }
        // Runs at once, before the engine reports back, so the fallback sounds load while the
        // engine starts.
        SoundManager.getInstance().init(context);
    }

    public void init(Context context, TtsCallback ttsCallback) {
        this.context = context;
        this.ttsCallback = ttsCallback;

        // A debuggable build uses the Android engine; any other build, or a failure reading the
        // flags, uses the iFlytek engine.
        if (isApkInDebug(context)) {
            debug = true;
            if (textToSpeech == null) {
                textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            int result = textToSpeech.setLanguage(Locale.CHINA);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                if (TtsUtil.this.ttsCallback != null) {
                                    TtsUtil.this.ttsCallback.initFail();
                                }
                                initSuccess = false;
                                LogUtil.e(TtsUtil.class, "TextToSpeech初始化失败");
                            } else {
                                textToSpeech.setSpeechRate(1);
                                if (TtsUtil.this.ttsCallback != null) {
                                    TtsUtil.this.ttsCallback.initSuccess();
                                }
                                initSuccess = true;
                                LogUtil.i(TtsUtil.class, "TextToSpeech初始化成功");
                            }
                        }
                    }
                });
            }
        } else {
            debug = false;
            // The utility is created from the comma-separated parameter string before
            // createSynthesizer, and the result arrives later in mTtsInitListener.
            SpeechUtility.createUtility(
                    context,
                    new StringBuffer().append("appid=YOUR_IFLYTEK_APPID").append(",").append(
                            "engine_mode=msc").append(",").append(
                            "force_login=true").toString()
            );
            // 创建语音合成对象
            mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
        }
        SoundManager.getInstance().init(context);
    }

    /**
     * Leaves debug as it is, so if an Android engine was created earlier, speak keeps using it
     * instead of this synthesizer.
     */
    public void initOfSpeech(Context context, TtsCallback ttsCallback) {
        this.context = context;
        this.ttsCallback = ttsCallback;
        SpeechUtility.createUtility(
                context,
                new StringBuffer().append("appid=YOUR_IFLYTEK_APPID").append(",").append(
                        "engine_mode=msc").append(",").append(
                        "force_login=true").toString()
        );
        // 创建语音合成对象
        mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
        SoundManager.getInstance().init(context);
    }

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            LogUtil.i(TtsUtil.class, "SpeechSynthesizer init() code = " + code);
            // Any code other than 0 is a failure and is logged with that code.
            if (code != 0) {
                initSuccess = false;
                LogUtil.e(TtsUtil.class, "SpeechSynthesizer初始化失败,错误码：" + code);
                if (ttsCallback != null) {
                    ttsCallback.initFail();
                }
            } else {
                // Parameters are applied only on success; the resource path uses the context
                // stored by the init method that created mTts.
                initSuccess = true;
                // 设置合成
                mTts.setParameter("engine_type", "local");
                //设置语音合成的资源文件
                mTts.setParameter("tts_res_path", getResourcePath(context));
                //设置发音人
                mTts.setParameter("voice_name", "xiaoyan");       //默认发音人
                mTts.setParameter("speed", "50");//设置语速
                mTts.setParameter("pitch", "50");
                mTts.setParameter("volume", "100");
                mTts.setParameter("stream_type", "3");
                //合成、播放音频焦点请求策略。请求成功则进行合成播放，否则合成暂停。
                mTts.setParameter("request_audio_focus", "true");
                // 设置合成音频保存路径
                mTts.setParameter("audio_format", "wav");
                // Synthesized audio is also written as wav to a fixed file under external storage.
                mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");

                if (ttsCallback != null) {
                    ttsCallback.initSuccess();
                }
            }
        }
    };

    /**
     * 获取合成资源文件的全路径
     */
    private String getResourcePath(Context context) {
        // Joins two asset paths with ';', the common resource first and the voice resource second;
        // the voice file matches the voice_name set in the init listener.
        StringBuilder tempBuffer = new StringBuilder();
        // 通用合成资源（必须）
        tempBuffer.append(ResourceUtil.generateResourcePath(context,
                ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
        // 发音人资源（至少一个）
        tempBuffer.append(";");
        tempBuffer.append(ResourceUtil.generateResourcePath(context,
                ResourceUtil.RESOURCE_TYPE.assets, "tts/xiaoyan.jet"));
        return tempBuffer.toString();
    }

    /**
     * 说话
     *
     * @param str
     * @param soundId
     */
    public void speak(String str, int soundId) {
        // The Android branch queues behind earlier text with QUEUE_ADD and uses the text itself as
        // the utterance ID.
        if (debug && textToSpeech != null) {
            if (initSuccess) {
                textToSpeech.speak(str, TextToSpeech.QUEUE_ADD, null, str);
            } else {
                // Before a successful init, or after a failed one, the given SoundResource key
                // plays at full volume instead.
                SoundManager.getInstance().play(soundId, 1);
            }
        } else {
            if (initSuccess) {
                // The iFlytek branch interrupts any utterance in progress, so only the latest text
                // is heard.
                if (mTts.isSpeaking()) {
                    mTts.stopSpeaking();
                }
                mTts.startSpeaking(str, synthesizerListener);
            } else {
                SoundManager.getInstance().play(soundId, 1);
            }
        }
    }

    /**
     * 说话
     *
     * @param str
     */
    public void speakOfTts(String str) {
        // QUEUE_FLUSH drops anything still queued, unlike speak; nothing happens before a
        // successful init.
        if (initSuccess && textToSpeech != null) {
            textToSpeech.speak(str, TextToSpeech.QUEUE_FLUSH, null, str);
        }
    }

    /**
     * 说话
     *
     * @param str
     */
    public void speakOfSpeech(String str) {
        // Unlike speak, does not stop a current utterance first and has no fallback sound.
        if (initSuccess && mTts != null) {
            mTts.startSpeaking(str, synthesizerListener);
        }
    }

    /**
     * 合成回调监听。
     */
    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        // A null error means synthesis and playback finished; otherwise the code and description
        // are logged. The other callbacks do nothing.
        @Override
        public void onCompleted(SpeechError error) {
            if (error != null) {
                int code = error.getErrorCode();
                String desc = error.getErrorDescription();
                LogUtil.e(TtsUtil.class, "SynthesizerListener:" + code + ":" + desc);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Stops pending speech and shuts the engines down, then frees the SoundManager pool. An
     * init method must run again before speech or prompts work.
     */
    public void release() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            // Nulling the reference lets initTextToSpeech and init build a new Android engine,
            // which they skip while one exists.
            textToSpeech = null;
        }
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
            mTts = null;
        }
        // With the flag false, speak takes the fallback path, and that path plays nothing until
        // SoundManager is initialised again.
        initSuccess = false;
        SoundManager.getInstance().release();
    }

    /**
     * Implemented by the caller and called from the engine's init listener, not from the init
     * method itself.
     */
    public interface TtsCallback {
        void initSuccess();

        void initFail();
    }

    private boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean getInitSuccess() {
        return initSuccess;
    }

    /**
     * Overrides the shared flag the listeners set, which changes whether speak uses an engine or
     * the fallback sound.
     */
    public void setInitSuccess(boolean initSuccess) {
        TtsUtil.initSuccess = initSuccess;
    }
}
