/*
 * Drives RecognizeSurfaceView frame by frame and records every listener call by name, plus the
 * score of each success, fail and live-fail. One test runs FaceEngine's real init, which cannot
 * get a licence, and expects no callback at all. The others first install modules through
 * LicensedEngine, then build the view. show() runs each frame to completion, first on the view's
 * recognition thread and then on the main looper, so assertions can follow a single frame.
 * tearDown releases the view, clears the map and drops the FaceEngine instance, so no test
 * inherits another's modules or enrolled faces.
 */
package com.dormenix.classface.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.HandlerThread;
import android.os.Looper;

import com.dormenix.classface.utils.FaceEngine;
import com.dormenix.classface.utils.LicensedEngine;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.entity.Constants;
import com.dormenix.edus.base.utils.FeatureMap;
import com.mv.nfe.FacePictures;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The recognition view turning camera frames into its callbacks. Over an engine whose licence was
 * refused no frame turns into a success, fail or live-fail; the other tests begin behind that check,
 * on engine modules allocated but never initialised, handed to FaceEngine as a granted licence would.
 */
@RunWith(RobolectricTestRunner.class)
// instrumented, the view's no-face timer reads the clock the loopers are idled on
@Config(application = android.app.Application.class,
        instrumentedPackages = "com.dormenix.classface.ui.widget.RecognizeSurfaceView")
public class RecognizeSurfaceViewTest {
    /**
     * Size of the enrolment pictures; enrol() and the frames built from the same face use this
     * pair.
     */
    private static final int PIC_W = 140, PIC_H = 170;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Synchronized wrappers because the listener adds to these lists while the test copies and
     * reads them.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Only success, fail and live-fail add a score, so scores.get(0) is the first recognition
     * result's score even when hasFace or noFace came earlier.
     */
    private final List<Float> scores = Collections.synchronizedList(new ArrayList<>());
    private RecognizeSurfaceView view;
    private LicensedEngine engine;

    @After
    public void tearDown() {
        view.release();
        FeatureMap.instance().clear();
        FaceEngine.getInstance().releaseEngine();
        // Clears the static faceEngine field as well as releasing it, so the next test's
        // FaceEngine.getInstance does not hand back this test's instance.
        FaceEngine.faceEngine = null;
    }

