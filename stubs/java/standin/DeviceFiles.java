package standin;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared by the device stand-ins (board SDK, XH service, serial port, GPIO library): their state
 * lives as small text files under the folder named by the system property classface.devices
 * (default target/devices). Outputs are written there and logged to record.log; inputs are read
 * from files the user may write while the app runs.
 */
public class DeviceFiles {

    public static File root() {
        return new File(System.getProperty("classface.devices", "target/devices"));
    }

    public static File file(String name) {
        return new File(root(), name);
    }

    public static int readInt(String name, int def) {
        try {
            return Integer.parseInt(new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8).trim());
        } catch (IOException | NumberFormatException e) {
            return def;
        }
    }

    public static synchronized void write(String name, String value) {
        File f = file(name);
        f.getParentFile().mkdirs();
        try {
            Files.write(f.toPath(), (value + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("StandIn", "write " + f + ": " + e);
        }
        record(name + " = " + value);
    }

    public static synchronized void record(String line) {
        Log.i("StandIn", line);
        root().mkdirs();
        try (FileWriter w = new FileWriter(file("record.log"), true)) {
            w.write(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + line + "\n");
        } catch (IOException e) {
            Log.e("StandIn", "record: " + e);
        }
    }
}
