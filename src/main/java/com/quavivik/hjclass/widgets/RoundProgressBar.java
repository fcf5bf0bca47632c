/*
 * Draws a ring: a full circle in the track colour, then an arc in the progress colour laid over
 * it, sweeping progress/max of 360 degrees from twelve o'clock. Each setter stores a value and
 * asks for a redraw, and onDraw reads all of them every frame, so setters can be called in any
 * order.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring: a grey circle with the progress drawn over it as an arc, clockwise from the top. */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int cricleColor = Color.parseColor("#e5e5e5");
    private int cricleProgressColor = Color.parseColor("#49b849");
    /**
     * This is the stroke width in pixels; onDraw also takes half of it off the radius so the
     * stroke stays inside the view.
     */
    private float roundWidth = 4;
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCricleColor(int color) {
        cricleColor = color;
        invalidate();
    }

    public void setCricleProgressColor(int color) {
        cricleProgressColor = color;
        invalidate();
    }

    public void setRoundWidth(float width) {
        roundWidth = width;
        invalidate();
    }

    public synchronized void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public synchronized void setProgress(int progress) {
        // Progress is clamped to 0..max, so 150 with max 100 stores 100. postInvalidate lets this
        // be called off the UI thread.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: in a 100-pixel square with width 4, the radius is 50 - 2 = 48, so the stroke's
        // outer edge reaches exactly the view's edge.
        float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(cricleProgressColor);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // With max at zero or below there is no share to draw, so only the track circle appears.
        if (max > 0) {
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
    }
}
