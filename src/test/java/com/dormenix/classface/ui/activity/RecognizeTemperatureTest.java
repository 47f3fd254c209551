/*
 * Drives the body-temperature sign-in screen under Robolectric. setUpScreen stores the screen's
 * settings, enrols teacher T1 from a face picture, writes to/ta values into a temporary properties
 * file named by the tm.module system property, and waits for TemperatureUtils.Tm_2.init to report
 * success. Each test calls open() to build the activity and size its surface. It then calls show()
 * to push camera preview frames until a condition on the database, spoken text or views holds, and
 * rewrites the sensor file between frames to change the reading. tearDownScreen destroys the
 * activity, then releases the surface, then the engine.
 */
package com.dormenix.classface.ui.activity;

import static com.dormenix.edus.device.DeviceFilesForTest.awaitValue;
import static com.dormenix.edus.device.DeviceFilesForTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dormenix.classface.R;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.Teacher;
import com.dormenix.classface.ui.widget.TemperatureSurfaceView;
import com.dormenix.classface.utils.LicensedEngine;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.DoorApplication;
import com.dormenix.edus.base.tts.SoundManager;
import com.dormenix.edus.device.temperature.TemperatureUtils;
import com.mv.nfe.FacePictures;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The body-temperature screen on an A8 pad behind the licence check: the engine modules are
 * allocated behind it, the TM module is started as the auth screen starts it, and the sensor is
 * the tm.module file. A face picture 260 px wide makes a face box in the 40 cm band.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoorApplication.class)
public class RecognizeTemperatureTest extends SignInTestBase {
    /**
     * Pixel sizes handed to FacePictures: the too-near test builds its face at the larger NEAR
     * size, and every recognising test enrols and shows faces at the AT40 size, which the class
     * comment ties to the 40 cm band.
     */
    private static final int NEAR_W = 320, NEAR_H = 360, AT40_W = 260, AT40_H = 300;

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so every test gets a
     * new sensor file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The file whose path is put in the tm.module property; sensor() rewrites it to change the
     * reading while the screen is running.
     */
    private File sensor;
    /**
     * T1's face pixels; the same array enrols T1 and builds the at40cm frames, so the frames show
     * the enrolled picture.
     */
    private int[] teacherFace;
    /**
     * Set by open(); tearDownScreen only tears the activity and surface down when this is
     * non-null.
     */
    private ActivityController<RecognizeTemperatureActivity> controller;
    private RecognizeTemperatureActivity screen;
    private TemperatureSurfaceView surface;

    @Before
    public void setUpScreen() throws Exception {
        // Stored before the activity is built, so the screen finds them when it is created; JUnit
        // runs SignInTestBase.setUpPad first, which has already initialised SpUtils.
        SpUtils.saveKey("opentime", "1");
        SpUtils.saveKey("mode_open_door", "0");
        SpUtils.saveKey("openSpeckEngine", 2);
        SpUtils.saveKey("openDetectFace", false);
        SpUtils.saveKey("setting_temperature", true);
        // Robolectric reports no camera unless the feature and a camera info for id 0 are
        // registered, and the surface needs one to open.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());

        // the teacher the library knows, enrolled from the picture the camera will see
        teacherFace = FacePictures.face(1, 170, 25, 44, 40, 0, AT40_W, AT40_H);
        // Enrolled before any test calls open(), so the teacher is already known when frames
        // arrive.
        teacher("T1", "李明", "t-t1", "13800000001", teacherFace);

        // The file and the property are both in place before Tm_2.init runs, and the first reading
        // is 35.5 against 25.5.
        sensor = folder.newFile("tm-module.properties");
        sensor("35.5", "25.5");
        System.setProperty("tm.module", sensor.getPath());
        // init reports through a callback, so the future turns it into a blocking wait; get throws
        // TimeoutException after 5 s if the callback never comes, and the assert fails if it
        // reports false.
        CompletableFuture<Boolean> started = new CompletableFuture<>();
        TemperatureUtils.Tm_2.init(started::complete);
        assertTrue(started.get(5, TimeUnit.SECONDS));
    }

    /** A teacher in the library and the teachers' table, enrolled from the given face picture. */
    private void teacher(String id, String name, String token, String phone, int[] face) {
        // Role "1" is written to the person row; the same id and name go into the teachers' table.
        person(id, name, "1", token, phone);
        Teacher teacher = new Teacher();
        teacher.setTeacherId(id);
        teacher.setTeacherName(name);
        db.insertTeacher(teacher);
        // The picture is rendered at AT40_W by AT40_H, so any face array passed in must have been
        // built at that size, as both teachers' faces are.
        new LicensedEngine(app, false).enrol(token, FacePictures.bitmap(face, AT40_W, AT40_H));
    }

