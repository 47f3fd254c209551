/*
 * Tests TempThread directly, in a plain Application with native graphics. module() writes a
 * thermal-module properties file, and between readings the first test changes only its forehead
 * value. It expects a greeting below 37.2 and a warning at or above it, each shown in a two-line
 * toast and spoken. The second test starts the thread and checks that close() ends it. Both tests
 * set the static TempThread.handler to a main-looper handler after init(), so posted UI work runs
 * when the main looper idles.
 */
package com.dormenix.classface.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormenix.edus.base.tts.TtsUtil;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
// the same sandbox as ThermalImageUtil2Test: libthermalimage loads into one class loader only
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TempThreadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void module(File settings, String forehead) throws Exception {
        // FileWriter without append truncates the file, so each call leaves exactly the four given
        // lines.
        try (FileWriter w = new FileWriter(settings)) {
            w.write("port=/dev/ttyUSB8\nforehead=" + forehead + "\nroom=25.0\nsensor=30.0\n");
        }
    }

    private static String toastText(int line) {
        // The latest toast's view is taken as a ViewGroup; child 0 holds the greeting and child 1
        // the reading line.
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(line)).getText().toString();
    }

    // After a recognition the reading comes from the thermal module and is shown and spoken.
    @Test
    public void readingIsShownAndSpokenAsNormalOrAbnormal() throws Exception {
        File settings = folder.newFile("thermal-module.properties");
        System.setProperty("thermal.module", settings.getPath());
        ShadowSystemProperties.override("ro.internal.model", "F10");
        Application context = RuntimeEnvironment.getApplication();
        TtsUtil.getInstance().initOfSpeech(context, null);
        TempThread thread = new TempThread();
        thread.context = context;
        thread.init();
        // Assigned after init(), so it replaces any handler init() may have set.
        TempThread.handler = new Handler(Looper.getMainLooper());

        module(settings, "35.5");
        thread.getTemperature();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(thread.temperature < 37.2f);
        assertEquals("欢迎亲属", thread.voiceText);
        assertEquals("欢迎亲属", toastText(0));
        // The reading is formatted to two decimals; a temperature of 36.5, for example, gives
        // "36.50,体温正常".
        assertEquals(String.format("%.2f,体温正常", thread.temperature), toastText(1));
        assertEquals("欢迎亲属", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // Raising only the forehead value is expected to push the reading to 37.2 or above.
        module(settings, "36.8");
        thread.getTemperature();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(thread.temperature >= 37.2f);
        String warning = String.format("监测到亲属%.2f体温异常", thread.temperature);
        assertEquals(warning, thread.voiceText);
        assertEquals(String.format("%.2f,体温异常", thread.temperature), toastText(1));
        assertEquals(warning, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    // close() stops the polling thread that init() and start() began
    @Test
    public void closeEndsThePollingThread() throws Exception {
        TempThread thread = new TempThread();
        thread.context = RuntimeEnvironment.getApplication();
        thread.init();
        TempThread.handler = new Handler(Looper.getMainLooper());
        thread.start();
        thread.close();
        // join waits at most 2 s, so a thread that never stops fails the isAlive check instead of
        // hanging the test.
        thread.join(2000);
        assertFalse(thread.isAlive());
    }
}
