/*
 * Drives an Android app inside a Robolectric test as if it ran on a device, reading text commands
 * and printing what happens. run prepares the sandbox once (clock, board model file, permissions,
 * camera, storage), binds the app's own services, starts a reader thread that fills a queue from a
 * script and standard input, then launches the launcher activity. Its loop alternates two steps.
 * tick moves the main looper up to the wall clock and then follows due alarms, started services,
 * started or finishing activities, surfaces, the camera feed and the LED file. command acts on the
 * top of the activity stack and on the windows that roots finds. The queue is the only state
 * shared with the reader thread; the stack, services and surfaces are used only on the test
 * thread.
 */
package com.dormenix.classface.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dormenix.edus.device.util.Tb2LedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.DeviceFiles;

/**
 * The host's part of Android for the app under Robolectric: the Application from the manifest,
 * the launcher activity and every activity the app starts, the services it starts or binds,
 * its broadcasts and due alarms, a camera fed from an image file, and the main looper kept
 * running in real time. Commands, one a line:
 * show | click ID | longclick ID | type ID TEXT | enter ID | back | start ACTIVITY | camera IMAGE |
 * wait SECONDS | shot FILE.png | iot TOPIC MSGTYPE JSON | quit. ID is a view's id name, or its
 * number in the last show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {AppHost.Speaker.class, AppHost.Clips.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    // Sentinel put on the queue by the reader thread when input ends or fails; it ends the command
    // loop.
    private static final String QUIT = "quit";

    // Filled by the host-input thread and drained by the test thread, so it is the hand-off
    // between the two threads.
    private final LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<>();
    // The activity back stack, bottom first; the last entry is the top, the activity on screen.
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    // Services by class name. bindOwn creates some of them ahead of time, so a later start of the
    // same class reuses that instance instead of building a second one.
    private final Map<String, Service> services = new HashMap<>();
    // SurfaceViews whose callbacks have been told surfaceCreated and not yet surfaceDestroyed.
    private final Set<SurfaceView> surfaces = new HashSet<>();
    private Application app;
    // NV21 preview frame set by the camera command; it stays null, and nothing is fed, until then.
    private byte[] cameraFrame;
    // Looper uptime of the last frame fed, used to pace frames.
    private long lastFrameAt;
    // While the clock is before this, the loop keeps ticking but reads no commands.
    private long waitUntil;
    // Last LED value seen; it starts as the file's value, or -1 when the file can't be read.
    private int led;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A resource qualifier string sets the screen size and density; the default is an 800x1280
        // dp portrait screen at mdpi.
        String qualifiers = System.getProperty("classface.qualifiers", "w800dp-h1280dp-mdpi");
        if (qualifiers != null) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        // The device clock shows today. In the sandbox the framework's System.currentTimeMillis
        // (TextClock's) is the looper's clock, which starts near 0; the app's own is the wall clock.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // The board model (D8, A8, C8, E8, TV) through the model override file DeviceUtils reads,
        // since Robolectric's Build.MODEL is none of them.
        String model = System.getProperty("classface.model", "A8");
        // The file goes into the emulated external storage root, where the app's model lookup
        // expects it. It is written before the launcher activity starts, so the app sees the model
        // from its first read.
        try (FileOutputStream pad = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "PAD.xml"))) {
            pad.write(("<PADS><PAD><TAG>" + model + "</TAG><DEVICE>" + Build.MODEL + "</DEVICE></PAD></PADS>").getBytes("UTF-8"));
        }
        // The Telpo board model, a build property of the device, when one is given (-Dro.internal.model=F10).
        if (System.getProperty("ro.internal.model") != null) {
            ShadowSystemProperties.override("ro.internal.model", System.getProperty("ro.internal.model"));
        }
        // The user allows what the app asks for.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Grants every permission in the manifest up front, so runtime permission checks pass
        // without a dialog.
        shadowOf(app).grantPermissions(permissions);
        // The A8 fill light's kernel LED file, in the device stand-ins' folder (recordLed).
        DeviceFiles.file("led").mkdirs();
        Tb2LedUtils.ledPath = DeviceFiles.file("led/white").getPath();
        led = DeviceFiles.readInt("led/white", -1);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a single camera, id 0, as front facing, so Camera.open finds it and reports
        // that direction.
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // One shared storage (/sdcard) with free space. Robolectric keeps the public folders apart (the app
        // fixed UpdateApk there when its receivers were made): they are moved onto it and linked there.
        File shared = Environment.getExternalStorageDirectory();
        File folders = Environment.getExternalStoragePublicDirectory(null);
        // Each public folder is moved whole into the shared storage root; the loop then empties
        // the public root so that it can be deleted and replaced by a symbolic link.
        for (File folder : folders.listFiles()) {
            Files.move(folder.toPath(), new File(shared, folder.getName()).toPath());
        }
        Files.delete(folders.toPath());
        Files.createSymbolicLink(folders.toPath(), shared.toPath());
        // Reports 1 << 20 = 1,048,576 blocks on "/", all free and all available, so free-space
        // checks pass.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // Must come before the launcher starts, because an activity may bind these services while
        // it is created.
        bindOwnServices();
        // The reader starts before launch, so lines from a script are already queued when the
        // first tick runs.
        readInput();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK matches a start from outside an activity, as the system launcher
        // does.
        launch(launch);
        while (true) {
            try {
                // Main-thread work runs inside tick, so an exception there stands for a crash on
                // the app's main thread and goes to uncaught instead of ending the host.
                tick();
            } catch (RuntimeException | Error e) {
                uncaught(e);
            }
            // During a wait, the loop only ticks, and each tick sleeps 10 ms.
            if (System.currentTimeMillis() < waitUntil) {
                continue;
            }
            // Polling with a 20 ms timeout keeps ticks going while no input arrives. An idle cycle
            // is then about 30 ms, counting tick's own sleep.
            String line = commands.poll(20, TimeUnit.MILLISECONDS);
            if (line == null) {
                continue;
            }
            line = line.trim();
            // Blank lines and lines starting with # are skipped, so scripts can carry comments.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The command is echoed before it runs, so the output shows which lines the following
            // output belongs to.
            System.out.println("> " + line);
            if (line.equals(QUIT)) {
                break;
            }
            try {
                command(line);
            } catch (RuntimeException e) {
                // A failed command is printed, and the host carries on with the next one.
                System.out.println("! " + e);
            }
        }
        // On quit the stack is torn down from the top, so each activity is destroyed after the
        // ones above it.
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
            top.pause().stop().destroy();
        }
    }

    private void command(String line) throws Exception {
        // A limit of 3 keeps everything after the id as one word, so "type name Ann Lee" sets the
        // text to "Ann Lee".
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "show":
                show();
                break;
            case "click":
                find(words[1]).performClick();
                break;
            case "longclick":
                find(words[1]).performLongClick();
                break;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "enter":
                // The keyboard's action key: the IME action the field's input connection gives it.
                TextView field = (TextView) find(words[1]);
                EditorInfo editor = new EditorInfo();
                field.onCreateInputConnection(editor);
                // Masking imeOptions keeps only the action bits, such as IME_ACTION_DONE, and
                // drops flag bits that onEditorAction doesn't expect.
                field.onEditorAction(editor.imeOptions & EditorInfo.IME_MASK_ACTION);
                break;
            case "back":
                back();
                break;
            case "start":
                // A bare class name is taken as one of the app's ui.activity classes; a name
                // containing a dot is used as given.
                String name = words[1].contains(".") ? words[1]
                        : app.getPackageName() + ".ui.activity." + words[1];
                // As am start: the system starts it on the main thread (followActivities).
                app.startActivity(new Intent().setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "camera":
                camera(new File(words[1]));
                break;
            case "wait":
                // Fractional seconds are allowed: "wait 1.5" holds reading for 1500 ms.
                waitUntil = System.currentTimeMillis() + (long) (Double.parseDouble(words[1]) * 1000);
                break;
            case "shot":
                shot(new File(words[1]));
                break;
            case "iot":
                // Cutting the first three characters ("iot") instead of using the split words
                // keeps the JSON intact, spaces included.
                iot(line.substring(3).trim());
                break;
            default:
                System.out.println("! unknown command: " + words[0]);
        }
    }

    /** Runs what fell due since the last tick, with the clock moved on to the wall clock. */
    private void tick() throws Exception {
        // The difference is how far the looper clock lags the wall clock. For example, a lag of 35
        // ms makes idleFor run every message due within the next 35 ms. Math.max keeps the
        // duration from going negative when the looper is ahead.
        long passed = Math.max(0, Instant.now().toEpochMilli() - SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passed));
        // These run after the looper has moved on, so alarms, services and activities started by
        // messages in this tick are handled in the same tick.
        fireDueAlarms(app);
        startServices(app, services);
        followActivities();
        followSurfaces();
        feedCamera();
        recordLed();
        Thread.sleep(10);
    }

    /**
     * As on Android, an exception on the main thread goes to its default handler (the app's
     * CrashUtil); if that kills the process, its activities go and what it started follows.
     */
    private void uncaught(Throwable e) {
        System.out.println("! main thread: " + e);
        // The app's default handler decides what happens next; a handler that kills the process
        // shows up in ShadowProcess.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
            // The kill record is cleared, so the next crash is judged on its own.
            ShadowProcess.clearKilledProcesses();
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
            System.out.println("* process killed");
        }
    }

    /** The fill light's changes, recorded as the device stand-ins record their outputs. */
    private void recordLed() {
        // Reads the current value, falling back to the last one, so an unreadable file never
        // counts as a change.
        int now = DeviceFiles.readInt("led/white", led);
        if (now != led) {
            led = now;
            // Only a change is recorded, so a value written again and again leaves one entry.
            DeviceFiles.record("led/white = " + now);
        }
    }

    private void readInput() {
        // A script given as a system property is queued before standard input. End of input queues
        // quit, and any error queues quit too, so the loop always gets to an end.
        Thread reader = new Thread(() -> {
            try {
                String script = System.getProperty("classface.start.script");
                if (script != null) {
                    try (BufferedReader in = new BufferedReader(new FileReader(script))) {
                        for (String l = in.readLine(); l != null; l = in.readLine()) {
                            commands.put(l);
                        }
                    }
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for (String l = in.readLine(); l != null; l = in.readLine()) {
                    commands.put(l);
                }
                commands.put(QUIT);
            } catch (Exception e) {
                commands.add(QUIT);
            }
        }, "host-input");
        // As a daemon thread, a reader still blocked on standard input doesn't keep the JVM
        // running after the test returns.
        reader.setDaemon(true);
        reader.start();
    }

    // ---- activities ----

    private void launch(Intent intent) throws Exception {
        // An explicit component is used as given; otherwise the package manager resolves the
        // intent, which yields null when nothing matches.
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(app.getPackageManager());
        // An APK-typed intent with no handler is an install request; it is printed, and no
        // activity is started.
        if (component == null && "application/vnd.android.package-archive".equals(intent.getType())) {
            // The package installer, another app: the request is shown.
            System.out.println("* install " + intent.getData() + " " + intent.getType());
            return;
        }
        if (component == null) {
            System.out.println("! no activity for " + intent);
            return;
        }
        boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        // CLEAR_TASK destroys the whole stack, top first, before the new activity is pushed.
        while (clear && !stack.isEmpty()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            // The old top is paused and stopped without being destroyed, so back can resume it
            // later.
            top.pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        intent.setComponent(component);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        // setup takes the new activity through create, start, resume and becoming visible, so it
        // is on screen once launch returns.
        controller.setup();
        System.out.println("* activity " + type.getSimpleName());
    }

    private void followActivities() throws Exception {
        Intent next;
        // Drains every activity start the app asked for since the last tick, in order; each new
        // one becomes the top of the stack.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            launch(next);
        }
        // The scan runs from the top down, so removing index i doesn't shift the entries still to
        // be checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) {
                // Only the top is resumed, so only the top needs a pause; the others were paused
                // and stopped when something was pushed over them.
                controller.pause();
            }
            controller.stop().destroy();
            if (wasTop && !stack.isEmpty()) {
                // The newly uncovered activity is restarted and resumed, as when Android returns
                // to it.
                stack.get(stack.size() - 1).restart().resume();
                System.out.println("* activity " + stack.get(stack.size() - 1).get().getClass().getSimpleName());
            }
        }
    }

    /**
     * As Android does for the SurfaceViews of the resumed activity: created and changed (to its
     * size) when one is shown, destroyed when it is hidden or its activity stops.
     */
    private void followSurfaces() {
        Set<SurfaceView> shown = new HashSet<>();
        // Lists every view in the top activity's window, breadth first; with an empty stack
        // nothing counts as shown.
        for (View view : stack.isEmpty() ? new ArrayList<View>() : all(topActivity().getWindow().getDecorView())) {
            // A width of 0 means the view hasn't been laid out yet, so it gets no surface until a
            // later tick.
            if (view instanceof SurfaceView && view.isShown() && view.getWidth() > 0) {
                shown.add((SurfaceView) view);
            }
        }
        for (SurfaceView view : new ArrayList<>(surfaces)) {
            if (!shown.contains(view)) {
                surfaces.remove(view);
                // Callbacks are copied first, because a callback may remove itself while it is
                // being called.
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceDestroyed(view.getHolder());
                }
            }
        }
        for (SurfaceView view : shown) {
            // Set.add returns false for a view that already has a surface, so created and changed
            // are sent once per time the view is shown.
            if (surfaces.add(view)) {
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceCreated(view.getHolder());
                    callback.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            }
        }
    }

    private void back() {
        // A dialog's window takes back before the activity does: the first dialog window in roots'
        // order gets it, and otherwise the top activity handles it.
        for (View root : roots()) {
            if (root != topActivity().getWindow().getDecorView()) {
                Dialog dialog = dialogOf(root);
                if (dialog != null) {
                    dialog.onBackPressed();
                    return;
                }
            }
        }
        topActivity().onBackPressed();
    }

    private Activity topActivity() {
        return stack.get(stack.size() - 1).get();
    }

    // ---- services, broadcasts and alarms ----

    /**
     * The app's own bound services (paho's MqttService for the MQTT client, FileDownloader's for
     * the update download): each is created here and handed to the app when it binds it.
     */
    private void bindOwnServices() {
        // Each service is created and registered before the app binds it. The two FileDownloader
        // variants both need registering because the app may bind either.
        bindOwn(org.eclipse.paho.android.service.MqttService.class);
        bindOwn(com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class);
        bindOwn(com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService.class);
    }

    private void bindOwn(Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        // The service is created now, and its onBind binder is what every bind to this intent
        // receives.
        Service service = Robolectric.buildService(type, intent).create().get();
        services.put(type.getName(), service);
        // Keyed by the explicit intent, so a bindService naming this component gets the binder
        // without a real connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    /** Creates each service the app started (once) and hands it the start command; also PartsExample's. */
    static void startServices(Application app, Map<String, Service> services) throws Exception {
        Intent intent;
        // Drains the started-service queue in order. Intents without a component can't be mapped
        // to a class and are dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                continue;
            }
            Service service = services.get(component.getClassName());
            if (service == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                // A service is created on its first start only; later starts of the same class
                // reuse the stored instance.
                service = Robolectric.buildService(type, intent).create().get();
                services.put(component.getClassName(), service);
                System.out.println("* service " + type.getSimpleName());
            }
            // Every start is handed flags 0 and startId 1.
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** Fires the alarms that are due; also PartsExample's. */
    static void fireDueAlarms(Application app) {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadow = shadowOf(alarms);
        // The list is copied, because firing an alarm can change the scheduled list.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadow.getScheduledAlarms())) {
            // RTC alarms are compared with the wall clock and elapsed-time alarms with
            // elapsedRealtime, matching how each type sets its trigger time.
            boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            long now = wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
            if (alarm.getTriggerAtMs() <= now) {
                shadow.fireAlarm(alarm);
            }
        }
    }

    /**
     * Hands "TOPIC MSGTYPE JSON" to the IoT platform stand-in that the start runs on the port the
     * app keeps, as a command to this pad (the platform's own command form).
     */
    private void iot(String command) throws Exception {
        Object platform = System.getProperties().get("iot.platform.1884");
        if (platform == null) {
            System.out.println("! no IoT platform on port 1884");
            return;
        }
        String serial = System.getProperty("classface.serial", "unknown");
        try {
            // Each command is prefixed with this pad's serial. A false result means the platform
            // rejected the form, and the expected form is printed.
            Object sent = platform.getClass().getMethod("command", String.class).invoke(platform, serial + " " + command);
            if (!(Boolean) sent) {
                System.out.println("! iot TOPIC MSGTYPE JSON");
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            // The platform's own exception is printed, not the reflective wrapper around it.
            System.out.println("! " + e.getCause());
        }
    }

    // ---- camera ----

    private void camera(File image) throws Exception {
        // ImageIO returns null for a file it can't decode; that is turned into an error the
        // command loop prints.
        BufferedImage picture = ImageIO.read(image);
        if (picture == null) {
            throw new IllegalArgumentException("not an image: " + image);
        }
        Camera camera = openCamera();
        // 640x480 is used when no camera is open yet. Otherwise the frame is built at the open
        // camera's preview size, so the app's decoder gets the size it expects.
        int w = 640, h = 480;
        if (camera != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            w = size.width;
            h = size.height;
        }
        cameraFrame = nv21(picture, w, h);
        System.out.println("* camera " + image + " as " + w + "x" + h);
    }

    private void feedCamera() {
        // Frames are fed at most once per 100 ms of looper uptime, about ten a second.
        if (cameraFrame == null || SystemClock.uptimeMillis() - lastFrameAt < 100) {
            return;
        }
        Camera camera = openCamera();
        if (camera != null) {
            lastFrameAt = SystemClock.uptimeMillis();
            // Each callback gets a copy, so an app that keeps or changes the buffer doesn't alter
            // later frames.
            shadowOf(camera).invokePreviewCallback(cameraFrame.clone());
        }
    }

    /** The camera that a view on screen holds open. */
    private Camera openCamera() {
        for (View root : roots()) {
            for (View view : all(root)) {
                // Walks each view's class chain up to, but not including, View, so a Camera field
                // declared in an app superclass is found too.
                for (Class<?> c = view.getClass(); c != View.class && c != null; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (field.getType() == Camera.class) {
                            try {
                                field.setAccessible(true);
                                Object camera = field.get(view);
                                if (camera != null) {
                                    // The first non-null Camera field found, searching windows
                                    // bottom first and views breadth first, is the camera used.
                                    return (Camera) camera;
                                }
                            } catch (IllegalAccessException ignored) {
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private static byte[] nv21(BufferedImage picture, int w, int h) {
        // NV21 is a full-size Y plane followed by interleaved V and U at quarter resolution. For
        // 640x480 that makes 307,200 Y bytes plus 153,600 VU bytes, 460,800 in all.
        byte[] out = new byte[w * h * 3 / 2];
        int[] u = new int[w * h];
        int[] v = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Nearest-neighbour scaling: each output pixel takes the source pixel at the same
                // fraction of the width and height.
                int rgb = picture.getRGB(x * picture.getWidth() / w, y * picture.getHeight() / h);
                int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                // Integer BT.601 luma; the + 128 inside the shift rounds. For white (255, 255,
                // 255): 220 * 255 + 128 = 56,228, which shifts down to 219, and 219 + 16 = 235.
                out[y * w + x] = (byte) clamp((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                u[y * w + x] = (-38 * r - 74 * g + 112 * b + 128 >> 8) + 128;
                v[y * w + x] = (112 * r - 94 * g - 18 * b + 128 >> 8) + 128;
            }
        }
        int uv = w * h;
        // One V, U pair per 2x2 block, taken from the block's top-left pixel; V comes before U,
        // which is what makes the layout NV21 and not NV12.
        for (int y = 0; y < h; y += 2) {
            for (int x = 0; x < w; x += 2) {
                out[uv++] = (byte) clamp(v[y * w + x]);
                out[uv++] = (byte) clamp(u[y * w + x]);
            }
        }
        return out;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    // ---- the screen ----

    /** The windows on screen, bottom first: the activity's, then its dialogs and pop-ups. */
    @SuppressWarnings("unchecked")
    private List<View> roots() {
        try {
            // WindowManagerGlobal is not public API, so it is reached by reflection. Its mViews
            // holds each window's root view in the order added, which gives the bottom-first
            // order.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View view : (List<View>) views.get(instance)) {
                // Hidden windows and those belonging to other activities are left out. With an
                // empty stack every shown window is kept.
                if (view.isShown() && (stack.isEmpty() || belongs(view))) {
                    shown.add(view);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean belongs(View root) {
        Activity top = topActivity();
        // The top activity's own window always belongs.
        if (root == top.getWindow().getDecorView()) {
            return true;
        }
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() != top && root == c.get().getWindow().getDecorView()) {
                // The window of any other activity on the stack never belongs, even while it is
                // shown.
                return false;
            }
        }
        // A dialog or pop-up shows with the activity it was opened from.
        Context context = root.getContext();
        // Unwraps ContextThemeWrapper and similar wrappers until an Activity or a plain context is
        // reached.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        // Windows not tied to any activity, such as those made from the application context,
        // belong; an activity-tied window belongs only to the top.
        return !(context instanceof Activity) || context == top;
    }

    private static Dialog dialogOf(View root) {
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // A window counts as a dialog only if a shown dialog owns that exact decor view.
            if (dialog.isShowing() && dialog.getWindow() != null && dialog.getWindow().getDecorView() == root) {
                return dialog;
            }
        }
        return null;
    }

    private static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        // The list grows while it is read, which makes a breadth-first walk without recursion: the
        // root first, then each level of children in order.
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) out.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    out.add(group.getChildAt(j));
                }
            }
        }
        return out;
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            // Ids made at run time have no resource entry, and the lookup throws; such views are
            // treated as having no id.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private View find(String id) {
        if (id.matches("\\d+")) {
            // Numbers are 1-based, as show prints them. A number out of range throws, and the
            // command loop prints that error.
            return listed().get(Integer.parseInt(id) - 1);
        }
        List<View> windows = roots();
        // The topmost window is searched first, so an id in a dialog wins over the same id in the
        // activity below it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            for (View view : all(windows.get(i))) {
                if (id.equals(idName(view)) && view.isShown()) {
                    return view;
                }
            }
        }
        throw new IllegalArgumentException("no view " + id + " on screen");
    }

    /** The views that show lists, in its order: those with an id, a text or a click. */
    private List<View> listed() {
        List<View> out = new ArrayList<>();
        for (View root : roots()) {
            for (View view : all(root)) {
                CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
                // A view is listed if it is shown and has an id name, non-empty text or a click
                // handler; everything else is left out of both show and numbered find.
                if (view.isShown() && (idName(view) != null || (text != null && text.length() > 0)
                        || view.isClickable() || view.isLongClickable())) {
                    out.add(view);
                }
            }
        }
        return out;
    }

    private void show() {
        System.out.println("activity " + topActivity().getClass().getName());
        List<View> listed = listed();
        for (View root : roots()) {
            // The activity's window is labelled as such; any other window is named by its root
            // class, with the owning dialog's class added when there is one.
            boolean isActivity = root == topActivity().getWindow().getDecorView();
            System.out.println(isActivity ? "window activity" : "window " + root.getClass().getSimpleName()
                    + (dialogOf(root) != null ? " (dialog " + dialogOf(root).getClass().getSimpleName() + ")" : ""));
            for (View view : all(root)) {
                // Walking each root again in breadth-first order, while taking the number from
                // listed, keeps the printed numbers the same ones that find uses.
                if (!listed.contains(view)) {
                    continue;
                }
                String id = idName(view);
                CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
                StringBuilder line = new StringBuilder("  ").append(listed.indexOf(view) + 1).append(' ')
                        .append(id == null ? "-" : id)
                        .append(' ').append(view.getClass().getSimpleName());
                if (text != null && text.length() > 0) {
                    // Line breaks are escaped, so each view stays on one output line.
                    line.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
                }
                if (view.isClickable() || view.isLongClickable()) {
                    line.append(view.isClickable() ? " [click]" : "").append(view.isLongClickable() ? " [longclick]" : "");
                }
                System.out.println(line);
            }
        }
    }

    private void shot(File file) throws Exception {
        View screen = topActivity().getWindow().getDecorView();
        // Sized to the top activity's window, at least 1x1, because Bitmap.createBitmap rejects a
        // zero size.
        int w = Math.max(1, screen.getWidth()), h = Math.max(1, screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : roots()) {
            // save and restore keep one window's translation from moving the next window.
            canvas.save();
            if (root != screen) {
                // Before each window that isn't the activity's, the picture so far is dimmed with
                // translucent black, and the window is drawn centred, as a dialog shows.
                canvas.drawColor(0x66000000);
                canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            canvas.restore();
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            // The parent folder is made first, so a shot into a new folder doesn't fail to open.
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("* shot " + file + " " + w + "x" + h);
    }

    // ---- the speaker ----

    /**
     * The speaker: the device's speech engine (Chinese) comes up as Android's does, reporting to the
     * app's OnInitListener on the main thread, and each text it speaks is printed as it is said.
     */
    @Implements(TextToSpeech.class)
    public static class Speaker extends ShadowTextToSpeech {
        @Implementation
        @Override
        protected int initTts() {
            // Chinese is marked available, so the app's language check for it succeeds.
            addLanguageAvailability(Locale.CHINA);
            // onInit is posted to the main looper instead of being called here, so it arrives on a
            // later tick, after the constructor has returned and the app holds the engine.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getOnInitListener() != null) {
                    getOnInitListener().onInit(TextToSpeech.SUCCESS);
                }
            });
            return TextToSpeech.SUCCESS;
        }

        @Implementation
        @Override
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            System.out.println("* say " + text);
            // The base shadow still records the utterance after it is printed.
            return super.speak(text, queueMode, params, utteranceId);
        }
    }

    /** The speaker's clips: each SoundPool sound played is printed by its resource name. */
    @Implements(SoundPool.class)
    public static class Clips extends ShadowSoundPool {
        private final Map<Integer, String> names = new HashMap<>();

        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            // The id comes from the base shadow; only the resource name is added alongside it.
            int id = super.load(context, resId, priority);
            names.put(id, context.getResources().getResourceEntryName(resId));
            return id;
        }

        @Implementation(minSdk = 34)
        @Override
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerIId) {
            // Sounds not loaded through this resource overload have no name and are played without
            // being printed.
            if (names.containsKey(soundId)) {
                // Any loop value other than 0, including -1 for endless, is printed as repeating.
                System.out.println("* sound " + names.get(soundId) + (loop != 0 ? " (repeating)" : ""));
            }
            return super._play(soundId, left, right, priority, loop, rate, playerIId);
        }
    }
}
