/*
 * Exercises the face engine's detector, tracker, liveness, feature extractor, feature library and
 * quality and foreground helpers on synthetic pictures. All four modules share one CommonConfig
 * rooted at files/nfe and are built before each test and closed after it. Test inputs come from
 * FacePictures: a 640 x 480 NV21 frame of background grey with a 140 x 170 drawn face pasted at a
 * chosen corner. Faces are enrolled from bitmaps and matched in frames, and the results are
 * checked against the pipeline's score threshold and liveness limit. Variants without eyes,
 * without grain, rolled or rotated by the camera check that each stage rejects or accepts the face
 * as it should.
 */
package com.mv.nfe;

import static com.mv.nfe.FacePictures.FRAME_H;
import static com.mv.nfe.FacePictures.FRAME_W;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The face engine's modules over the native stand-in. Every licensed init refuses, so the
 * detection jobs start behind that check, on modules that were allocated but never initialised.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceEngineNativeTest {
    /**
     * The bar a feature comparison must reach, used with both compareFeature and
     * FeatureLib.compare.
     */
    private static final float THRESHOLD = 85f;   // SpUtils' default "threshold"
    /**
     * A liveness score must be strictly above this value for the face to count as live.
     */
    private static final float LIVE_BODY = 2f;    // SpUtils' default "livebody"
    /**
     * Size of every drawn face; FacePictures.face(seed, grain) draws at exactly 140 x 170.
     */
    private static final int PIC_W = 140, PIC_H = 170;

    private Context context;
    private CommonConfig config;
    private FaceDetector detector;
    private FaceTracker tracker;
    private Live live;
    private FeatureExtractor extractor;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        config = new CommonConfig(new File(context.getFilesDir(), "nfe").getPath());
        detector = new FaceDetector(config);
        tracker = new FaceTracker(config);
        live = new Live(config);
        extractor = new FeatureExtractor(config);
    }

    @After
    public void tearDown() throws Exception {
        // Each module is closed after every test, because setUp builds new ones.
        detector.close();
        tracker.close();
        live.close();
        extractor.close();
    }

    @Test
    public void everyLicensedInitRefuses() throws Exception {
        // With no licence file, init throws, and the exception message names the missing path.
        try {
            detector.init(context);
            fail("no licence file, yet init went on");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains(config.getLicencePath()));
        }
        // The auth directory is created first so the licence file can be written there; any
        // content is accepted as a file, yet no module's init returns 1.
        new File(config.getAuthDirPath()).mkdirs();
        try (FileOutputStream out = new FileOutputStream(config.getLicencePath())) {
            out.write("any licence".getBytes(StandardCharsets.UTF_8));
        }
        assertNotEquals(1, detector.init(context));
        assertNotEquals(1, tracker.init(context));
        assertNotEquals(1, live.init(context));
        assertNotEquals(1, extractor.init(context));
        // the model placeholders were copied before the licence was checked
        assertTrue(new File(config.getDetectionDirPath(), "model.bin").isFile());
        assertTrue(new File(config.getFeatureDir(), "model.bin").isFile());
    }

    @Test
    public void faceInFrameIsFoundScoredAndMatchedToItsEnrolment() {
        // Sized for 512-value features, the length asserted for extract below.
        FeatureLib library = new FeatureLib(512);
        library.add(new FeatureEntity("alice", enrol(FacePictures.face(1, 25))));
        // Bob differs from alice by seed, eye gap (52 against 44) and mouth width (30 against 40).
        library.add(new FeatureEntity("bob", enrol(FacePictures.face(2, 170, 25, 52, 30, 0, PIC_W, PIC_H))));

        // Alice is pasted at (300, 200), so her pixels span x 300 to 439 and y 200 to 369.
        byte[] frame = FacePictures.frame(FacePictures.face(1, 25), PIC_W, PIC_H, 300, 200);
        ArrayList<Face> traced = tracker.trace(frame, FRAME_W, FRAME_H, 0);
        assertEquals(1, traced.size());
        ArrayList<Face> faces = detector.detect(frame, FRAME_W, FRAME_H, 0);
        assertEquals(1, faces.size());
        Rect rect = faces.get(0).getFaceRect();
        // The detected box must lie inside the pasted picture's bounds.
        assertTrue(rect.toString(), new Rect(300, 200, 300 + PIC_W, 200 + PIC_H).contains(rect));
        int[] landmarks = faces.get(0).getLandmark();
        float quality = FaceQuality.score(landmarks);
        // An upright frontal face scores in [1, 6), the same range the quality test below checks.
        assertTrue(1.0f <= quality && quality < 6.0f);
        // Switched off before every liveness detect in this class.
        live.enableDecodeImage(false);
        assertTrue(live.detect(frame, FRAME_W, FRAME_H, 0, landmarks) > LIVE_BODY);

        // Extraction reuses the detector's landmarks; the last argument is 2 in every extract call
        // here.
        float[] feature = extractor.extract(frame, FRAME_W, FRAME_H, 0, landmarks, 2);
        CompareResult best = library.compare(feature);
        assertEquals("alice", best.getToken());
        assertTrue(best.getScore() >= THRESHOLD);
        // The library is released explicitly because tearDown does not know about it.
        library.release();
    }

    /** As the sync presenters enrol a downloaded picture: detect on the bitmap, extract there. */
    private float[] enrol(int[] picture) {
        // Grey levels become an opaque ARGB bitmap; exactly one face must be found, and its
        // landmarks drive the extraction.
        Bitmap bitmap = FacePictures.bitmap(picture, PIC_W, PIC_H);
        ArrayList<Face> faces = detector.detect(bitmap);
        assertEquals(1, faces.size());
        return extractor.extract(bitmap, faces.get(0).getLandmark(), 2);
    }

    @Test
    public void trackerKeepsTheIdWhileTheFaceOverlapsAndGivesANewOneElsewhere() {
        int[] face = FacePictures.face(1, 25);
        // Moving the face by (10, 5) keeps the boxes overlapping, so the id stays. The empty frame
        // yields no faces, and at (20, 20) the box spans x 20 to 159, away from 300 to 439, so a
        // new id is given.
        int id = tracker.trace(FacePictures.frame(face, PIC_W, PIC_H, 300, 200), FRAME_W, FRAME_H, 0).get(0).getId();
        assertEquals(id, tracker.trace(FacePictures.frame(face, PIC_W, PIC_H, 310, 205), FRAME_W, FRAME_H, 0).get(0).getId());
        assertTrue(tracker.trace(FacePictures.frame(), FRAME_W, FRAME_H, 0).isEmpty());
        assertNotEquals(id, tracker.trace(FacePictures.frame(face, PIC_W, PIC_H, 20, 20), FRAME_W, FRAME_H, 0).get(0).getId());
    }

    @Test
    public void detectorFindsNoFaceInABlobWithoutEyesNorOneSmallerThanTheMinimum() {
        // Grain 0 keeps the skin flat. Replacing every 40 with skin grey removes both the eyes and
        // the mouth, because the background is 60, not 40.
        int[] noEyes = FacePictures.face(1, 0);
        for (int i = 0; i < noEyes.length; i++) if (noEyes[i] == 40) noEyes[i] = 170;
        assertTrue(detector.detect(FacePictures.frame(noEyes, PIC_W, PIC_H, 300, 200), FRAME_W, FRAME_H, 0).isEmpty());
        // A 200-pixel minimum exceeds the 140 x 170 face, so even a normal face is dropped.
        detector.setMinFaceSize(200);
        assertTrue(detector.detect(FacePictures.frame(FacePictures.face(1, 25), PIC_W, PIC_H, 300, 200), FRAME_W, FRAME_H, 0).isEmpty());
    }

    @Test
    public void qualityIsInsideThePipelineRangeOnlyForAnUprightFrontalFace() {
        byte[] frame = FacePictures.frame(FacePictures.face(1, 25), PIC_W, PIC_H, 300, 200);
        float upright = FaceQuality.score(detector.detect(frame, FRAME_W, FRAME_H, 0).get(0).getLandmark());
        assertTrue(1.0f <= upright && upright < 6.0f);
        // The same face rolled by 40 degrees, with bob-like defaults replaced by the standard eye
        // gap and mouth width.
        byte[] rolled = FacePictures.frame(FacePictures.face(1, 170, 25, 44, 40, 40, PIC_W, PIC_H), PIC_W, PIC_H, 300, 200);
        assertTrue(FaceQuality.score(detector.detect(rolled, FRAME_W, FRAME_H, 0).get(0).getLandmark()) >= 6.0f);
        // eyes on one point: no usable landmarks
        assertTrue(FaceQuality.score(new int[]{50, 50, 50, 50, 50, 70, 40, 90, 60, 90}) < 1.0f);
    }

    @Test
    public void livenessPassesTheGrainedFaceAndFailsItsFlatPrint() {
        live.enableDecodeImage(false);
        byte[] grained = FacePictures.frame(FacePictures.face(1, 25), PIC_W, PIC_H, 300, 200);
        // The print is the same face without grain. Both frames use the print's landmarks, so only
        // the texture differs between them.
        byte[] print = FacePictures.frame(FacePictures.face(1, 0), PIC_W, PIC_H, 300, 200);
        int[] landmarks = detector.detect(print, FRAME_W, FRAME_H, 0).get(0).getLandmark();
        assertTrue(live.detect(grained, FRAME_W, FRAME_H, 0, landmarks) > LIVE_BODY);
        assertTrue(live.detect(print, FRAME_W, FRAME_H, 0, landmarks) <= LIVE_BODY);
    }

    @Test
    public void featureMatchesItselfAboveTheThresholdAndAnotherFaceBelowIt() {
        int[] alice = FacePictures.face(1, 25);
        float[] enrolled = enrol(alice);
        float[] other = enrol(FacePictures.face(2, 170, 25, 52, 30, 0, PIC_W, PIC_H));
        // Alice is pasted at (100, 60), not where she was enrolled, so the match does not depend
        // on position.
        byte[] frame = FacePictures.frame(alice, PIC_W, PIC_H, 100, 60);
        int[] landmarks = detector.detect(frame, FRAME_W, FRAME_H, 0).get(0).getLandmark();
        float[] seen = extractor.extract(frame, FRAME_W, FRAME_H, 0, landmarks, 2);
        assertEquals(512, seen.length);
        assertTrue(extractor.compareFeature(enrolled, seen) >= THRESHOLD);
        assertTrue(extractor.compareFeature(other, seen) < THRESHOLD);
    }

    @Test
    public void frameTurnedByTheOrientationIsDetectedUpright() {
        // a camera that needs 90 degrees: the picture lies on its side in the raw frame
        int[] face = FacePictures.face(1, 25);
        // Pixel (x, y) moves to row x, column 169 - y of a 170-wide, 140-tall picture: a 90-degree
        // clockwise turn, so the top-left pixel lands top-right.
        int[] sideways = new int[face.length];
        for (int y = 0; y < PIC_H; y++)
            for (int x = 0; x < PIC_W; x++)
                sideways[x * PIC_H + PIC_H - 1 - y] = face[y * PIC_W + x];
        // Width and height are swapped for the turned picture, which spans x 200 to 369 and y 300
        // to 439 of the frame.
        byte[] frame = FacePictures.frame(sideways, PIC_H, PIC_W, 200, 300);
        ArrayList<Face> faces = detector.detect(frame, FRAME_W, FRAME_H, 90);
        assertEquals(1, faces.size());
        int[] lm = faces.get(0).getLandmark();
        // The y values of the first two landmark points, the eyes, must match once the detector
        // has turned the frame upright.
        assertEquals(lm[1], lm[3]);   // both eyes on one row
        assertTrue(extractor.compareFeature(enrol(face), extractor.extract(frame, FRAME_W, FRAME_H, 90, lm, 2)) >= THRESHOLD);
    }

    @Test
    public void foregroundDetectorReportsMotionWhenTheAreaChanged() {
        // The detector needs an area size set before detect; 6400 pixels is the limit used below.
        ForegroundDetector foreground = new ForegroundDetector(1000);
        foreground.setAreaSize(6400);
        byte[] empty = FacePictures.frame();
        // Two identical empty frames show no change.
        assertFalse(foreground.detect(empty, FRAME_W, FRAME_H, 0, false, 1.0f));
        assertFalse(foreground.detect(empty, FRAME_W, FRAME_H, 0, false, 1.0f));
        // 60 x 60 = 3600 changed pixels: under the area
        assertFalse(foreground.detect(FacePictures.frame(new int[3600], 60, 60, 10, 10), FRAME_W, FRAME_H, 0, false, 1.0f));
        // The face oval covers about pi x 56 x 71.4, around 12560 pixels at grey 170 on background
        // 60, which is well over 6400.
        assertTrue(foreground.detect(FacePictures.frame(FacePictures.face(1, 25), PIC_W, PIC_H, 300, 200), FRAME_W, FRAME_H, 0, false, 1.0f));
        // Released by hand, because tearDown closes only the four engine modules.
        foreground.release();
    }
}
