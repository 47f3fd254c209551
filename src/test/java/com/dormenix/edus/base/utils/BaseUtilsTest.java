/*
 * Checks four separate helpers with inputs built by hand. RecognizeList is a bounded set of the
 * newest tokens, FeatureBaseUtils decodes a binary face set, NV21ToBitmap converts YUV frames to
 * RGB, and NetUtils checks connection state against a shadowed ConnectivityManager. RecognizeList
 * is a shared instance, so its test empties it both before and after use.
 */
package com.dormenix.edus.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Map;

/** Rules of the edus base utilities: recognised-token list, face-set ids, NV21 frames, network state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseUtilsTest {

    @Test
    public void recognizeListKeepsTheNewestTokensInOrder() {
        RecognizeList list = RecognizeList.instance();
        // The list is a shared instance, so it is emptied first to remove tokens left by other
        // tests.
        list.removeAll();
        // Using i <= MAX_SIZE adds MAX_SIZE + 1 tokens, t0 through tMAX, which is one more than
        // the bound.
        for (int i = 0; i <= RecognizeList.MAX_SIZE; i++) {
            list.addToken("t" + i);
        }
        // one past the bound: the oldest token leaves first
        assertFalse(list.contain("t0"));
        assertTrue(list.contain("t1"));
        assertTrue(list.contain("t" + RecognizeList.MAX_SIZE));
        // adding t1 again makes it the newest, so t2 is the next to leave
        list.addToken("t1");
        // Adding "new" exceeds the bound again. Because t1 was refreshed, the oldest token is now
        // t2.
        list.addToken("new");
        assertTrue(list.contain("t1"));
        assertFalse(list.contain("t2"));
        list.removeAll();
        assertFalse(list.contain("t1"));
    }

    @Test
    public void faceSetIdsAreTheBigEndianUuidsOfTheirSixteenBytes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The entry count comes first; here there are two entries.
        out.writeInt(2);
        // This 1 matches the single float written after each id. Each entry is then 16 id bytes
        // followed by its floats.
        out.writeInt(1);
        out.write(new byte[]{0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77,
                (byte) 0x88, (byte) 0x99, (byte) 0xaa, (byte) 0xbb, (byte) 0xcc, (byte) 0xdd, (byte) 0xee, (byte) 0xff});
        out.writeFloat(0.5f);
        // With ff as the first byte and 01 as the last, this id must decode as
        // ff000000-…-000000000001, which shows that byte 0 becomes the leading hex digits.
        out.write(new byte[]{(byte) 0xff, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1});
        out.writeFloat(-1f);

        Map<String, float[]> faces = FeatureBaseUtils.decodeFaceSet(new ByteArrayInputStream(bytes.toByteArray()));

        assertEquals(2, faces.size());
        assertEquals(0.5f, faces.get("00112233-4455-6677-8899-aabbccddeeff")[0], 0f);
        assertEquals(-1f, faces.get("ff000000-0000-0000-0000-000000000001")[0], 0f);
    }

    @Test
    public void nv21FrameConvertsEachTwoByTwoBlockWithItsVuPair() {
        // 4x4 frame: blocks red (top left), grey (top right), blue (bottom left), white (bottom right)
        int[][] yuv = {{81, 90, 240}, {126, 128, 128}, {41, 240, 110}, {235, 128, 128}}; // Y, U, V
        // A 4x4 NV21 frame has 16 luma bytes followed by 8 bytes of interleaved chroma: 4*4*3/2 =
        // 24.
        byte[] nv21 = new byte[4 * 4 * 3 / 2];
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 4; i++) {
                // Pixel (i, j) belongs to block (j/2)*2 + i/2. For example, pixel (3, 0) falls in
                // block 1, the grey one.
                nv21[j * 4 + i] = (byte) yuv[(j / 2) * 2 + i / 2][0];
            }
        }
        for (int block = 0; block < 4; block++) {
            // Each block row of chroma takes 4 bytes, and each block takes 2. Block 3 (bottom
            // right) therefore lands at 16 + 1*4 + 1*2 = 22.
            int uv = 16 + (block / 2) * 4 + (block % 2) * 2;
            // NV21 stores V before U, so V (column 2) goes first and U (column 1) goes second.
            nv21[uv] = (byte) yuv[block][2];
            nv21[uv + 1] = (byte) yuv[block][1];
        }

        Bitmap bitmap = NV21ToBitmap.getInstance().nv21ToBitmap(nv21, 4, 4);

        assertEquals(4, bitmap.getWidth());
        assertEquals(4, bitmap.getHeight());
        // Each pixel checked lies inside one block, so its colour comes only from that block's Y
        // and VU pair.
        assertColor(254, 0, 0, bitmap.getPixel(1, 1));
        assertColor(128, 128, 128, bitmap.getPixel(3, 0));
        assertColor(0, 0, 255, bitmap.getPixel(0, 3));
        assertColor(255, 255, 255, bitmap.getPixel(2, 2));
    }

    private static void assertColor(int r, int g, int b, int pixel) {
        // Alpha must be fully opaque exactly, while each colour channel may differ by 1.
        assertEquals(255, Color.alpha(pixel));
        assertEquals(r, Color.red(pixel), 1);
        assertEquals(g, Color.green(pixel), 1);
        assertEquals(b, Color.blue(pixel), 1);
    }

    @Test
    public void networkCountsOnlyWhenTheActiveNetworkIsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetUtils.isNetworkConnected(context));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        // An active network that is still CONNECTING counts as not connected.
        assertFalse(NetUtils.isNetworkConnected(context));

        shadowOf(cm).setActiveNetworkInfo(null);
        // A null active network also counts as not connected; it does not throw.
        assertFalse(NetUtils.isNetworkConnected(context));
    }
}
