/*
 * Image view that draws its drawable as a rounded rectangle stretched to fill the view. Static
 * helpers turn a drawable into a bitmap and render a bitmap as a rounded rectangle or a circle,
 * optionally with a green border. On each draw, the drawable is rasterised, scaled separately in
 * width and height to the view's size, given round corners of 50 px, and painted. Without a
 * drawable, normal image view drawing is used.
 */
package com.dormenix.classface.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 自定义控件【圆角View】
 */
public class RoundRectImageView extends AppCompatImageView {
    /**
     * 【画笔】
     */
    private Paint paint;

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The paint is created once here and reset before each use in onDraw.
     */
    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if(drawable != null) {
            // Each draw pass allocates one bitmap for the drawable and another for the rounded
            // version, so the cost grows with the drawable's and the view's sizes.
            Bitmap bitmap = getBitmapFromDrawable(drawable);
            // The rounded bitmap already has the view's size, so the source and destination
            // rectangles below match one to one. A border width of 0 means no border is drawn.
            Bitmap roundRectBitmap = getRoundBitmapByShader(bitmap, getWidth(), getHeight(), 50, 0);
            Rect rectSrc = new Rect(0, 0, roundRectBitmap.getWidth(), roundRectBitmap.getHeight());
            Rect rectDst = new Rect(0, 0, getWidth(), getHeight());
            // Reset clears any state left from the previous draw before the bitmap is painted.
            paint.reset();
            canvas.drawBitmap(roundRectBitmap, rectSrc, rectDst, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Drawable --> Bitmap
     * @param drawable Drawable
     * @return Bitmap
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        // Uses the intrinsic size, or the bounds (at least 1 px) when there is none; createBitmap
        // throws when width or height is 0 or less, and drawables without an intrinsic size report
        // -1. Opaque drawables use RGB_565, half the memory of ARGB_8888.
        int width = drawable.getIntrinsicWidth() > 0
                ? drawable.getIntrinsicWidth() : Math.max(drawable.getBounds().width(), 1);
        int height = drawable.getIntrinsicHeight() > 0
                ? drawable.getIntrinsicHeight() : Math.max(drawable.getBounds().height(), 1);
        Bitmap bitmap = Bitmap.createBitmap(
                width,
                height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565
        );
        Canvas canvas = new Canvas(bitmap);
        // The drawable paints within its current bounds, which this method does not change.
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 【圆角图片】构造shader和matrix，利用矩阵对当前bitmap进行缩放
     * @param bitmap Bitmap
     * @param showWidth int
     * @param showHeight int
     * @param radius int
     * @param strokeWdith int
     * @return bitmap
     */
    public static Bitmap getRoundBitmapByShader(Bitmap bitmap, int showWidth, int showHeight, int radius, int strokeWdith) {
            /*
                getRoundBitmapByShader()方法要点：
                1. 获得当前传来的参数Bitmap的宽和高
                2. 根据当前传来的图片生成一个BitmapShader
                3. 计算出图片宽高适应要显示的尺寸需要的缩放比
                4. 通过缩放比例和Canvas生成相同大小的圆角图
            */
        if (bitmap == null) return null;
        // Returns null for a null bitmap. Otherwise showWidth and showHeight must be positive,
        // because Bitmap.createBitmap rejects zero or negative sizes.
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        // Separate x and y scales stretch the bitmap to fill the output exactly, without keeping
        // its aspect ratio, e.g. 100x50 into 200x200 scales by 2 and 4.
        float widthScale_r = showWidth * 1f / bWidth;
        float heightScale_r = showHeight * 1f / bHeight;

        Matrix matrix = new Matrix();
        matrix.setScale(widthScale_r, heightScale_r);

        Bitmap output = Bitmap.createBitmap(showWidth, showHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        // The rounded rectangle is inset by the border width on every side, e.g. a width of 200
        // with border 4 spans 4 to 196.
        RectF rectF = new RectF(strokeWdith, strokeWdith, showWidth - strokeWdith, showHeight - strokeWdith);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // 画圆边 strokeWdith > 0
        if (strokeWdith > 0) {
            // The border is stroked along the same rectangle. A stroke is centred on its path, so
            // half of it covers the image's edge.
            Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(0xff00ff00);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWdith);
            canvas.drawRoundRect(rectF, radius, radius, strokePaint);
        }
        return output;
    }

    /**
     * 【圆形头像图片】构造shader和matrix，利用矩阵对当前bitmap进行缩放
     * @param bitmap Bitmap
     * @param showWidth int
     * @param showHeight int
     * @param strokeWdith int
     * @return bitmap
     */
    public static Bitmap getCircleBitmapByShader(Bitmap bitmap, int showWidth, int showHeight, int strokeWdith) {
        // bitmap must not be null because its size is read at once. The image is stretched with
        // the same separate scales as the rounded variant.
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        float widthScale_r = showWidth * 1f / bWidth;
        float heightScale_r = showHeight * 1f / bHeight;
        Bitmap output = Bitmap.createBitmap(showWidth, showHeight, Bitmap.Config.ARGB_8888);
        // The radius is half the shorter output side, e.g. 200x100 gives 50, so the circle fits
        // inside the output.
        int radius_r = showHeight > showWidth?  showWidth / 2: showHeight / 2;
              /*
                getCircleBitmapByShader()方法要点：
                1. 获得当前传来的参数Bitmap的宽和高
                2. 根据当前传来的图片生成一个BitmapShader
                3. 计算出图片宽高适应要显示的尺寸需要的缩放比
                4. 通过缩放比例和Canvas生成相同大小的圆形图
            */
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        Matrix matrix = new Matrix();
        matrix.setScale(widthScale_r, heightScale_r);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        // The centre uses integer division, and the radius is reduced by the border width, e.g.
        // 200x100 with border 4 gives a circle of radius 46 at (100, 50).
        canvas.drawCircle(showWidth/2, showHeight/2, radius_r -strokeWdith, paint);

        // 画圆边 strokeWdith > 0
        if (strokeWdith > 0) {
            // The green border is stroked on that same circle.
            Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(0xff00ff00);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWdith);
            canvas.drawCircle(showWidth/2, showHeight/2, radius_r - strokeWdith, strokePaint);
        }
        return output;
    }
}
