package com.dormenix.classface.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;

import com.dormenix.classface.utils.FaceEngine;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.entity.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * The recognition view over an engine whose licence was refused: the camera opens and frames
 * arrive, but no tracker, detector, liveness or extractor is handed to the view, so no frame
 * turns into a success, fail or live-fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecognizeSurfaceViewTest {

    @Test
    public void framesGiveNoRecognitionWhileTheLicenceIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.init(context, true);
        SpUtils.initValue();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        FaceEngine.getInstance().init(context);

        List<String> calls = new ArrayList<>();
        RecognizeSurfaceView view = new RecognizeSurfaceView(context);
        view.setOnRecognizeListener(new RecognizeSurfaceView.RecognizeListener() {
            public void recognizeSuccess(Camera c, byte[] f, String t, float m, Rect r) { calls.add("success"); }
            public void recognizeFail(Camera c, byte[] f, String t, float m, Rect r) { calls.add("fail"); }
            public void liveFail(Camera c, byte[] f, float m, Rect r) { calls.add("liveFail"); }
            public void openCameraError() { calls.add("openCameraError"); }
            public void recognizeHasFace() { calls.add("hasFace"); }
            public void recognizeNoFace() { calls.add("noFace"); }
        });
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 640, 480);

        byte[] frame = new byte[Constants.CAMERA_PREVIEW_WIDTH * Constants.CAMERA_PREVIEW_HEIGHT * 3 / 2];
        for (int i = 0; i < 10; i++) {
            view.onPreviewFrame(frame, null);
            Thread.sleep(20);
        }
        view.release();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), calls);
    }
}
