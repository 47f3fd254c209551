/*
 * A Glide bitmap transformation that hands the work to TransformationUtils.circleCrop. Glide keys
 * its memory and disk caches by transformation. Here equals, hashCode and the disk cache key all
 * come from the fixed ID, so every instance counts as the same transformation and shares cached
 * results.
 */
package com.dormenix.classface.ui.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆形头像变换：取图片中间最大的正方形裁成圆形。
 */
public class GlideCircleTransUtils extends BitmapTransformation {
    /**
     * If the output of transform ever changes, this ID must change too, or bitmaps already cached
     * on disk under the old key are reused.
     */
    private static final String ID = "com.dormenix.classface.ui.image.GlideCircleTransUtils";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransUtils;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The UTF-8 bytes of ID are fed into the digest that becomes the disk cache key.
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
