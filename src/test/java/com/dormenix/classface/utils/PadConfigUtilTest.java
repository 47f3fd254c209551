/*
 * Tests PadConfigUtil's device-config poll and its remote log upload. setUp points the server's
 * config at this device's CLIENT_ID and resets the singleton and the shared statics. Each test
 * then edits the served JSON, starts getIotConfig and checks what reached settings, the database
 * and the server. The poll test also advances the main looper by 60 s to show that a second poll
 * picks up changed values.
 */
package com.dormenix.classface.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.model.ManagerApiTestBase;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Job 3: the device-config poll and the remote log pull, against the device-config stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PadConfigUtilTest extends ManagerApiTestBase {
    /**
     * ISO date, used in the history timestamps and in the log and zip file names, so the poll
     * finds today's records and files.
     */
    private final String today = LocalDate.now().toString();

    @Before
    public void setUp() throws Exception {
        // The served config answers for this device only after its deviceSn is replaced with
        // CLIENT_ID.
        edit("\"deviceSn\": \"unknown\"", "\"deviceSn\": \"" + Constants.CLIENT_ID + "\"");
        Field instance = PadConfigUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The singleton is cleared through reflection, so each test gets a fresh PadConfigUtil.
        instance.set(null, null);
        Constants.isUploading = false;
        // Starting from 5 means a change to 3 can only come from the poll's reply.
        Constants.RETRY_COUNT_MAX = 5;
    }

    /**
     * Inserts one record dated today at 08:00, with the given upload flag and send count, and
     * returns it.
     */
    private History history(int isUpdate, int sendCount) {
        History h = new History(null, "张三", "p1", "2", "1", today + " 08:00:00", "dev", "img", "tok", "/lib", "url", "/take",
                isUpdate, 1000L, null, 36.5f, null, 0, 0, sendCount, true);
        DatabaseImpl.getInstance().insertHistory(h);
        return h;
    }

    @Test
    public void pollAppliesConfigAndTakesUpDataChangesEveryMinute() throws Exception {
        history(1, 0);
        // A record not yet uploaded, already sent four times; the poll is expected to reset its
        // count.
        History waiting = history(0, 4);
        edit("\"resetRetryCount\": 1", "\"resetRetryCount\": 0");

        PadConfigUtil.getInstance().getIotConfig();
        // Until the reply is applied, RETRY_COUNT_MAX still holds the 5 set in setUp.
        until(() -> Constants.RETRY_COUNT_MAX == 3);
        assertEquals(3, Constants.RETRY_COUNT_MAX);
        // The config's iotAddress is stored under iotIp.
        assertEquals("127.0.0.1", SpUtils.getKey("iotIp"));
        assertEquals(0, (int) SpUtils.getKey("reset_retry_count"));
        // resetRetryCount went from 1 to 0: records not yet uploaded may be sent again
        assertEquals(0, DatabaseImpl.getInstance().queryAllHistoryByIsupdate(0).get(0).sendCount);
        JsonObject counters = server.counters().get(Constants.CLIENT_ID);
        assertEquals(1, counters.get("successCount").getAsInt());
        // One uploaded and one waiting record give a reported success count of 1 and a fail count
        // of 1.
        assertEquals(1, counters.get("failCount").getAsInt());

        edit("\"retryCountMax\": 3", "\"retryCountMax\": 8");
        edit("\"iotAddress\": \"127.0.0.1\"", "\"iotAddress\": \"iot-2.example\"");
        // Sixty seconds of main-looper time lets the poll run again with the edited values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        until(() -> Constants.RETRY_COUNT_MAX == 8);
        assertEquals(8, Constants.RETRY_COUNT_MAX);
        assertEquals("iot-2.example", SpUtils.getKey("iotIp"));
    }

    @Test
    public void requestedRunLogIsZippedUploadedAndReported() throws Exception {
        // Log files live under LOG_PATH in a folder named after the package.
        File dir = new File(Constants.LOG_PATH + "com.dormenix.classface");
        dir.mkdirs();
        Files.write(new File(dir, "logfile-" + today + ".log").toPath(), "一行日志\n".getBytes(StandardCharsets.UTF_8));
        // Log type 1 asks for today's run log.
        edit("\"fileLogType\": 0", "\"fileLogType\": 1");

        PadConfigUtil.getInstance().getIotConfig();
        until(() -> !server.deviceLogs().isEmpty() && !Constants.isUploading);

        // The upload lands beside the data file, in an uploads folder, as a zip of the same base
        // name.
        File zip = new File(data.getParentFile(), "uploads/logfile-" + today + ".zip");
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            ZipEntry entry = in.getNextEntry();
            assertEquals("logfile-" + today + ".log", entry.getName());
            assertEquals("一行日志\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JsonObject log = server.logs().get(0);
        // The reported URL is the server address plus file/ and the zip's name.
        assertEquals(server.url() + "file/logfile-" + today + ".zip", log.get("url").getAsString());
        assertEquals(1, log.get("logType").getAsInt());
        assertEquals(today, log.get("attendanceDate").getAsString());
        // The device-log report carries status 0 for a log that was uploaded.
        assertEquals(0, server.deviceLogs().get(0).get("logType").getAsInt());
        assertFalse(Constants.isUploading);
    }

    @Test
    public void crashLogWithNothingToSendReportsStatus3() throws Exception {
        File dir = new File(Constants.CRASH_PATH + "com.dormenix.classface");
        // Makes sure no crash folder exists, so there is nothing to send.
        assertTrue(!dir.exists() || deleteAll(dir));
        edit("\"fileLogType\": 0", "\"fileLogType\": 2");

        PadConfigUtil.getInstance().getIotConfig();
        until(() -> !server.deviceLogs().isEmpty() && !Constants.isUploading);

        // Log type 2 with no crash files reports status 3 and uploads nothing.
        assertEquals(3, server.deviceLogs().get(0).get("logType").getAsInt());
        assertTrue(server.logs().isEmpty());
        assertFalse(Constants.isUploading);
    }

    /**
     * Deletes children first, because File.delete fails on a non-empty directory; returns whether
     * the top file itself was deleted.
     */
    private static boolean deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        return file.delete();
    }
}
