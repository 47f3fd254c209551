/*
 * Checks recognition results against the shared FeatureMap. Faces are enrolled through
 * LicensedEngine, frames go into RecognizeSurfaceView.onPreviewFrame, and the listener pushes each
 * success, fail or camera error onto a blocking queue that show() drains. First the enrolled token
 * must succeed at or above the stored threshold. Then that token is removed from the map, and the
 * same face must fail against the remaining token with a score below it. setUp installs the engine
 * modules and the camera before the view is built, and tearDown takes them out again.
 */
package com.dormenix.classface.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;

import com.dormenix.classface.utils.LicensedEngine;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.utils.FeatureMap;
import com.mv.nfe.FacePictures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The recognition view matches each face against the FeatureMap: the best token wins when it
 * reaches the "threshold" setting, and a face whose own feature has left the map fails against
 * the best of the rest. The licence check refuses, so the engine modules are allocated behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecognizeFeatureMapTest {
    /**
     * Size of the enrolment pictures in pixels; enrol() and the frames built from alice's picture
     * use the same pair.
     */
    private static final int PIC_W = 140, PIC_H = 170;

    /**
     * The view's callbacks fill this queue and show() polls it, so the test can wait for a result
     * with a timeout instead of checking a plain list.
     */
    private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    private RecognizeSurfaceView view;
    private LicensedEngine engine;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.initValue();
        SpUtils.init(app, true);
        // Liveness off: only detector, tracker and extractor go into FaceEngine, so no live check
        // stands between a face and its match result.
        engine = new LicensedEngine(app, false);
        // Declares a camera feature and a camera numbered 0 before the view is built, so the view
        // has a camera to open under Robolectric.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());

        view = new RecognizeSurfaceView(app);
        view.setOnRecognizeListener(new RecognizeSurfaceView.RecognizeListener() {
            public void recognizeSuccess(Camera c, byte[] f, String token, float maxf, Rect r) {
                results.add(new Object[]{"success", token, maxf});
            }

            public void recognizeFail(Camera c, byte[] f, String token, float maxf, Rect r) {
                results.add(new Object[]{"fail", token, maxf});
            }

            // Live-fail and face-presence notices are ignored, so show() returns only on a match
            // result or a camera error.
            public void liveFail(Camera c, byte[] f, float maxf, Rect r) {
            }

            public void openCameraError() {
                results.add(new Object[]{"cameraError"});
            }

            public void recognizeHasFace() {
            }

            public void recognizeNoFace() {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // The view is released before LicensedEngine.release removes the modules and clears the
        // enrolled faces.
        view.release();
        LicensedEngine.release();
    }

    /** As the sync presenters enrol a downloaded picture into the FeatureMap. */
    private void enrol(String token, int[] picture) {
        engine.enrol(token, FacePictures.bitmap(picture, PIC_W, PIC_H));
    }

    /** Feeds the frame until the view reports a result. */
    private Object[] show(byte[] frame) throws Exception {
        // Waits at most 20 s. Each round feeds the frame again and polls for 50 ms, so at most
        // about 400 frames go in. A timeout returns null, which the callers' assertNotNull turns
        // into a failure.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            view.onPreviewFrame(frame, null);
            Object[] result = results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Test
    public void bestTokenAtTheThresholdSucceedsAndTheRestFailBelowIt() throws Exception {
        int[] alice = FacePictures.face(1, 25);
        enrol("alice", alice);
        enrol("bob", FacePictures.face(2, 170, 25, 52, 30, 0, PIC_W, PIC_H));
        // Read from settings rather than written into the test, so the assertions follow whatever
        // SpUtils.initValue stored.
        float threshold = (Float) SpUtils.getKey("threshold");

        // Gives the view a surface the size of FacePictures' frames before any frame is fed.
        view.surfaceChanged(view.getHolder(), 0, FacePictures.FRAME_W, FacePictures.FRAME_H);

        Object[] seen = show(FacePictures.frame(alice, PIC_W, PIC_H, 300, 200));
        assertNotNull(seen);
        assertEquals("success", seen[0]);
        assertEquals("alice", seen[1]);
        assertTrue((Float) seen[2] >= threshold);

        // alice leaves the map the view already holds; her next track matches only bob
        FeatureMap.instance().remove("alice");
        // One empty frame goes in, without waiting for a result, before alice's picture is shown
        // again with other last two arguments.
        view.onPreviewFrame(FacePictures.frame(), null);
        Object[] again = show(FacePictures.frame(alice, PIC_W, PIC_H, 20, 20));
        assertNotNull(again);
        assertEquals("fail", again[0]);
        assertEquals("bob", again[1]);
        // With alice gone, bob is the best remaining token but scores under the threshold, so the
        // view reports a fail naming bob.
        assertTrue((Float) again[2] < threshold);
    }
}
