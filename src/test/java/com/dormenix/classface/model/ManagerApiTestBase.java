package com.dormenix.classface.model;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.server.ManagerServer;
import com.dormenix.classface.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * The app's start-up part that the manager calls need (database and preferences, as MyApplication
 * does) and the manager stand-in on a copy of its data file, with the app's settings pointing at it.
 */
public abstract class ManagerApiTestBase {
    protected Application app;
    protected ManagerServer server;
    protected File data;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DatabaseImpl.getInstance().init(app);
        SpUtils.initValue();
        SpUtils.init(app, true);
        File dir = Files.createTempDirectory("manager").toFile();
        data = new File(dir, "manager.json");
        Files.copy(Paths.get("stubs/server/manager/manager.json"), data.toPath());
        server = new ManagerServer(data, new File(dir, "uploads"), 0);
        server.apply();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Replaces text in the stand-in's data file; the next request reads it. */
    protected void edit(String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        if (!text.contains(from)) throw new AssertionError("not in the data file: " + from);
        Files.write(data.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper (where the models' results arrive) until the condition holds, 10 s at most. */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T> T await(LiveData<T> liveData) throws InterruptedException {
        until(() -> liveData.getValue() != null);
        return liveData.getValue();
    }
}
