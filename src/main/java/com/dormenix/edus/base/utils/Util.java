/*
 * Static helpers for a camera app. They turn NV21 camera preview frames into rotated Bitmaps,
 * which can be cropped to an enlarged face box, and then either save them as JPEG files in per-day
 * folders or encode them as Base64. They also delete old log, crash and photo files. A preview
 * frame flows from getCameraPreviewPic or getCameraPreviewPicWithoutSave through rotateBitmap,
 * then optionally through rejustFaceRect and a crop, and ends in savePic2SD or bitmap2Base64. Each
 * step recycles the Bitmap it was given once it has built the next one, so a caller must not use a
 * Bitmap after passing it to rotateBitmap, savePic2SD, or bitmap2Base64 with isRecycle set.
 */
package com.dormenix.edus.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Surface;
import android.view.WindowManager;

import com.dormenix.edus.base.DoorApplication;
import com.dormenix.edus.base.entity.Constants;
import com.dormenix.parameter.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    /**
     * Deletes log files in the app's log folder when the part of the name between the first '-'
     * and the first '.' is a date that DateUtils.getDaysBeforeNow reports as 7 or more days old.
     * Subfolders are not touched.
     */
    public static void clearLog() {
        File file = new File(Constants.LOG_PATH + PackageUtils.getPackageName(DoorApplication.getApp()));
        if (file.exists() && file.isDirectory()) {
            for (File file1 : file.listFiles()) {
                if (file1.isFile()) {
                    String name = file1.getName();
                    // For a name shaped like prefix-<date>.log, this leaves just <date>.
                    name = name.substring(name.indexOf("-") + 1, name.indexOf("."));
                    long days = DateUtils.getDaysBeforeNow(name);
                    if (days >= 7) {
                        file1.delete();
                    }
                }
            }
        }
    }

    /**
     * Crash file names carry a timestamp after the first 'h'. Files whose timestamp is too short
     * are removed at once; the rest are dated by the part before '_' and removed at 7 days or
     * more.
     */
    public static void clearCrash() {
        File file = new File(Constants.CRASH_PATH + PackageUtils.getPackageName(DoorApplication.getApp()));
        if (file.exists() && file.isDirectory()) {
            for (File file1 : file.listFiles()) {
                if (file1.isFile()) {
                    String name = file1.getName();
                    String time = name.substring(name.indexOf("h") + 1, name.indexOf("."));
                    // A timestamp part shorter than 14 characters is treated as malformed and
                    // deleted without being dated.
                    if (time.length() < 14) {
                        file1.delete();
                    } else {
                        long days = DateUtils.getDaysBeforeNow(name.substring(name.indexOf("h") + 1, name.indexOf("_")));
                        if (days >= 7) {
                            file1.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Each direct child of path is expected to be named by its yyyyMMdd day, which matches the
     * folders savePic2SD creates. Any child that is days or more old is deleted recursively. Any
     * exception stops the whole sweep and is only printed.
     */
    public static void clearTakePic(String path, int days) {
        try {
            File file = new File(path);
            if (!file.exists() || !file.isDirectory()) {
                return;
            }
            for (File file1 : file.listFiles()) {
                long d = DateUtils.getDaysBeforeNow(file1.getName(), "yyyyMMdd");
                if (d >= days) {
                    deleteFolder(file1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the clockwise rotation in degrees that makes camera output match the current screen
     * rotation. It uses the first front-facing camera found.
     */
    public static int getDisplayRotation(Context activity) {
        int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        // Camera 0 is used when no camera faces front.
        int cameraId = 0;
        for (int i = 0; i < android.hardware.Camera.getNumberOfCameras(); i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        android.hardware.Camera.getCameraInfo(cameraId, info);

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            // Front cameras are mirrored, so the sum is negated. For example, sensor orientation
            // 270 with the screen at 90 gives (270+90)%360 = 0, and then (360-0)%360 = 0.
            result = (360 - result) % 360;
        } else {
            // Adding 360 keeps the value non-negative. For example, orientation 90 with the screen
            // at 270 gives (90-270+360)%360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Concatenates folder, name and ".jpg" with no separator, so libPath must end with one.
     */
    public static String getLibPath(String name, String libPath) {
        return libPath + name + ".jpg";
    }

    /**
     * Encodes the bitmap as lossless PNG. If needCompress is set and the result is over the limit,
     * it re-encodes as JPEG at quality 100, 90, and so on down to 0, stopping at the first attempt
     * that fits. It keeps the last attempt even if that is still too large. Returns "" on any
     * exception.
     */
    public static String bitmap2Base64(Bitmap bitmap, boolean isRecycle, boolean needCompress) {
        String result = "";
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            if (needCompress) {
                int options = 100;
                // The size test uses whole kilobytes. Anything under 57,344 bytes (56×1024)
                // passes, because 55 > 55 is false. There are at most 11 JPEG passes; the loop
                // exits once options reaches -10.
                while (baos.toByteArray().length / 1024 > 55 && options >= 0) {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    options -= 10;
                }
            }
            byte[] bitmapBytes = baos.toByteArray();
            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            // Recycling comes after encoding, and with isRecycle true the caller's Bitmap is
            // unusable from then on.
            if (isRecycle) {
                bitmap.recycle();
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Picks the largest power-of-two subsample that keeps both decoded sides at or above the
     * request. Example: a 4000×3000 source with reqWidth 300 and reqHeight 400 gives halves of
     * 2000 and 1500. At step 1, 1500 ≥ 400 and 2000 ≥ 300, so it becomes 2. At step 2, 750 and
     * 1000 still pass, so it becomes 4. At step 4, 375 < 400, so the loop stops and returns 4,
     * which decodes to 1000×750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // If either requested side is zero, no subsampling is done.
        if (reqWidth == 0 || reqHeight == 0) {
            return 1;
        }
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Returns "" when the file is missing or anything fails. With needCompress, the image is
     * decoded subsampled toward 300×400 in RGB_565 and passed to bitmap2Base64, which recycles it.
     * Otherwise the raw file bytes are encoded unchanged.
     */
    public static String getBase64FromPath(String path, boolean needCompress) {
        String base64 = "";
        try {
            File file = new File(path);
            if (!file.exists()) {
                return base64;
            }
            if (needCompress) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode only fills in the image dimensions, which calculateInSampleSize
                // needs before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = calculateInSampleSize(options, 300, 400);
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                base64 = bitmap2Base64(bitmap, true, true);
            } else {
                base64 = Base64.encodeToString(file2byte(path), Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * Reads the whole file in 1 KB chunks. Returns null, not an empty array, when the file cannot
     * be opened or read.
     */
    public static byte[] file2byte(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's UTF-8 bytes, or null if MD5 or
     * UTF-8 is unavailable.
     */
    public static String stringToMD5(String str) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff".
            // toHexString drops leading zeros, so 0x0A would give "a" and is padded to "0a".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Turns a preview frame into a Bitmap, rotates it by orientation degrees, and saves it with
     * savePic2SD, returning the saved path. data is read using the camera's current preview size,
     * so it must come from that same preview setup.
     */
    public static String getCameraPreviewPic(Camera camera, byte[] data, long time, String savePath, int orientation) throws Exception {
        if (camera == null) {
            throw new Exception("Camera cannot be null!");
        }

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        Bitmap bmp = NV21ToBitmap.getInstance().nv21ToBitmap(data, size.width, size.height);
        Bitmap rotate = rotateBitmap(bmp, orientation);

        String fileName = savePic2SD(rotate, time, savePath);
        bmp.recycle();
        rotate.recycle();
        System.gc();
        return fileName;
    }

    /**
     * 人脸检测后，设置注册照比例
     *
     * @param faceRect
     * @param hasRotate
     * @param width
     * @param height
     * @param orientation
     * @return
     */
    public static Rect rejustFaceRect(Rect faceRect, boolean hasRotate, int width, int height, int orientation) {
        // When orientation is a multiple of 180, the clamp bounds keep width and height as given.
        // At 90 or 270 they are swapped to fit the rotated image.
        boolean rotate = (orientation / 90) % 2 == 0;
        int widthTmp = rotate ? width : height ;
        int heightTmp = rotate ? height : width ;

        // Sets how far the box is enlarged. It is 1.8 for faces narrower than 64 px, falls
        // linearly from about 1.80 at 64 px to 1.20 at 342 px, and is 1.2 above that. For a 200 px
        // face: 1.9381295 - 0.00215827×200 ≈ 1.5065.
        float EXTEND_D = 1.8f;
        if(64 <= faceRect.width() && faceRect.width() <= 342){
            EXTEND_D = (float) (1.9381295 - 0.00215827 * faceRect.width());
        } else if(faceRect.width() > 342) {
            EXTEND_D = 1.2f;
        }

        if (hasRotate == false) {
            faceRect.right = faceRect.width() - faceRect.right;
            faceRect.left = faceRect.width() - faceRect.left;
        }

        int faceWidth = faceRect.width();
        int faceHeigh = faceRect.height();

        LogUtil.d(Util.class, "faceWidth=" + faceWidth + "scale==" + EXTEND_D);

        // Each side moves out by the full (factor - 1) × size, so the box grows to (2 × factor -
        // 1) times the face. A 200 px face at factor 1.5 becomes 400 px wide before clamping.
        float extendWidth = (faceWidth * (EXTEND_D - 1));
        float extendHeigh = (faceHeigh * (EXTEND_D - 1));

        // The rect is changed in place and also returned, so the caller's Rect is altered.
        faceRect.top = (int) (faceRect.top - extendHeigh);
        faceRect.bottom = (int) (faceRect.bottom + extendHeigh);
        faceRect.left = (int) (faceRect.left - extendWidth);
        faceRect.right = (int) (faceRect.right + extendWidth);

        // The box is clamped to the image bounds so the callers can crop with Bitmap.createBitmap.
        // At an edge it is trimmed rather than shifted, so it is no longer centred on the face
        // there.
        if (faceRect.top < 0) {
            faceRect.top = 0;
        }
        if (faceRect.bottom > heightTmp) {
            faceRect.bottom = heightTmp;
        }
        if (faceRect.left < 0) {
            faceRect.left = 0;
        }
        if (faceRect.right > widthTmp) {
            faceRect.right = widthTmp;
        }
        return faceRect;
    }

    /**
     * Same as the uncropped overload, except that the rotated frame is cropped to rejustFaceRect's
     * enlarged face box before saving. rect is changed in place.
     */
    public static String getCameraPreviewPic(Camera camera, byte[] data, long time, Rect rect, String savePath, int orientation) throws Exception {
        if (camera == null) {
            throw new Exception("Camera cannot be null!");
        }

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        Bitmap bmp = NV21ToBitmap.getInstance().nv21ToBitmap(data, size.width, size.height);
        Bitmap bp = rotateBitmap(bmp, orientation);
        Rect faceRect = rejustFaceRect(rect, true, size.width, size.height, orientation);

        Bitmap faceBmp = Bitmap.createBitmap(bp, faceRect.left, faceRect.top, faceRect.width(), faceRect.height());

        String fileName = Util.savePic2SD(faceBmp, time, savePath);

        bmp.recycle();
        faceBmp.recycle();
        bp.recycle();
        System.gc();
        return fileName;
    }

    /**
     * Returns the rotated preview frame without saving it. The caller owns the result and is
     * responsible for recycling it.
     */
    public static Bitmap getCameraPreviewPicWithoutSave(Camera camera, byte[] data, int orientation)
            throws Exception {
        if (camera == null) {
            throw new Exception("Camera cannot be null!");
        }

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        Bitmap bmp = NV21ToBitmap.getInstance().nv21ToBitmap(data, size.width, size.height);
        Bitmap rotate = rotateBitmap(bmp, orientation);

        // rotateBitmap can return its input unchanged, for example at 0 degrees. Recycling it here
        // would then destroy the result.
        if (bmp.equals(rotate)) {
            return bmp;
        }

        // In every other case rotateBitmap has already recycled bmp, so this check prevents a
        // second recycle.
        if (!bmp.isRecycled()) {
            bmp.recycle();
            System.gc();
        }

        return rotate;
    }

    /**
     * Returns only the enlarged face crop of the rotated frame and recycles both intermediate
     * bitmaps. rect is changed in place.
     */
    public static Bitmap getCameraPreviewPicWithoutSave(Camera camera, byte[] data, Rect rect, int orientation)
            throws Exception {
        if (camera == null) {
            throw new Exception("Camera cannot be null!");
        }

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        Bitmap bmp = NV21ToBitmap.getInstance().nv21ToBitmap(data, size.width, size.height);
        Bitmap bp = rotateBitmap(bmp, orientation);
        Rect faceRect = rejustFaceRect(rect, true, size.width, size.height, orientation);

        Bitmap faceBmp = Bitmap.createBitmap(bp, faceRect.left, faceRect.top, faceRect.width(), faceRect.height());

        bmp.recycle();
        bp.recycle();
        System.gc();
        return faceBmp;
    }

    /**
     * Crops the frame to the face box and Base64-encodes it. bitmap2Base64 recycles the crop.
     */
    public static String getBase64FromPrevice(Camera camera, byte[] data, Rect rect, int orientation, boolean needCompress) throws Exception {
        Bitmap bmp = getCameraPreviewPicWithoutSave(camera, data, rect, orientation);
        return bitmap2Base64(bmp, true, needCompress);
    }

    /**
     * Encodes the whole rotated frame as Base64, and bitmap2Base64 then recycles it.
     */
    public static String getBase64FromPrevice(Camera camera, byte[] data, int orientation, boolean needCompress) throws Exception {
        Bitmap bmp = getCameraPreviewPicWithoutSave(camera, data, orientation);
        return bitmap2Base64(bmp, true, needCompress);
    }

    /**
     * Writes bmp as a quality-100 JPEG to savePath + yyyyMMdd/ + time + ".jpg", creating folders
     * as needed, and recycles bmp in the finally block. The path is returned even if writing
     * failed. savePath must end with a separator because the parts are concatenated.
     */
    public static String savePic2SD(Bitmap bmp, long time, String savePath) {
        Date date = new Date(time);
        // The day folder follows the device's default time zone, so the same time value can land
        // in different folders on devices set to different zones.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String dateString = formatter.format(date);
        dateString += "/";
        FileOutputStream fos = null;
        try {
            File dir = new File(savePath);
            if (!dir.exists()) dir.mkdirs();

            File baseDir = new File(savePath + dateString);
            if (!baseDir.exists()) baseDir.mkdirs();

            File file = new File(savePath + dateString + time + ".jpg");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (!bmp.isRecycled()) {
                bmp.recycle();
                System.gc();
            }
        }
        return savePath + dateString + time + ".jpg";
    }

    /**
     * Returns the bitmap rotated by orientationDegree; for example, 90 degrees turns 640×480 into
     * 480×640. The input is recycled unless createBitmap handed back that same object.
     */
    public static Bitmap rotateBitmap(Bitmap bm, float orientationDegree) {
        if (bm == null) return null;

        int w = bm.getWidth();
        int h = bm.getHeight();

        Matrix m = new Matrix();
        m.setRotate(orientationDegree);

        Bitmap bp = Bitmap.createBitmap(bm, 0, 0, w, h, m, false);

        if (bm.equals(bp)) {
            return bp;
        }

        if (!bm.isRecycled()) {
            bm.recycle();
            System.gc();
        }

        return bp;
    }

    /**
     * Stretches the bitmap to exactly newWidth×newHeight with filtering, ignoring aspect ratio.
     * For example, 640×480 to 320×320 scales x by 0.5 and y by about 0.667.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight, boolean b_recycle) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        if (b_recycle) origin.recycle();
        return newBM;
    }

    /**
     * Decodes the whole stream behind url. The result is null if the data is not a decodable
     * image.
     */
    public static final Bitmap getBitmap(ContentResolver cr, Uri url)
            throws FileNotFoundException, IOException {
        InputStream input = cr.openInputStream(url);
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        return bitmap;
    }

    /**
     * Empties the directory by deleting files directly and subfolders recursively. The directory
     * itself is kept.
     */
    public static void deleteFiles(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File fr : directory.listFiles()) {
                if (fr.isFile()) {
                    fr.delete();
                } else if (fr.isDirectory()) {
                    deleteFolder(fr);
                }
            }
        }
    }

    /**
     * A null or empty path is ignored, and a failed delete is not reported.
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Replaces the file's contents with data. Parent folders are not created, so a missing parent
     * makes the open fail and the write is skipped with only a printed trace.
     */
    public static void writeToFile(String filePath, byte[] data) {
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data, 0, data.length);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works depth-first and removes children before their folder, because File.delete only removes
     * empty directories. A plain file passed in is deleted as well.
     */
    public static void deleteFolder(File folder) {
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    deleteFolder(files[i]);
                }
            }
            folder.delete();
        } else if (folder.exists()) {
            folder.delete();
        }
    }
}
