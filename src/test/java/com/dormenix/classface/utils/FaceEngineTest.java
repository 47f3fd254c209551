/*
 * Exercises FaceEngine's licence gate and its device-info export. The licence test runs init
 * without a licence file and then with a three-byte file. Both times it expects init to return
 * false and the four licensed module getters to return null, while the foreground detector is
 * still handed out. The licensor test checks that the device-info file lies at the CommonConfig
 * path, starts with the serial entry, and that its reported MD5 is the lowercase hex digest of the
 * file's bytes.
 */
package com.dormenix.classface.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dormenix.classface.entity.Constants;
import com.mv.nfe.CommonConfig;
import com.mv.nfe.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceEngineTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Settings are initialised before FaceEngine reads them.
        SpUtils.init(context, true);
        SpUtils.initValue();
        // AuthPresenter makes the sync folder before the engine's root is made inside it
        new File(Constants.SYNC_PATH).mkdirs();
    }

    @Test
    public void engineInitFailsOnTheLicenceAndHandsOutNoLicensedModule() throws Exception {
        FaceEngine engine = FaceEngine.getInstance();
        // no licence fetched yet
        assertFalse(engine.init(context));
        // a licence file the engine cannot accept
        CommonConfig config = engine.getCommonConfig();
        // The auth folder is created so the licence file can be written at the path the engine
        // reads.
        new File(config.getAuthDirPath()).mkdirs();
        try (FileOutputStream out = new FileOutputStream(config.getLicencePath())) {
            out.write(new byte[]{1, 2, 3});
        }
        assertFalse(engine.init(context));
        // A refused licence leaves all four licensed getters returning null.
        assertNull(engine.getFaceDetector());
        assertNull(engine.getFaceTracker());
        assertNull(engine.getLive());
        assertNull(engine.getFeatureExtractor());
        // motion detection needs no licence
        assertNotNull(engine.getForegroundDetector());
        // Releases the singleton's modules so the next test starts without them.
        engine.releaseEngine();
    }

    @Test
    public void licensorGivesTheDeviceInfoFileAndItsMd5ForTheLicenceRequest() throws Exception {
        DeviceInfo info = FaceEngine.getInstance().getLicensor();
        // The file handed out for the licence request is the one CommonConfig names.
        assertEquals(FaceEngine.getInstance().getCommonConfig().getDeviceInfoPath(), info.getInfoPath());
        byte[] content = Files.readAllBytes(new File(info.getInfoPath()).toPath());
        assertTrue(new String(content, StandardCharsets.UTF_8).startsWith("serial="));
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives 32
        // characters; a byte of -1 formats as ff.
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) hex.append(String.format("%02x", b));
        assertEquals(hex.toString(), info.getMd5());
    }
}
