/*
 * A ring progress view. setValue clamps the percentage and redraws. onMeasure asks for a 64 dp
 * square unless the parent's spec decides otherwise. onDraw paints a full light grey ring, then a
 * blue arc for the value starting at the top.
 */
package com.dormenix.classface.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度：灰色底环上画出 value% 的彩色圆弧（0~100）
 */
public class CircleProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setValue(int percent) {
        // Out-of-range input is clamped: 130 becomes 100 and -5 becomes 0.
        value = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 64 dp in pixels; at density 2 this is 128 px.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side: a 200 x 200 view gets a 20 px ring.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        // The stroke is centred on the arc path, so insetting by a full stroke width keeps the
        // ring inside the view, with half a stroke to spare.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x2e, 0x9b, 0xf0));
        // -90 degrees is 12 o'clock. The sweep is value * 3.6, so 25 draws a 90 degree clockwise
        // quarter.
        canvas.drawArc(oval, -90, value * 3.6f, false, paint);
    }
}
