package com.dormenix.classface.start;

import com.dormenix.classface.server.ManagerServer;
import com.dormenix.edus.base.auth.server.LicenceServer;
import com.dormenix.edus.mqtt.server.IotPlatform;
import com.dormenix.update.server.UpdateServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;
import java.io.IOException;

/**
 * Starts the app under Robolectric, its host here: {@code bash start.sh [SCRIPT]}. Commands are
 * read from SCRIPT (if given), then from standard input; {@link AppHost} lists them. The stand-in
 * servers of stubs/server start first on this machine, and the app's server settings point at them.
 */
public class Start {

    public static void main(String[] args) throws IOException {
        new ManagerServer(new File("stubs/server/manager/manager.json"), new File("target/manager-uploads"), 0).apply();
        new LicenceServer(0, "tcp://127.0.0.1:1884").apply();
        // The IoT platform on the port the app keeps (1884), with this pad (serial "unknown" here).
        IotPlatform platform = new IotPlatform();
        platform.register(System.getProperty("classface.serial", "unknown"));
        platform.start(1884);
        if (System.getProperty("iot.images") != null) {
            platform.serveImages(new File(System.getProperty("iot.images")), 1885);
        }
        System.setProperty("classface.update.url", new UpdateServer(new File("stubs/server/update/versions.json"), 0).url());
        if (args.length > 0) {
            System.setProperty("classface.start.script", args[0]);
        }
        System.setProperty("robolectric.logging", "stdout");
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
