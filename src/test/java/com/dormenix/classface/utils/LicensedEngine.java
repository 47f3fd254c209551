package com.dormenix.classface.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormenix.edus.base.utils.FeatureMap;
import com.mv.nfe.CommonConfig;
import com.mv.nfe.FaceDetector;
import com.mv.nfe.FaceTracker;
import com.mv.nfe.FeatureExtractor;
import com.mv.nfe.Live;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Puts engine modules into FaceEngine as a licensed init leaves them, so that tests begin behind
 * the licence check, which itself stays in force.
 */
public final class LicensedEngine {
    public final FaceDetector detector;
    public final FeatureExtractor extractor;

    public LicensedEngine(Context context, boolean liveness) {
        CommonConfig config = new CommonConfig(new File(context.getFilesDir(), "nfe").getPath());
        detector = new FaceDetector(config);
        extractor = new FeatureExtractor(config);
        FaceEngine engine = FaceEngine.getInstance();
        ReflectionHelpers.setField(engine, "detector", detector);
        ReflectionHelpers.setField(engine, "detectorRet", 1);
        ReflectionHelpers.setField(engine, "tracker", new FaceTracker(config));
        ReflectionHelpers.setField(engine, "trackerRet", 1);
        ReflectionHelpers.setField(engine, "extractor", extractor);
        ReflectionHelpers.setField(engine, "extractorRet", 1);
        if (liveness) {
            Live live = new Live(config);
            // Live's own switch to its native NV21 path: Robolectric's YuvImage.compressToJpeg
            // writes nothing, so the default JPEG round trip would score a blank picture.
            live.enableDecodeImage(false);
            ReflectionHelpers.setField(engine, "live", live);
            ReflectionHelpers.setField(engine, "liveRet", 1);
        }
    }

    /** Enrols the face in the picture under the token, as the sync presenters do. */
    public void enrol(String token, Bitmap picture) {
        FeatureMap.instance().add(token, extractor.extract(picture, detector.detect(picture).get(0).getLandmark(), 2));
    }

    /** Takes the modules out again and forgets the enrolled faces. */
    public static void release() {
        FeatureMap.instance().clear();
        for (String name : new String[]{"detector", "tracker", "extractor"}) {
            ReflectionHelpers.setField(FaceEngine.getInstance(), name, null);
            ReflectionHelpers.setField(FaceEngine.getInstance(), name + "Ret", -1);
        }
    }
}
