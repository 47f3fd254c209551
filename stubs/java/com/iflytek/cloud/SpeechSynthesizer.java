// Stand-in for the iFlytek speech SDK's synthesizer (no registry serves the engine): it keeps the
// parameters the app sets and hands each text on to Android's TextToSpeech, reporting the
// engine's start and end through the SynthesizerListener.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeechSynthesizer {
    /** Reported to the InitListener when SpeechUtility was not created or Android's engine failed. */
    public static final int ERROR_ENGINE_INIT = 21001;
    /** Reported to a SynthesizerListener when Android's engine failed on a text. */
    public static final int ERROR_SPEAK = 21002;

    private final Map<String, String> params = new HashMap<>();
    private final Map<String, SynthesizerListener> listeners = new HashMap<>();
    private TextToSpeech textToSpeech;
    private int count;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        final SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (SpeechUtility.getUtility() == null) {
            if (listener != null) {
                listener.onInit(ERROR_ENGINE_INIT);
            }
            return synthesizer;
        }
        synthesizer.textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                int code = ERROR_ENGINE_INIT;
                if (status == TextToSpeech.SUCCESS) {
                    int result = synthesizer.textToSpeech.setLanguage(Locale.CHINA);
                    if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                        code = 0;
                    }
                }
                if (listener != null) {
                    listener.onInit(code);
                }
            }
        });
        synthesizer.textToSpeech.setOnUtteranceProgressListener(synthesizer.progress);
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /** Speaks text with the parameters set (speed, pitch 50 = normal; volume 0-100). */
    public int startSpeaking(String text, SynthesizerListener listener) {
        if (textToSpeech == null) {
            return ERROR_ENGINE_INIT;
        }
        // Only speed, pitch and volume of the stored parameters reach Android's engine, and the
        // language is fixed to Chinese when that engine starts. Other keys, such as the voice name
        // the iFlytek SDK picks its speaker by, are kept but change nothing here.
        textToSpeech.setSpeechRate(number("speed", 50) / 50f);
        textToSpeech.setPitch(number("pitch", 50) / 50f);
        Bundle bundle = new Bundle();
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, number("volume", 100) / 100f);
        String id = "tts" + (++count);
        if (listener != null) {
            listeners.put(id, listener);
        }
        int result = textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, id);
        return result == TextToSpeech.SUCCESS ? 0 : ERROR_SPEAK;
    }

    public boolean isSpeaking() {
        return textToSpeech != null && textToSpeech.isSpeaking();
    }

    public void stopSpeaking() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    /** Stops speaking and shuts Android's engine down; the synthesizer speaks no more. */
    public boolean destroy() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        return true;
    }

    private float number(String key, int normal) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (Exception e) {
            return normal;
        }
    }

    /**
     * Only the start and the end of a text reach the SynthesizerListener. This stub never calls
     * onBufferProgress, onSpeakProgress, onSpeakPaused, onSpeakResumed or onEvent, while the
     * iFlytek SDK reports buffering and speaking progress through them.
     */
    private final UtteranceProgressListener progress = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            SynthesizerListener listener = listeners.get(utteranceId);
            if (listener != null) {
                listener.onSpeakBegin();
            }
        }

        @Override
        public void onDone(String utteranceId) {
            SynthesizerListener listener = listeners.remove(utteranceId);
            if (listener != null) {
                listener.onCompleted(null);
            }
        }

        @Override
        public void onError(String utteranceId) {
            SynthesizerListener listener = listeners.remove(utteranceId);
            if (listener != null) {
                listener.onCompleted(new SpeechError(ERROR_SPEAK, "Android TextToSpeech failed: " + utteranceId));
            }
        }
    };
}
