/*
 * Runs several app components as one Robolectric test, each on inputs made here, and prints what
 * each produced. main stores the database URL in the classface.influxdb property, runs the test
 * through JUnitCore, prints failure traces and exits with the result. run first assigns app, which
 * every helper reads, and fakes memory and storage, then calls the five helpers in turn. Each
 * helper prepares files, preferences or intents, starts the component, waits through await (which
 * polls and drains the main looper), then prints the outcome. qdb and reply share the port files
 * named by QDB_PORT.
 */
package com.dormenix.classface.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.common.bket.api.resources.Resources;
import com.common.bket.api.service.SerialPortServiceQDB;
import com.common.bket.api.util.HexUtil;
import com.common.otherutils.FirmwareModule;
import com.common.otherutils.UsbUpdateFirmware;
import com.dormenix.parameter.task.CpuMonitorTask;
import com.dormenix.parameter.task.LogMonitorTask;
import com.dormenix.parameter.util.DateUtil;
import com.dormenix.parameter.util.FileUtils;
import com.dormenix.parameter.util.LogUtil;
import com.dormenix.parameter.util.ParameterMonitor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/**
 * An example of the parts that nothing in the app starts, each called as its caller would, on
 * input made here, under Robolectric as the start is: ParameterMonitor (posting to the InfluxDB
 * at URL, default http://127.0.0.1:8086), CpuMonitorTask, LogMonitorTask, UsbUpdateFirmware (with
 * the FirmwareModule stand-in) and the QDB board service (on the serial port stand-in). Once
 * start.sh has built the class path: {@code java -cp ... com.dormenix.classface.start.PartsExample [URL]}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = FirmwareModule.ShadowConnection.class)
public class PartsExample {
    /**
     * Base path of the board's port files: qdb reads the .tx file to see what the service sent,
     * and reply appends frames to the .rx file, both resolved through standin.DeviceFiles.file
     * from this name.
     */
    private static final String QDB_PORT = "dev/ttyS1";
    /**
     * Assigned at the start of run; every helper uses it, so none may be called before run has set
     * it.
     */
    private Application app;
    /**
     * One map instance, handed to AppHost.startServices on each qdb call, so all QDB actions see
     * the same map.
     */
    private final Map<String, Service> services = new HashMap<>();

    public static void main(String[] args) {
        // The URL must be set before JUnitCore runs the test, since parameterMonitor reads it back
        // with System.getProperty; with no argument the local default is used.
        System.setProperty("classface.influxdb", args.length > 0 ? args[0] : "http://127.0.0.1:8086");
        Result result = new JUnitCore().run(PartsExample.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status is 0 only when the run had no failure, otherwise 1, so a calling script can
        // check the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Shapes the device first, then runs the parts in a fixed order; an exception in one part
     * skips the rest and fails the test.
     */
    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The device's memory (2 GiB, 1.5 GiB free) and mounted shared storage (4 GiB, 1 GiB free).
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The long literal matters: 2L << 30 is 2,147,483,648 bytes, while the int 2 << 30 would
        // overflow to a negative value.
        memory.totalMem = 2L << 30;
        // 3L << 29 = 3 × 536,870,912 = 1,610,612,736 bytes.
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are total, free and available block counts; with Robolectric's 4096-byte
        // block size, 1 << 20 blocks give 4 GiB and 1 << 18 blocks give 1 GiB.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        parameterMonitor();
        cpuMonitor();
        logMonitor();
        qdbService();
        usbFirmwareUpdate();
    }

    /** Waits up to 10 s, running the main looper, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each pause, so one that already holds returns at once;
        // after 1000 rounds of 10 ms, await gives up without error and the caller goes on with
        // whatever state exists. Idling the main looper each round lets main-thread work run,
        // which Robolectric's paused looper would otherwise hold back.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Sends a request with no body and returns the response text decoded as UTF-8; a status of 400
     * or above makes getInputStream throw IOException.
     */
    private static String http(String method, String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    private void parameterMonitor() throws Exception {
        String influx = System.getProperty("classface.influxdb");
        // Creates the target database through the query endpoint before the monitor writes; if
        // this request fails, it throws and ends the whole test.
        http("POST", influx + "/query?q=" + URLEncoder.encode("CREATE DATABASE classface", "UTF-8"));
        // The monitor's setting (default preferences), pointed at this machine's InfluxDB.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("parameter_monitor_url", influx + "/write?db=classface").apply();
        // Built before the monitor starts, with a lower bound of the current epoch milliseconds
        // (the ms suffix), so only points written during this run are counted, not those of
        // earlier runs.
        String query = influx + "/query?db=classface&q=" + URLEncoder.encode(
                "SELECT * FROM test WHERE time >= " + System.currentTimeMillis() + "ms", "UTF-8");
        ParameterMonitor monitor = new ParameterMonitor(app);
        monitor.init();
        // The SENT_CPUINFO alarm, set to fire now, fires as the start fires the app's alarms.
        AppHost.fireDueAlarms(app);
        // A one-element array lets the lambda hand out its last parsed series, since a captured
        // local must be effectively final.
        JSONArray[] series = new JSONArray[1];
        await(() -> {
            try {
                JSONObject result = new JSONObject(http("GET", query)).getJSONArray("results").getJSONObject(0);
                // A result without a series key means no point matched yet; it becomes an empty
                // array, so the check below sees length 0.
                series[0] = result.has("series") ? result.getJSONArray("series") : new JSONArray();
                // The wait is done once the first series holds at least five rows. Any HTTP or
                // JSON error here counts as not yet, so the query is retried on the next round.
                return series[0].length() > 0 && series[0].getJSONObject(0).getJSONArray("values").length() >= 5;
            } catch (Exception e) {
                return false;
            }
        });
        // Stopped whether the five rows arrived or await timed out; the printout then shows
        // whatever was last read.
        monitor.stop();
        System.out.println("ParameterMonitor: InfluxDB received (database classface, measurement test):");
        // Rows are printed as column=value pairs. JSON null cells are skipped, so a row lists only
        // the columns it has values for, and trim removes the trailing space.
        for (int s = 0; s < series[0].length(); s++) {
            JSONArray columns = series[0].getJSONObject(s).getJSONArray("columns");
            JSONArray values = series[0].getJSONObject(s).getJSONArray("values");
            for (int v = 0; v < values.length(); v++) {
                StringBuilder line = new StringBuilder();
                for (int c = 0; c < columns.length(); c++) {
                    if (!values.getJSONArray(v).isNull(c)) {
                        line.append(columns.getString(c)).append('=').append(values.getJSONArray(v).get(c)).append(' ');
                    }
                }
                System.out.println("  " + line.toString().trim());
            }
        }
    }

    /**
     * Starts collection, waits for the log file to be non-empty, stops the task and prints the
     * file line by line.
     */
    private void cpuMonitor() throws Exception {
        // The app's process is this one (top's row of its pid).
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        CpuMonitorTask.getInstance().startCollect(app);
        File file = new File(CpuMonitorTask.getCpuLogPath());
        // File.length is 0 for a file that does not exist yet, so this also waits for the file's
        // creation.
        await(() -> file.length() > 0);
        CpuMonitorTask.getInstance().stop();
        System.out.println("CpuMonitorTask: " + file + ":");
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            System.out.println("  " + line);
        }
    }

    /**
     * Plants a log file dated ten days back and one for today, starts the log monitor, and waits
     * for the old file to disappear. It then reports, for every name present beforehand, whether
     * it was kept or deleted.
     */
    private void logMonitor() throws Exception {
        File dir = new File(LogUtil.getLogPath());
        // Needed before listing: File.list returns null for a missing directory, and Arrays.asList
        // would then fail.
        dir.mkdirs();
        Calendar tenDaysBack = Calendar.getInstance();
        tenDaysBack.add(Calendar.DATE, -10);
        // The name follows logfile-yyyy-MM-dd.log, with the date ten calendar days before now.
        File old = new File(dir, "logfile-" + DateUtil.format(tenDaysBack.getTime(), "yyyy-MM-dd") + ".log");
        Files.write(old.toPath(), "an old entry\n".getBytes(StandardCharsets.UTF_8));
        // CREATE with APPEND keeps any entries already logged today and adds this line after them.
        Files.write(new File(dir, FileUtils.getLogFileName()).toPath(), "an entry of today\n".getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        // The snapshot is taken before the monitor starts; the TreeSet sorts the names, so the
        // report order is stable.
        TreeSet<String> before = new TreeSet<>(Arrays.asList(dir.list()));
        LogMonitorTask.getInstance().startMonitorLog();
        // The wait ends as soon as the old file is gone; if the file is never deleted, await times
        // out after about 10 s and the report shows it as kept.
        await(() -> !old.exists());
        LogMonitorTask.getInstance().stop();
        System.out.println("LogMonitorTask: " + dir + ":");
        for (String name : before) {
            System.out.println("  " + (new File(dir, name).exists() ? "kept " : "deleted ") + name);
        }
    }

    /**
     * Listens for the service's broadcasts, then starts each QDB action and feeds reply frames,
     * printing start, sent, reply and broadcast lines in the order they happen.
     */
    private void qdbService() throws Exception {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                StringBuilder extras = new StringBuilder();
                if (intent.getExtras() != null) {
                    // Keys are sorted, so each broadcast prints its extras in a fixed order.
                    for (String key : new TreeSet<>(intent.getExtras().keySet())) {
                        extras.append(' ').append(key).append('=').append(intent.getExtras().get(key));
                    }
                }
                System.out.println("  broadcast " + intent.getAction() + extras);
            }
        };
        IntentFilter filter = new IntentFilter("InfraredService");
        filter.addAction(Resources.action_drive_to_system_sendVersion);
        filter.addAction(Resources.action_drive_to_system_sendNfcId);
        // Registered before any action starts, so broadcasts caused by the first reply are caught.
        app.registerReceiver(receiver, filter);
        System.out.println("SerialPortServiceQDB: port " + Resources.qdb_serivalPort + " (" + standin.DeviceFiles.file(QDB_PORT) + ".tx/.rx)");
        qdb(new Intent(Resources.action_system_to_drive_getVersion));
        reply("42 4B 15 02 00 01 56 31 2E 32 2E 33 00 00 00 00 00 00 00 00 00 00 D0 8D", "the version V1.2.3");
        // This frame is appended before the status request is started, so it already sits in the
        // .rx file when that action runs.
        reply("42 4B 06 02 00 07 01 3C F7", "someone near the proximity sensor");
        qdb(new Intent(Resources.action_system_to_drive_getPriximitySensorStatus));
        qdb(new Intent(Resources.action_system_to_drive_openLed));
        qdb(new Intent(Resources.action_system_to_drive_setRelayPower).putExtra("intpowerStatus", 1));
        qdb(new Intent(Resources.action_system_to_drive_getNfcId));
        reply("42 4B 10 02 00 03 01 0C 00 00 00 00 04 DE AD BE EF 2F 2F", "card DEADBEEF");
        // Unregistered here, so later parts print no broadcast lines.
        app.unregisterReceiver(receiver);
    }

    /** Starts the service with the action as a caller does, and prints the frames it sent the board. */
    private void qdb(Intent intent) throws Exception {
        File tx = standin.DeviceFiles.file(QDB_PORT + ".tx");
        // The length before the start; File.length gives 0 when the file is not there yet, so
        // every byte sent then counts.
        long mark = tx.length();
        System.out.println("  start " + intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
        // setClass turns the action into an explicit intent for SerialPortServiceQDB. Robolectric
        // only records a started service, so AppHost.startServices is called next with the shared
        // map.
        app.startService(intent.setClass(app, SerialPortServiceQDB.class));
        AppHost.startServices(app, services);
        // Drains the main looper, so work posted there runs before the file is read.
        shadowOf(Looper.getMainLooper()).idle();
        byte[] sent = Files.readAllBytes(tx.toPath());
        if (sent.length > mark) {
            // the board package's hex text, a space between bytes
            System.out.println("  sent " + HexUtil.bytesToHexString(Arrays.copyOfRange(sent, (int) mark, sent.length))
                    .replaceAll("..(?!$)", "$0 "));
        }
    }

    /** The board's reply frame, appended where the serial port stand-in reads it. */
    private void reply(String frame, String what) throws Exception {
        System.out.println("  board replies " + frame + " (" + what + ")");
        Files.write(standin.DeviceFiles.file(QDB_PORT + ".rx").toPath(), HexUtil.hexStr2Bytes(frame.replace(" ", "")),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        // The pause gives other threads time to take the new bytes before the main looper is
        // drained to deliver what they posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes random firmware where the update expects it, attaches the module, opens it and runs
     * the update. It then reports whether the bytes the module took equal the file.
     */
    private void usbFirmwareUpdate() throws Exception {
        // The update file stands where the code names it, the device's shared storage.
        File bin = new File("/sdcard/project.bin");
        // Points the shadowed external storage directory at /sdcard, the file's parent folder.
        ShadowEnvironment.setExternalStorageDirectory(bin.getParentFile().toPath());
        bin.getParentFile().mkdirs();
        // 15000 random bytes, different on each run, so the equality check below compares real
        // content.
        byte[] firmware = new byte[15000];
        new Random().nextBytes(firmware);
        Files.write(bin.toPath(), firmware);
        // The thermal module plugged in on USB (MLX90640 wide, 0483:5760).
        FirmwareModule module = FirmwareModule.attach((UsbManager) app.getSystemService(Context.USB_SERVICE), 0x0483, 0x5760);
        UsbUpdateFirmware update = new UsbUpdateFirmware();
        boolean opened = update.openReader(app, UsbUpdateFirmware.MODULE_MELEXIS90640_WIDE, false);
        boolean updated = update.usbModuleUpdate(app);
        System.out.println("UsbUpdateFirmware: " + bin + " (" + firmware.length + " bytes): module found " + opened
                + ", update " + (updated ? "succeeded" : "failed") + "; the module's loader took "
                + (module.firmware() == null ? "nothing" : module.firmware().length + " bytes, "
                + (Arrays.equals(firmware, module.firmware()) ? "the same as the file" : "not the file")));
        // Deleted, so the next run writes a fresh file.
        bin.delete();
    }
}
