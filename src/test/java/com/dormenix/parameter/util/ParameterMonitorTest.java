/*
 * Runs ParameterMonitor end to end against a live influxd process. Before each test, startInfluxd
 * writes a config into a temporary folder, starts influxd on free ports, waits for it to answer
 * /ping and creates testdb. The test stores a /write URL for that database in the preferences and
 * initialises the monitor. It checks that a one-minute repeating alarm was scheduled, fires it by
 * hand, then polls SHOW SERIES until all five monitor_name series exist. It ends by checking the
 * shape of the cpu_usage row, and stopInfluxd kills the process after each test.
 */
package com.dormenix.parameter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Posts go to a real InfluxDB 1.x (Debian's influxdb package), started here on free ports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParameterMonitorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set in startInfluxd and destroyed in stopInfluxd; each test therefore gets its own process.
     */
    private Process influxd;
    private String base;

    /**
     * Binding port 0 lets the OS choose an unused port, and the socket is closed before the number
     * is returned, so the port is only likely, not certain, to be free when influxd binds it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * HttpURLConnection's getInputStream throws for a refused connection or a status of 400 or
     * higher, so failures surface as exceptions; the readiness loop in startInfluxd relies on
     * this.
     */
    private static String http(String method, String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // For example a successful /ping gives "204 " because its body is empty; the response
            // code is read after the body, when the request has certainly completed.
            return c.getResponseCode() + " " + out.toString("UTF-8");
        }
    }

    /**
     * The statement is URL-encoded, so the quotes and spaces in the InfluxQL queries below reach
     * influxd intact.
     */
    private String query(String q) throws Exception {
        return http("GET", base + "/query?db=testdb&q=" + URLEncoder.encode(q, "UTF-8"));
    }

    @Before
    public void startInfluxd() throws Exception {
        File dir = tmp.getRoot();
        // Only the HTTP port is kept for base; the second freePort result is written to the
        // top-level bind-address and is not used again.
        int httpPort = freePort();
        File conf = new File(dir, "influxdb.conf");
        // Usage reporting is off and every data directory lies under the temporary root, so the
        // run writes nothing outside it.
        Files.write(conf.toPath(), ("reporting-disabled = true\n"
                + "bind-address = \"127.0.0.1:" + freePort() + "\"\n"
                + "[meta]\n  dir = \"" + dir + "/meta\"\n"
                + "[data]\n  dir = \"" + dir + "/data\"\n  wal-dir = \"" + dir + "/wal\"\n"
                + "[http]\n  bind-address = \"127.0.0.1:" + httpPort + "\"\n  log-enabled = false\n")
                .getBytes(StandardCharsets.UTF_8));
        // stdout and stderr are merged into influxd.log in the same folder, which keeps the
        // server's output for a failed run without blocking on an unread pipe.
        influxd = new ProcessBuilder("influxd", "-config", conf.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "influxd.log")).start();
        base = "http://127.0.0.1:" + httpPort;
        // Up to 150 tries 100 ms apart, about 15 seconds. If influxd never answers, the loop ends
        // without error and the CREATE DATABASE request below throws instead.
        for (int i = 0; i < 150; i++) {
            try {
                http("GET", base + "/ping");
                break;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        // Creates the database that query() and the write URL in the test both name.
        http("POST", base + "/query?q=" + URLEncoder.encode("CREATE DATABASE testdb", "UTF-8"));
    }

    @After
    public void stopInfluxd() throws Exception {
        // waitFor blocks until the process has exited, so its files are closed before the
        // TemporaryFolder rule deletes them.
        influxd.destroy();
        influxd.waitFor();
    }

    /**
     * Returns true only if every name appears as a monitor_name tag in the SHOW SERIES response
     * text; an empty array gives true.
     */
    private static boolean containsAll(String series, String[] names) {
        for (String name : names) {
            if (!series.contains("monitor_name=" + name)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void alarmPostsTheStatisticsToInfluxdb() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The preference value points the monitor's writes at testdb on the server started in
        // startInfluxd.
        SharedPreferencesUtils.put(app, "parameter_monitor_url", base + "/write?db=testdb&u=test&p=PASSWORD");
        ParameterMonitor monitor = new ParameterMonitor(app);
        monitor.init();
        // The shadow records alarms instead of handing them to the system, so the scheduled alarm
        // can be read back and fired directly.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 60000 ms, so the statistics repeat once a minute.
        assertEquals(60000L, alarm.interval);
        // Sending the PendingIntent runs the alarm at once; idling the main looper then runs
        // whatever work it posted to the main thread.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        String[] names = {"cpu_usage", "cpu_load", "ram_usage", "sdcard_usage", "net_speed"};
        String series = "";
        // Polls up to 100 times 100 ms apart, about 10 seconds, because the points are written
        // asynchronously. series starts empty, so at least one query is always made.
        for (int i = 0; i < 100 && !containsAll(series, names); i++) {
            Thread.sleep(100);
            series = query("SHOW SERIES FROM test");
        }
        // The monitor is stopped before the assertion, so a failed check does not leave it
        // running.
        monitor.stop();
        assertTrue(series, containsAll(series, names));
        String usage = query("SELECT \"TOTAL\", \"user\", \"kernel\" FROM test WHERE monitor_name = 'cpu_usage'");
        // (?s) lets .* span newlines. The pattern requires exactly one row made of a quoted
        // timestamp and three integers, for TOTAL, user and kernel.
        assertTrue(usage, usage.matches("(?s).*\"values\":\\[\\[\"[^\"]+\",\\d+,\\d+,\\d+\\]\\].*"));
    }
}