    @After
    public void tearDownScreen() {
        if (controller != null) {
            // The activity is walked back through pause, stop and destroy before its surface is
            // released.
            controller.pause().stop().destroy();
            surface.release();
        }
        // Runs even when open() never ran, because teacher() enrolled through the engine in
        // set-up.
        LicensedEngine.release();
    }

    private void sensor(String to, String ta) throws Exception {
        // Files.write truncates by default, so each call replaces both lines; for example,
        // sensor("36.0", "26.0") leaves exactly "to=36.0" and "ta=26.0".
        Files.write(sensor.toPath(), ("to=" + to + "\nta=" + ta + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the screen; its surface appears, which opens the camera. */
    private void open() {
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(RecognizeTemperatureActivity.class).setup();
        screen = controller.get();
        surface = screen.findViewById(R.id.surface);
        // The size callback is sent by hand at FacePictures' frame size, so the frames show()
        // delivers match the preview the surface sets up.
        surface.surfaceChanged(surface.getHolder(), 0, FacePictures.FRAME_W, FacePictures.FRAME_H);
    }

    /** The camera delivers the frame, 20 times a second, until the condition holds (10 s). */
    private void show(byte[] frame, BooleanSupplier until) throws InterruptedException {
        // The surface's private camera field, read by reflection; it is only set once open() has
        // sent surfaceChanged.
        Camera camera = ReflectionHelpers.getField(surface, "camera");
        // Up to 200 frames 50 ms apart, about 10 s in all. The condition is tested before each
        // frame, so a condition that already holds sends none. Each frame is a fresh clone, so a
        // change the receiver makes to one buffer does not carry into the next.
        for (int i = 0; i < 200 && !until.getAsBoolean(); i++) {
            shadowOf(camera).invokePreviewCallback(frame.clone());
            // Runs the UI work the frame posted to the main looper; the sleep gives background
            // work time to progress before the next frame.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test if the 200 frames ran out before the condition held.
        assertTrue(until.getAsBoolean());
    }

    private byte[] at40cm() {
        // The frame in which T1 is seen at 40 cm: the enrolled picture placed inside a full-size
        // camera frame.
        return FacePictures.frame(teacherFace, AT40_W, AT40_H, 190, 90);
    }

    private List<History> rows() {
        // T1's sign-in records, fetched fresh on each call so the show() conditions see new rows
        // as they are written.
        return db.queryHistoryByParentId("T1");
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void recognisedTeacherWithANormalReadingIsRecordedReportedShownAndLetThrough() throws Exception {
        open();
        // Stops at T1's first history row, so later checks see the screen just after that
        // recognition.
        show(at40cm(), () -> !rows().isEmpty());

        // 35.5 seen against 25.5 around the sensor: 36.5
        History history = rows().get(0);
        assertEquals(36.5f, history.getTemperature(), 0.001f);
        // The faceSign packet can reach the platform after the row is written, so it is polled for
        // until exactly one has arrived.
        waitFor(() -> sent("/edus/client/signIn/faceSign").size() == 1);
        JSONObject sign = sent("/edus/client/signIn/faceSign").get(0).getJSONObject("msgBody");
        assertEquals("T1", sign.getString("personId"));
        assertEquals(36.5f, sign.getFloatValue("temperature"), 0.001f);

        waitFor(() -> "李明".equals(text(R.id.tv_recognize_name)));
        assertEquals("体温：36.5℃", text(R.id.tv_temp));
        assertEquals(Color.WHITE, ((TextView) screen.findViewById(R.id.tv_temp)).getCurrentTextColor());
        // LED 62 and the relay are device files; awaitValue waits for the screen to write "1" to
        // each.
        awaitValue("pos/led62", "1");
        assertTrue(spoken().contains("李明" + app.getString(R.string.sign_in)));
        awaitValue("pos/relay", "1");
        // Advances the main-looper clock by 1 s, which is when the test expects the relay to be
        // written back to "0".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitValue("pos/relay", "0");
    }

    @Test
    public void theNextTeacherSteppingStraightInGetsTheirOwnReading() throws Exception {
        // A second face, built at the same AT40 size as T1's so it can be enrolled the same way.
        int[] secondFace = FacePictures.face(2, 170, 25, 60, 30, 0, AT40_W, AT40_H);
        teacher("T2", "王芳", "t-t2", "13800000002", secondFace);
        open();
        show(at40cm(), () -> !rows().isEmpty());
        assertEquals(36.5f, rows().get(0).getTemperature(), 0.001f);

        // no empty frame between the two: 36.0 against 26.0 reads 37.0 for the second teacher
        sensor("36.0", "26.0");
        // The frames show only the second face, at a different position, and the loop stops at
        // T2's first row; a 37.0 result shows the rewritten file was read rather than T1's 36.5.
        show(FacePictures.frame(secondFace, AT40_W, AT40_H, 370, 90), () -> !db.queryHistoryByParentId("T2").isEmpty());
        assertEquals(37.0f, db.queryHistoryByParentId("T2").get(0).getTemperature(), 0.001f);
    }

    @Test
    public void tooFarAndTooNearAreToldApartAndNothingIsReadOrRecognised() throws Exception {
        open();
        // A smaller face picture, 140 by 170 pixels, which the test expects the screen to call too
        // far.
        int[] far = FacePictures.face(1, 25);
        show(FacePictures.frame(far, 140, 170, 250, 150),
                () -> spoken().contains(app.getString(R.string.forehead_tip_too_far)));
        // the next prompt comes 3 s after the last one
        Thread.sleep(3100);
        int[] near = FacePictures.face(1, 170, 25, 44, 40, 0, NEAR_W, NEAR_H);
        show(FacePictures.frame(near, NEAR_W, NEAR_H, 160, 60),
                () -> spoken().contains(app.getString(R.string.forehead_tip_too_near)));
        // Neither distance may produce a record or make the temperature group visible.
        assertTrue(rows().isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.gp_temp).getVisibility());
    }

    @Test
    public void readingUnder35IsDroppedWithAHoldStillPromptUntilAProperOneComes() throws Exception {
        // Written before open(), so the very first reading is 33.0 against 25.0, which the test
        // expects to be dropped.
        sensor("33.0", "25.0");
        open();
        show(at40cm(), () -> spoken().contains(app.getString(R.string.please_not_move)));
        assertTrue(rows().isEmpty());
        // assertNotEquals also passes when the relay file is empty or cleared, because only the
        // value "1" fails it.
        assertNotEquals("1", read("pos/relay"));

        // The same face stays in view; the test expects the next proper reading to produce the
        // first row, at 36.5.
        sensor("35.5", "25.5");
        show(at40cm(), () -> !rows().isEmpty());
        assertEquals(36.5f, rows().get(0).getTemperature(), 0.001f);
    }

    @Test
    public void compensatedReadingFrom37Point2WarnsAndKeepsTheDoorShut() throws Exception {
        // 36.0 against 26.0 reads 37.0, which would let the teacher through; the compensation
        // makes it 37.5
        SpUtils.saveKey("temperature_recompense", 0.5f);
        sensor("36.0", "26.0");
        open();
        show(at40cm(), () -> !rows().isEmpty());
        assertEquals(37.5f, rows().get(0).getTemperature(), 0.001f);

        waitFor(() -> "体温：37.5℃".equals(text(R.id.tv_temp)));
        TextView temp = screen.findViewById(R.id.tv_temp);
        // A reading over the limit is expected to turn the text red, animate it, and play the
        // warning sound.
        assertEquals(app.getColor(R.color.temperature_red), temp.getCurrentTextColor());
        assertNotNull(temp.getAnimation());
        // The SoundManager singleton's private SoundPool, read by reflection so the shadow can
        // report which resources were played.
        SoundPool sounds = ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.warning));
        // Runs any pending main-looper work first, so a relay write the screen had queued would
        // show before the relay is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("1", read("pos/relay"));
        assertFalse(spoken().contains("李明" + app.getString(R.string.sign_in)));
    }

    @Test
    public void afterTheIdleTimeTheScreenSaverShowsAndSomeoneNearbyBringsRecognitionBack() {
        // Stored before open(). The test then advances the clock by 6 s and then a further 60 s,
        // expecting the saver to be visible after the first step and the surface gone after the
        // second.
        SpUtils.saveKey("cameratime", 1);
        SpUtils.saveKey("enterScreen", 5);
        open();
        // The parent and index are kept because the test later reads whatever view sits at that
        // slot as the saver, rather than the view found now.
        View stub = screen.findViewById(R.id.vs);
        ViewGroup parent = (ViewGroup) stub.getParent();
        int at = parent.indexOfChild(stub);

        // someone came and left: the idle countdown starts
        app.sendBroadcast(new Intent("InfraredService").putExtra("Infrared", 1));
        app.sendBroadcast(new Intent("InfraredService").putExtra("Infrared", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View saver = parent.getChildAt(at);
        assertEquals(View.VISIBLE, saver.getVisibility());
        assertEquals(View.VISIBLE, surface.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.GONE, surface.getVisibility());

        // A new arrival (1) is expected to hide the saver and bring the surface back at once, with
        // no clock advance.
        app.sendBroadcast(new Intent("InfraredService").putExtra("Infrared", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, saver.getVisibility());
        assertEquals(View.VISIBLE, surface.getVisibility());
    }
}
