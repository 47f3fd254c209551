/*
 * Checks, under Robolectric, how the handler that CrashUtil.init installs reacts to uncaught
 * throwables. It writes the stack to a "crash" file and to the log, then asks the app manager to
 * restart, or to exit when a throwable of the same class repeats within ten seconds. The tests
 * feed throwables straight to the default handler and compare the recorded call sequence.
 */
package com.dormenix.parameter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashUtilTest {
    /**
     * Records each IAppManager call in order, so one toString check covers the whole sequence, for
     * example "[restart, exit]".
     */
    private final List<String> calls = new ArrayList<>();
    private Thread.UncaughtExceptionHandler previous;
    private Application app;
    private File crashDir;

    @Before
    public void setUp() {
        // Saved before init so tearDown can restore it, and later tests in the same JVM do not
        // route through CrashUtil.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
        crashDir = new File(Environment.getExternalStorageDirectory(), "DeviceMonitorCrash/" + app.getPackageName());
        // Cleared so that the single file asserted later is this test's own.
        FileUtils.deleteDirectory(crashDir);
        CrashUtil crashUtil = CrashUtil.getInstance();
        crashUtil.init(app);
        crashUtil.setAppManager(new IAppManager() {
            @Override
            public void exitApp() {
                calls.add("exit");
            }

            @Override
            public void restartApp() {
                calls.add("restart");
            }
        });
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    /**
     * Hands the throwable to the handler directly instead of throwing it, so the test keeps
     * running and can check what happened.
     */
    private void crash(Throwable t) {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
    }

    @Test
    public void crashWritesStackFileAndRestartsThenExitsOnRepeat() throws Exception {
        LogUtil.setLogBuilder(new LogBuilder().withContext(app).setTag("EDUS"));
        crash(new NullPointerException("face is null"));
        assertEquals("[restart]", calls.toString());
        File[] files = crashDir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("crash"));
        String stack = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(stack, stack.contains("java.lang.NullPointerException: face is null"));
        assertTrue(stack.contains("CrashUtilTest"));
        String log = new String(Files.readAllBytes(new File(LogUtil.getLogPath(), FileUtils.getLogFileName()).toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("NullPointerException: face is null"));

        crash(new NullPointerException("again"));
        assertEquals("[restart, exit]", calls.toString());
    }

    @Test
    public void onlyTheSameErrorWithinTenSecondsExits() {
        crash(new IllegalStateException("a"));
        crash(new NullPointerException("b"));
        // Moves the last error time eleven seconds back, so "c" restarts; "d", of the same class
        // right after it, exits.
        SharedPreferencesUtils.put(app, "pre_error_time", System.currentTimeMillis() - 11_000L);
        crash(new NullPointerException("c"));
        crash(new NullPointerException("d"));
        assertEquals("[restart, restart, restart, exit]", calls.toString());
    }
}