    private void openView() {
        // A camera feature and a camera numbered 0 must exist before the view is constructed.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        view = new RecognizeSurfaceView(context);
        view.setOnRecognizeListener(new RecognizeSurfaceView.RecognizeListener() {
            public void recognizeSuccess(Camera c, byte[] f, String t, float m, Rect r) { calls.add("success " + t); scores.add(m); }
            public void recognizeFail(Camera c, byte[] f, String t, float m, Rect r) { calls.add("fail"); scores.add(m); }
            public void liveFail(Camera c, byte[] f, float m, Rect r) { calls.add("liveFail"); scores.add(m); }
            public void openCameraError() { calls.add("openCameraError"); }
            public void recognizeHasFace() { calls.add("hasFace"); }
            public void recognizeNoFace() { calls.add("noFace"); }
        });
        // The surface is sized 640 by 480 before any frame is fed.
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 640, 480);
    }

    @Test
    public void framesGiveNoRecognitionWhileTheLicenceIsRefused() throws Exception {
        SpUtils.init(context, true);
        SpUtils.initValue();
        // The real init; as FaceEngineTest shows, without an accepted licence it returns false and
        // leaves the licensed modules null.
        FaceEngine.getInstance().init(context);
        openView();

        // An NV21-sized buffer: width times height bytes of luma plus half as many for the
        // interleaved chroma, all zero.
        byte[] frame = new byte[Constants.CAMERA_PREVIEW_WIDTH * Constants.CAMERA_PREVIEW_HEIGHT * 3 / 2];
        // Ten frames, 20 ms apart, give any recognition work time to run before the view is
        // released.
        for (int i = 0; i < 10; i++) {
            view.onPreviewFrame(frame, null);
            Thread.sleep(20);
        }
        view.release();
        // Idling the main looper after release runs anything the frames posted there, so a late
        // callback would still show up in calls.
        shadowOf(Looper.getMainLooper()).idle();
        // Not even a hasFace or noFace notice may arrive.
        assertEquals(new ArrayList<String>(), calls);
    }

    /** The engine's modules as FaceEngine.init leaves them on a granted licence. */
    private void behindTheLicence(boolean liveness) throws Exception {
        SpUtils.init(context, true);
        SpUtils.initValue();
        // The liveness switch is saved before the engine is built and before openView, so both see
        // the same setting.
        SpUtils.saveKey("openLive", liveness);
        engine = new LicensedEngine(context, true);
    }

    private void enrol(String token, int[] picture) {
        engine.enrol(token, FacePictures.bitmap(picture, PIC_W, PIC_H));
    }

    /** One camera frame, handled to the end on the recognition thread and then on the main one. */
    private void show(byte[] frame) throws Exception {
        view.onPreviewFrame(frame, null);
        // The view's recognition thread is private, so reflection fetches it to idle its looper.
        Field thread = RecognizeSurfaceView.class.getDeclaredField("backgroundHandlerThread");
        thread.setAccessible(true);
        shadowOf(((HandlerThread) thread.get(view)).getLooper()).idle();
        // The main looper is idled second because the recognition thread's work posts the listener
        // calls there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> results() {
        List<String> results = new ArrayList<>(calls);
        // Drops face-presence notices so the assertions see only success, fail and live-fail.
        results.removeAll(Arrays.asList("hasFace", "noFace"));
        return results;
    }

    @Test
    public void unknownFaceFailsOnTheFifthMissInARowAndAnEmptyFrameRestartsTheCount() throws Exception {
        behindTheLicence(false);
        enrol("bob", FacePictures.face(2, 170, 25, 52, 30, 0, PIC_W, PIC_H));
        openView();
        byte[] alice = FacePictures.frame(FacePictures.face(1, 25), PIC_W, PIC_H, 300, 200);

        // Only bob is enrolled. Four alice misses, then an empty frame, then four more: the count
        // restarts at the empty frame, so it never reaches five and nothing is reported.
        for (int i = 0; i < 4; i++) show(alice);
        show(FacePictures.frame());
        for (int i = 0; i < 4; i++) show(alice);
        assertEquals(Arrays.asList(), results());
        // The fifth consecutive miss is the one that reports a fail.
        show(alice);
        assertEquals(Arrays.asList("fail"), results());
        // The fail carries the best score found, which stays below the stored threshold.
        assertTrue(scores.get(0) < (Float) SpUtils.getKey("threshold"));
    }

    @Test
    public void withLivenessOnAFlatPrintLiveFailsOnTheThirdFrameAndTheLiveFaceSucceeds() throws Exception {
        behindTheLicence(true);
        enrol("alice", FacePictures.face(1, 25));
        openView();

        // The same face number as the enrolled picture, but built with 0 as its second argument
        // instead of 25.
        byte[] print = FacePictures.frame(FacePictures.face(1, 0), PIC_W, PIC_H, 300, 200);
        show(print);
        show(print);
        assertEquals(Arrays.asList(), results());
        // The third frame of this picture is the first to report; the two before it report
        // nothing.
        show(print);
        assertEquals(Arrays.asList("liveFail"), results());
        // A live-fail's score is at or below the stored livebody setting.
        assertTrue(scores.get(0) <= (Float) SpUtils.getKey("livebody"));

        show(FacePictures.frame(FacePictures.face(1, 25), PIC_W, PIC_H, 300, 200));
        // After the live-fail, a single frame of the enrolled picture succeeds with alice's token.
        assertEquals(Arrays.asList("liveFail", "success alice"), results());
    }

    @Test
    public void afterTwentyOneNoFaceNoticesMotionDetectionBroadcastsAndHandsAFaceBack() throws Exception {
        behindTheLicence(false);
        enrol("alice", FacePictures.face(1, 25));
        openView();

        // an empty frame starts the 300 ms a no-face notice waits for, the next one sends it
        for (int i = 0; i < 42; i++) {
            show(FacePictures.frame());
            // Each empty frame is followed by 300 ms of main-looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // 42 empty frames give 21 no-face notices: one frame starts the 300 ms wait and the next
        // one sends the notice.
        assertEquals(21, Collections.frequency(calls, "noFace"));
        // Twenty-one notices alone send no broadcast.
        assertEquals(Arrays.asList(), shadowOf((Application) context).getBroadcastIntents());

        // One more empty frame, then a face frame, must produce exactly two InfraredService
        // broadcasts.
        show(FacePictures.frame());
        byte[] alice = FacePictures.frame(FacePictures.face(1, 25), PIC_W, PIC_H, 300, 200);
        show(alice);
        List<Integer> infrared = new ArrayList<>();
        for (Intent sent : shadowOf((Application) context).getBroadcastIntents()) {
            assertEquals("InfraredService", sent.getAction());
            infrared.add(sent.getIntExtra("Infrared", -1));
        }
        // The Infrared extras arrive as 0 then 1. A missing extra would read as -1 and fail the
        // comparison.
        assertEquals(Arrays.asList(0, 1), infrared);
        show(alice);
        // Across both alice frames, exactly one success is reported.
        assertEquals(Arrays.asList("success alice"), results());
    }
}
