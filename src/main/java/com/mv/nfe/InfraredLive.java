/*
 * Wraps a native infrared liveness scorer that takes a face described by ten landmark ints and
 * returns a real-face confidence. The constructor allocates native memory and creates the model
 * directory. init copies the bundled assets into that directory and licenses the engine, and only
 * then can detect be called. Frames arrive as an ARGB_8888 Bitmap or as NV21 bytes; NV21 is either
 * decoded to a Bitmap in Java or passed raw to native code, depending on decodeImage.
 * singleChannel is forwarded on every detect call, and close frees the native memory once, after
 * which init and detect throw.
 */
package com.mv.nfe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 红外活体检测
 * @see LibFaceDetector
 * @see FaceDetector
 *
 */
public final class InfraredLive implements AutoCloseable {
    private static final String TAG = "InfraredLive";
    private static final String PREFIX_IN_ASSETS = "infraredlive";
    /**
     * Set once by the static block below; the constructor checks it, so a missing native library
     * shows up as a RuntimeException when an instance is built instead of as a class-loading
     * error.
     */
    private static boolean libraryFound;

    static {
        try {
            System.loadLibrary("nfe");
            libraryFound = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            libraryFound = false;
        }
    }

    /**
     * Monitor taken only by close, so concurrent close calls free the native memory at most once.
     */
    private final Object lockObj;
    private String liveModelDir;
    private String licensePath;
    /**
     * Zero means the native memory is not allocated or has been released; close resets it to zero,
     * and init and detect refuse to run while it is zero.
     */
    private long nativeHandler;
    private boolean decodeImage;

    private boolean singleChannel;


    /**
     * 构造实例
     *
     * @param config CommonConfig
     */
    public InfraredLive(CommonConfig config) {
        if (!libraryFound)
            throw new RuntimeException("libnfe.so not found.");

        lockObj = new Object();
        allocate();

        liveModelDir = config.getInfraredLiveDir();
        licensePath = config.getLicencePath();
        // Both modes start on: NV21 input is decoded in Java and scoring uses the single infrared
        // channel, until the setters change them.
        decodeImage = true;
        singleChannel = true;

        // Only the directory is made here; init copies the model files into it.
        FaceEngineUtils.createDir(liveModelDir);
    }

    /**
     * 释放native内存
     * @throws Exception
     */
    @Override
    public void close() throws Exception {
        synchronized (lockObj) {
            // Returning early turns a second close into a no-op instead of freeing the native
            // memory twice.
            if (nativeHandler == 0)
                return;

            deallocate();
            nativeHandler = 0;
        }
    }

    /**
     * 初始化授权
         * @param context Context
         * @return 1: 授权成功 其他: 授权失败
         * @throws IOException
         */
    public int init(Context context) throws IOException {
        if (nativeHandler == 0)
            throw new RuntimeException("native memory has release or not allocate.Create Live instance");

        // Assets under the infraredlive prefix are copied into liveModelDir first, and that
        // directory is then passed to the native init as its root path.
        FaceEngineUtils.copyAssets(context, PREFIX_IN_ASSETS, liveModelDir);
        return nativeInitWithoutDetector(liveModelDir, licensePath);
    }

    /**
     * 启用检测是bytes解析为bitmap进行检测</p>
     * true：使用bitmap进行检测
     * false：由底层对bytes进行解析检测
     * 默认使用Bitmap
     *
     * @param decodeImage
     */
    public void enableDecodeImage(boolean decodeImage) {
        this.decodeImage = decodeImage;
    }

    /**
     * 设置使用双通道（可见光通道 和 红外通道）或是单通道（红外）
     *
     * @param singleChannel true: 单通道 false: 双通道
     */
    public void setSingleChannel(boolean singleChannel) {
        this.singleChannel = singleChannel;
    }

    /**
     * 接受框和关键点表示的人脸进行活体检测
     *
     * @param bitmap   Bitmap 支持格式为ARGB_8888，否则抛出异常
     * @param landmark 人脸框和关键点信息，长度为10
     * @return float 判断为真实人脸的置信度
     */
    public float detect(Bitmap bitmap, int[] landmark) {
        if (nativeHandler == 0)
            throw new RuntimeException("native memory is not allocate.");
        if (landmark == null || landmark.length != 10)
            throw new IllegalArgumentException("landmark must not be null and length is ten");

        if (bitmap == null || bitmap.getConfig() != Bitmap.Config.ARGB_8888)
            throw new IllegalArgumentException("bitmap must not be null and must ARGB_8888 format");

        // The Bitmap goes to native code unchanged, with no copy or rotation, together with the
        // current singleChannel value.
        return nativeDetect1(bitmap, landmark, singleChannel);
    }

    /**
     * 以nv21数据传递给native进行活体检测，bytes只能是Nv21格式
     *
     * @param nv21        yuv数据
     * @param width       image width
     * @param height      image height
     * @param orientation 图片方向：顺时针角度，支持的值为 0, 90,180 或270
     * @param landmark    人脸框和关键点信息，长度为10
     * @return float 判断为真实人脸的置信度
     */
    public float detect(final byte[] nv21, final int width, final int height,
                        final int orientation, int[] landmark) {
        if (nativeHandler == 0)
            throw new RuntimeException("native memory is not allocate.");

        // Rejects null and any buffer shorter than 10000 bytes before the exact size check below.
        if (nv21 == null || nv21.length < 10 * 1000)
            throw new IllegalArgumentException("nv21 must not be null");

        // NV21 is a full-size luma plane plus a half-size chroma plane, so a 640x480 frame must be
        // exactly 640*480*3/2 = 460800 bytes.
        if (nv21.length != width * height * 3 / 2)
            throw new IllegalArgumentException("incorrect image data");

        // Only 0, 90, 180 and 270 pass: 360 gives 360/90 = 4 and -90 gives -1, both rejected, and
        // 45 fails the modulus test.
        if (orientation % 90 != 0 || (orientation / 90) < 0 || (orientation / 90) > 3)
            throw new IllegalArgumentException("invalid orientation");

        if (landmark == null || landmark.length != 10)
            throw new IllegalArgumentException("invalid landmark");

        //使用bitmap进行处理
        if (decodeImage) {
            // Decode path: the NV21 frame is compressed to a JPEG at quality 100 and decoded back
            // into a Bitmap, which is then scored like the Bitmap overload.
            YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, width, height, null);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, out);

            byte[] imageBytes = out.toByteArray();


            Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            Matrix matrix = new Matrix();
            // The image is rotated by 360 minus orientation, so 90 becomes a 270 degree rotation,
            // and 0 leaves the matrix as identity.
            if (orientation != 0) matrix.setRotate(360 - orientation);


            // createBitmap applies the matrix without filtering; the result reaches the same
            // native entry as detect(Bitmap, int[]) but skips that overload's ARGB_8888 check.
            return nativeDetect1(Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, false), landmark, singleChannel);
        } else {
            // With decodeImage false, the raw NV21 bytes, size and orientation go to native code
            // and no Bitmap is built.
            return nativeDetect2(nv21, width, height, orientation, landmark, singleChannel);
        }
    }

    private native void allocate();

    private native void deallocate();

    private native int nativeInitWithoutDetector(String rootPath, String license);

    private native float nativeDetect1(final Bitmap bitmap, final int[] landmark, final boolean singleChannel);

    private native float nativeDetect2(final byte[] nv21, final int width, final int height,
                                       final int orientation, final int[] landmark, final boolean singleChannel);
}
