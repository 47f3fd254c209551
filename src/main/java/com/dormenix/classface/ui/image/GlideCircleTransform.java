/*
 * Glide bitmap transformation with two modes. In circle mode it crops the centre of an image into
 * a circle. In rounded mode it crops the image to the output's aspect ratio and rounds the
 * corners, optionally leaving chosen corners square. A positive radius selects rounded mode, and
 * the default radius of zero selects circles. Output bitmaps come from the Glide pool when one is
 * free and are returned wrapped in a pooled resource. An optional cover colour can be painted over
 * the shape.
 */
package com.dormenix.classface.ui.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * 圆形图片变换
 */
public class GlideCircleTransform implements Transformation<Bitmap> {
    /**
     * Supplies the output bitmaps and later takes them back through the returned resource.
     */
    private BitmapPool mBitmapPool;
    /**
     * Zero or negative selects circle mode in transform, and a positive value selects rounded
     * rectangles.
     */
    private float radius = 0f;
    /**
     * Opaque white, which as an int is -1; both drawing modes treat this value as no cover.
     */
    private int coverColor = 0xffffffff;
    /**
     * Corners flagged here are painted back as square after rounding, and only rounded mode reads
     * them.
     */
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBotoom;

    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBotoom) {
        exceptLeftTop = leftTop;
        exceptRightTop = rightTop;
        exceptLeftBottom = leftBottom;
        exceptRightBotoom = rightBotoom;
    }

    public GlideCircleTransform(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    /**
     * The radius is given in density-independent units and converted to pixels with the system
     * display density, e.g. 50 at density 2.0 becomes 100 px.
     */
    public GlideCircleTransform(Context context, float radius) {
        this(Glide.get(context).getBitmapPool());
        this.radius = radius * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Unlike the two-argument constructor, this radius is used as pixels with no density scaling.
     */
    public GlideCircleTransform(Context context, int coverColor, float radius) {
        this(Glide.get(context).getBitmapPool());
        this.radius = radius;
        this.coverColor = coverColor;
    }

    public GlideCircleTransform(BitmapPool pool) {
        this.mBitmapPool = pool;
    }


    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        Bitmap result = null;

        if (radius > 0) {
            int destinationWidth = source.getWidth();//裁剪后的图像宽度
            int destinationHeight = source.getHeight();//裁剪后的图像高度
            // With a wider output, the crop keeps the full source width and cuts the height to
            // match. For example, a 400x300 source into 200x100 gives a 400x200 crop. If that
            // height would exceed the source height, as with a 400x100 source, the height is
            // capped and the width becomes 100*2 = 200.
            if (outWidth > outHeight) {//如果图像宽大于图像高，就有留白
                float destinationRatio = outHeight / (float) outWidth;//得到放大比例
                destinationHeight = (int) (source.getWidth() * destinationRatio);//得到非留白的区域
                if (destinationHeight > source.getHeight()) {//如果等比例缩放后图像高大于显示的最大高，就等于最大高，则综合考虑整体图像显示，扩大图像宽
                    destinationHeight = source.getHeight();
                    destinationWidth = (int) (source.getHeight() * (outWidth / (float) outHeight));
                }
            } else if (outWidth < outHeight) {//如果图像宽小于图像高，就有留白
                float destinationRatio = outWidth / (float) outHeight;//得到放大比例
                destinationWidth = (int) (source.getHeight() * destinationRatio);//得到非留白的区域
                if (destinationWidth > source.getWidth()) {//如果等比例缩放后图像宽大于显示的最大宽，就等于最大宽，则综合考虑整体图像显示，扩大图像高
                    destinationWidth = source.getWidth();
                    destinationHeight = (int) (source.getWidth() * (outHeight / (float) outWidth));
                }
            }else{
                // Equal output sides: a square crop whose side is the shorter source side.
                destinationHeight = destinationWidth = Math.min(source.getWidth(), source.getHeight());//宽高都取图像短边
            }
            //取中间值
            int x = (source.getWidth() - destinationWidth) / 2;
            // x and y centre the crop inside the source; for the 400x300 source and 400x200 crop
            // they are 0 and 50.
            int y = (source.getHeight() - destinationHeight) / 2;
            // The radius is scaled by crop height over output height because the crop is drawn at
            // crop size. This way the corners match the configured radius once scaled to
            // outHeight; in the example, 200/100 doubles it.
            float radius = this.radius * (((float) destinationHeight) / (float) outHeight);
            // Reuses a pooled ARGB_8888 bitmap of exactly the crop size, falling back to a new
            // bitmap when the pool returns none.
            result = mBitmapPool.get(destinationWidth, destinationHeight, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(destinationWidth, destinationHeight, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            // The shader samples the source from its origin, so a negative translation moves the
            // sampling window onto the centred crop. When both offsets are 0, no matrix is needed.
            if (x != 0 || y != 0) {
                //图片是非正方形，特殊处理
                Matrix matrix = new Matrix();
                matrix.setTranslate(-x, -y);//做矩阵位移处理，偏移量为负数
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            paint.setAntiAlias(true);
            RectF rectf = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRoundRect(rectf, radius, radius, paint);
            Paint paint2 = new Paint();
            paint2.setAntiAlias(true);
            paint2.setColor(coverColor);
            // Only colours with the top alpha bit clear are non-negative ints. So the cover is
            // drawn only for colours with alpha below 0x80, and never for the default opaque
            // white.
            if(coverColor>-1) {
                canvas.drawRoundRect(rectf, radius, radius, paint2);
            }
            // Each corner exception paints a radius-sized square over the rounded corner with the
            // same shader, which restores the square corner, and then repeats the cover on it.
            if (exceptLeftTop) {
                canvas.drawRect(0, 0, radius, radius, paint);
                if(coverColor>-1) {
                    canvas.drawRect(0, 0, radius, radius, paint2);
                }
            }
            if (exceptRightTop) {
                canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
                if(coverColor>-1) {
                    canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint2);
                }
            }
            if (exceptLeftBottom) {
                canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
                if(coverColor>-1) {
                    canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint2);
                }
            }
            if (exceptRightBotoom) {
                canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
                if(coverColor>-1) {
                    canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint2);
                }
            }
        } else {
            // In circle mode the diameter is the shorter source side and the square is centred,
            // e.g. 300x200 gives size 200 with x = 50 and y = 0.
            int size = Math.min(source.getWidth(), source.getHeight());//取最小的边
            //取中间值
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            result = mBitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();

            BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            if (x != 0 || y != 0) {
                //是非正方形，特殊处理
                Matrix matrix = new Matrix();
                matrix.setTranslate(-x, -y);//做矩阵位移处理，偏移量为负数

                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            paint.setAntiAlias(true);

            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            // Any cover other than opaque white fills the whole circle, on top of the image.
            if (coverColor != 0xffffffff) {//非白色实心圆才给外层圆
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(coverColor);

                canvas.drawCircle(r, r, r, paint);//内圈实心
            }
        }
        // Wrapping with the pool lets Glide put the bitmap back into the pool when the resource is
        // released.
        return BitmapResource.obtain(result, mBitmapPool);
    }

    public String getId() {
        return getClass().getName();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

}
