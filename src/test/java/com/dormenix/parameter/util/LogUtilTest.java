/*
 * Drives LogUtil under Robolectric with a builder that tags entries EDUS, buffers file output and
 * records every entry handed to its interceptor. Each test then checks logcat through ShadowLog,
 * the day's log file and the recorded list. The tests cover the line format, filtering by level,
 * the upload and file switches for errors, and when the buffer reaches the file. setUp clears
 * logcat and the log folder so each test reads only its own output.
 */
package com.dormenix.parameter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dormenix.librarylog4a.LogData;
import com.dormenix.librarylog4a.interceptor.LevelInterceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUtilTest {
    /**
     * Entries that reached the recording interceptor, in call order.
     */
    private final List<LogData> handedOn = new ArrayList<>();
    private File dayFile;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
        File logDir = new File(Environment.getExternalStorageDirectory(), "DeviceMonitorLog/" + app.getPackageName());
        FileUtils.deleteDirectory(logDir);
        dayFile = new File(logDir, FileUtils.getLogFileName());
    }

    @After
    public void plainBuilderForLaterTests() {
        // LogUtil keeps its builder statically, so without this reset later tests would still feed
        // this test's list and interceptors.
        LogUtil.setLogBuilder(new LogBuilder().withContext(RuntimeEnvironment.getApplication()));
    }

    private LogBuilder builder() {
        return new LogBuilder()
                .withContext(RuntimeEnvironment.getApplication())
                .setTag("EDUS")
                .setBufferSize(1024L)
                .setUploadErrorLog(true)
                .setOnLine(true)
                .addLogInterceptor(logData -> handedOn.add(logData));
    }

    private String dayFileText() throws Exception {
        return dayFile.exists() ? new String(Files.readAllBytes(dayFile.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void appLogGoesToLogcatAndDaysFileAndErrorsAreHandedOn() throws Exception {
        LogUtil.setLogBuilder(builder());
        // A class argument logs under its simple name, and the file line reads "I/[DORMENIX_EDUS]
        // LogUtilTest: ...": level letter, tag with a DORMENIX_ prefix, then the name.
        LogUtil.i(LogUtilTest.class, "设备启动");
        LogUtil.e("MqttServer", "连接异常");

        // The info line alone fits the 1024-byte buffer; it is in the file here because the error
        // just logged writes the buffer out.
        String text = dayFileText();
        assertTrue(text, text.contains("I/[DORMENIX_EDUS] LogUtilTest: 设备启动"));
        assertTrue(text, text.contains("E/[DORMENIX_EDUS] MqttServer: 连接异常"));
        assertEquals(2, handedOn.size());
        assertEquals(Log.ERROR, handedOn.get(1).logLevel);
        assertEquals("连接异常", handedOn.get(1).msg);
        // Each entry also reaches logcat under its own tag, one under each of the two tags.
        assertEquals(2, ShadowLog.getLogsForTag("MqttServer").size() + ShadowLog.getLogsForTag("LogUtilTest").size());
    }

    @Test
    public void levelInterceptorDropsEntriesBelowItsLevel() throws Exception {
        LevelInterceptor level = new LevelInterceptor();
        // Added after the recording interceptor; the assertions expect debug and info entries to
        // reach neither the file nor logcat.
        level.setLevel(Log.WARN);
        LogUtil.setLogBuilder(builder().addLogInterceptor(level));
        LogUtil.d("T", "debug entry");
        LogUtil.i("T", "info entry");
        LogUtil.w(LogUtilTest.class, "warn entry");
        LogUtil.e("T", "error entry");

        String text = dayFileText();
        assertFalse(text.contains("debug entry"));
        assertFalse(text.contains("info entry"));
        assertTrue(text.contains("warn entry"));
        assertTrue(text.contains("error entry"));
        // Only the error is logged under "T"; the warning goes under LogUtilTest.
        assertTrue(ShadowLog.getLogsForTag("T").size() == 1);
    }

    @Test
    public void errorsSkipTheUploadHandOnWhenNotToBeUploadedAndFileInterceptorKeepsThemOutOfTheFile() throws Exception {
        LogUtil.setLogBuilder(builder());
        // The third argument, false, keeps this error out of the handed-on list, while it still
        // goes to the file.
        LogUtil.e(LogUtilTest.class, "crash entry", false, true);
        assertTrue(handedOn.isEmpty());
        assertTrue(dayFileText().contains("crash entry"));

        // With uploadErrorLog off, plain e() no longer hands errors on, and a file interceptor
        // answering true keeps them out of the file; logcat still gets both entries.
        LogUtil.setLogBuilder(builder().setUploadErrorLog(false).addFileInterceptor(() -> true));
        LogUtil.e("T", "not uploaded");
        LogUtil.i("T", "info still handed on");
        assertEquals(1, handedOn.size());
        assertEquals("info still handed on", handedOn.get(0).msg);
        assertFalse(dayFileText().contains("not uploaded"));
        assertEquals(2, ShadowLog.getLogsForTag("T").size());
    }

    @Test
    public void bufferIsWrittenWhenFullAndAtOnceOnError() throws Exception {
        LogUtil.setLogBuilder(builder().setBufferSize(300L));
        LogUtil.i("T", "first");
        // With a 300-byte buffer, one short info line stays in memory.
        assertEquals("", dayFileText());
        for (int n = 0; n < 5; n++) {
            LogUtil.i("T", "filler line number " + n);
        }
        // The five filler lines overflow the buffer, which is then written out, taking "first"
        // with it.
        String text = dayFileText();
        assertTrue(text.contains("first"));
        LogUtil.i("T", "buffered");
        assertFalse(dayFileText().contains("buffered"));
        // An error writes whatever is buffered at once, so the pending "buffered" line lands in
        // the file along with it.
        LogUtil.e("T", "error flushes");
        assertTrue(dayFileText().contains("buffered"));
        assertTrue(dayFileText().contains("error flushes"));
    }
}
