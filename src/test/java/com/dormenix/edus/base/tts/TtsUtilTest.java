/*
 * Drives the TtsUtil and SoundManager singletons under Robolectric's TextToSpeech and SoundPool
 * shadows. init sets or clears the app's debuggable flag before TtsUtil.init, and the tests show
 * that this flag decides whether speech is queued or flushed. engineReady answers the engine's
 * init listener by hand, which fires the callback counted in inits or fails. Tests then check
 * which raw clip SoundPool played and what the engine spoke, and tearDown resets the singleton so
 * each test starts with an uninitialised engine.
 */
package com.dormenix.edus.base.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.media.SoundPool;
import android.speech.tts.TextToSpeech;

import com.dormenix.edus.base.R;
import com.iflytek.cloud.SpeechUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TtsUtilTest {
    private Application app;
    /**
     * Times initSuccess has fired. The tests expect exactly one call per successful init.
     */
    private int inits;
    /**
     * Times initFail has fired, which is expected when the engine answers but Chinese is
     * unavailable.
     */
    private int fails;
    private final TtsUtil.TtsCallback callback = new TtsUtil.TtsCallback() {
        @Override
        public void initSuccess() {
            inits++;
        }

        @Override
        public void initFail() {
            fails++;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Chinese must be reported as available for init to succeed. ShadowTextToSpeech.reset in
        // the third test drops this again.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
    }

    @After
    public void tearDown() {
        TtsUtil.getInstance().release();
        // The flag is reset explicitly so that a success in one test cannot let speak use the
        // engine in the next.
        TtsUtil.getInstance().setInitSuccess(false);
    }

    private void init(boolean debuggable) {
        ApplicationInfo info = app.getApplicationInfo();
        // Only the FLAG_DEBUGGABLE bit is set or cleared; the other flags stay intact. Per the
        // tests below, debuggable gives queued speech and non-debuggable gives flushing speech
        // with a SpeechUtility appid.
        info.flags = debuggable ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
        TtsUtil.getInstance().init(app, callback);
    }

    private static void engineReady() {
        // The shadow never calls onInit by itself, so SUCCESS is delivered by hand. The last
        // instance is the one made by the latest init.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private static ShadowSoundPool pool() {
        // soundPool is a private field of SoundManager, read by reflection. It is fetched anew on
        // each call.
        SoundPool soundPool = ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool");
        return shadowOf(soundPool);
    }

    @Test
    public void eachSpeechIsHeardInEachEngineMode() {
        init(true);
        engineReady();
        assertEquals(1, inits);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();

        // mode 0, beep: the beep for every speech
        SoundManager.getInstance().play(SoundResource.BEEP);
        assertTrue(pool().wasResourcePlayed(R.raw.beep));

        // mode 1, clip: welcome (students, parents), sign-in (teachers), not passed, temperature warning
        SoundManager.getInstance().play(SoundResource.FACE_SUCCESS);
        SoundManager.getInstance().play(SoundResource.SIGN_IN);
        SoundManager.getInstance().play(SoundResource.AUTH_NOPASS);
        SoundManager.getInstance().playWarning();
        ShadowSoundPool pool = pool();
        assertTrue(pool.wasResourcePlayed(R.raw.welcome_parent));
        assertTrue(pool.wasResourcePlayed(R.raw.signin));
        assertTrue(pool.wasResourcePlayed(R.raw.auth_nopass));
        // the warning loops until stopped
        assertEquals(-1, pool.getResourcePlaybacks(R.raw.warning).get(0).loop);
        SoundManager.getInstance().stopWarning();

        // mode 2, speech: each text is spoken, queued after the one before
        TtsUtil.getInstance().speak("张三同学欢迎回家", SoundResource.FACE_SUCCESS);
        TtsUtil.getInstance().speak("张三同学再见", SoundResource.FACE_SUCCESS);
        TtsUtil.getInstance().speak("李老师签到成功", SoundResource.SIGN_IN);
        TtsUtil.getInstance().speak("认证未通过", SoundResource.AUTH_NOPASS);
        // A resource of -1 names no clip, but the text is still spoken and queued like the others.
        TtsUtil.getInstance().speak("体温异常", -1);
        assertEquals(Arrays.asList("张三同学欢迎回家", "张三同学再见", "李老师签到成功", "认证未通过", "体温异常"),
                shadowOf(tts).getSpokenTextList());
        // The shadow reports the queue mode of the last speak call, so this checks the mode used
        // by the final one.
        assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(tts).getQueueMode());
    }

    @Test
    public void releaseBuildSpeaksThroughTheSpeechEngineNewestFirst() {
        init(false);
        // The non-debuggable path sets up SpeechUtility with this appid value before the engine
        // answers.
        assertEquals("YOUR_IFLYTEK_APPID", SpeechUtility.getUtility().getParameter("appid"));
        engineReady();
        assertEquals(1, inits);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();

        TtsUtil.getInstance().speak("张三同学欢迎回家", SoundResource.FACE_SUCCESS);
        assertEquals("张三同学欢迎回家", shadowOf(tts).getLastSpokenText());
        // the newest text cuts off the one still being spoken
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(tts).getQueueMode());
        // With the engine ready, speech replaces the clip rather than adding to it.
        assertFalse(pool().wasResourcePlayed(R.raw.welcome_parent));
        // volume 100 from the engine's parameters
        assertEquals(1f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0f);
    }

    @Test
    public void speechBeforeTheEngineIsReadyOrWithoutChinesePlaysTheClip() {
        init(true);
        // the engine has not answered yet
        TtsUtil.getInstance().speak("认证未通过", SoundResource.AUTH_NOPASS);
        // This is the instance made by init, whose listener has not yet been answered.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNull(shadowOf(tts).getLastSpokenText());
        // While the engine is not ready, the clip for the given resource plays instead of speech.
        assertTrue(pool().wasResourcePlayed(R.raw.auth_nopass));

        // no Chinese voice: init fails, speech still falls back to the clip
        ShadowTextToSpeech.reset();
        TtsUtil.getInstance().release();
        init(true);
        engineReady();
        // onInit reports SUCCESS, yet the callback is initFail because Chinese is no longer
        // available.
        assertEquals(1, fails);
        assertFalse(TtsUtil.getInstance().getInitSuccess());
        TtsUtil.getInstance().speak("李老师签到成功", SoundResource.SIGN_IN);
        // The last instance is now the one created after reset, and it spoke nothing.
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertTrue(pool().wasResourcePlayed(R.raw.signin));
    }
}
