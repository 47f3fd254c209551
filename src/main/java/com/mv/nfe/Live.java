/*
 * Wraps a native RGB liveness scorer that scores a face already located elsewhere and described by
 * ten landmark ints. The constructor allocates native memory and creates the model directory, and
 * init copies the live assets there and licenses the engine. detect accepts an ARGB_8888 Bitmap,
 * NV21 bytes or, through nativeDetect3, an image path. NV21 input is either decoded to a Bitmap in
 * Java or passed raw to native code, depending on decodeImage. close frees the native memory once,
 * after which init and the Java detect overloads throw.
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
 * 检查当前图像是否是活体图像<p>
 * 使用live算法需要传递一个FaceDetector中的人脸区域信息给当前提取的引擎来进行检测
 *
 * @see FaceDetector
 */
public final class Live implements AutoCloseable {
    private static final String TAG = "Live";

    private static final String PREFIX_IN_ASSETS = "live";
    /**
     * Set by the static block; the constructor turns a false value into a RuntimeException.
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

    private final Object lockObj;
    private String liveModelDir;
    private String licensePath;
    /**
     * Zero means not allocated or already released; close resets it, and init and both Java detect
     * overloads throw while it is zero.
     */
    private long nativeHandler;
    private boolean decodeImage;


    /**
     * 构造实例
     *
     * @param config CommonConfig
     */
    public Live(CommonConfig config) {
        if (!libraryFound)
            throw new RuntimeException("libnfe.so not found.");

        lockObj = new Object();
        allocate();

        liveModelDir = config.getLiveDir();
        licensePath = config.getLicencePath();
        // NV21 frames are decoded in Java by default; enableDecodeImage(false) switches to the
        // native path.
        decodeImage = true;

        // Only the directory is created here; init fills it with the model files.
        FaceEngineUtils.createDir(liveModelDir);
    }

    /**
     * 释放native内存
     *
     * @throws Exception
     */
    @Override
    public void close() throws Exception {
        synchronized (lockObj) {
            // Returning on a zero handle keeps a second close from freeing the native memory
            // twice.
            if (nativeHandler == 0)
                return;

            deallocate();
            nativeHandler = 0;
        }
    }

    /**
     * 初始化授权
     *
     * @param context Context
     * @return 1: 授权成功 其他: 授权失败
     * @throws IOException
     */
    public int init(Context context) throws IOException {
        if (nativeHandler == 0)
            throw new RuntimeException("native memory has release or not allocate.Create Live instance");

        // Assets under the live prefix are copied before liveModelDir is handed to the native init
        // as its root path.
        FaceEngineUtils.copyAssets(context, PREFIX_IN_ASSETS, liveModelDir);
        return nativeInitWithoutDetector(liveModelDir, licensePath);
    }

    /**
     * 设置线程数
     *
     * @param threadCount 线程数
     */
    public void setThreadCount(int threadCount) {
        // The allowed range is 1 to 8 inclusive, so 0 or 9 throws before anything reaches native
        // code.
        if (threadCount < 1 || threadCount > 8)
            throw new IllegalArgumentException("thread count must greater than zero and less than nine");

        nativeSetThreadCount(threadCount);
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
     * 接受框和关键点表示的人脸进行rgb活体检测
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

        // The Bitmap reaches native code unchanged; no rotation is applied on this path.
        return nativeDetect1(bitmap, landmark);
    }

    /**
     * 以nv21数据传递给native进行rgb活体检测，bytes只能是Nv21格式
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

        // Rejects null and any buffer shorter than 10000 bytes before the exact size check.
        if (nv21 == null || nv21.length < 10 * 1000)
            throw new IllegalArgumentException("nv21 must not be null");

        // The buffer must be one full luma plane plus a half-size chroma plane, e.g. 1280x720
        // needs 1280*720*3/2 = 1382400 bytes.
        if (nv21.length != width * height * 3 / 2)
            throw new IllegalArgumentException("incorrect image data");

        // Only 0, 90, 180 and 270 pass: 450 gives 450/90 = 5 and -180 gives -2, both rejected, and
        // 30 fails the modulus test.
        if (orientation % 90 != 0 || (orientation / 90) < 0 || (orientation / 90) > 3)
            throw new IllegalArgumentException("invalid orientation");

        if (landmark == null || landmark.length != 10)
            throw new IllegalArgumentException("invalid landmark");

        if (decodeImage) {
            // The frame is compressed to a JPEG at quality 100 and decoded back, producing a
            // Bitmap for nativeDetect1.
            YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, width, height, null);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, out);

            byte[] imageBytes = out.toByteArray();
            Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            Matrix matrix = new Matrix();
            // The rotation is 360 minus orientation, so 270 becomes a 90 degree rotation and 0
            // keeps the identity matrix.
            if (orientation != 0) matrix.setRotate(360 - orientation);

            // The rotated copy is made without filtering and sent to the same native entry as the
            // Bitmap overload.
            return nativeDetect1(Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, false), landmark);
        } else {
            // With decodeImage false, native code receives the raw bytes, size and orientation,
            // and no Bitmap is built.
            return nativeDetect2(nv21, width, height, orientation, landmark);
        }
    }

    private native void allocate();

    private native void deallocate();

    private native int nativeInitWithoutDetector(String rootPath, String license);

    private native void nativeSetThreadCount(int threadCount);

    private native float nativeDetect1(final Bitmap bitmap, final int[] landmark);

    private native float nativeDetect2(final byte[] nv21, final int width, final int height,
                                       final int orientation, final int[] landmark);

    /**
     * 以图片路径进行检测
     *
     * @param path     image path
     * @param landmark 待检测人脸关键点信息
     * @return float score
     */
    public native float nativeDetect3(String path, int[] landmark);
}
