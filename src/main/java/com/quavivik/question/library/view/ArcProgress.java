/*
 * Draws a full-length track arc, then the progress arc over it, then the rounded percentage in the
 * centre. setProgress clamps the value and calls invalidate, so the next onDraw repaints with the
 * new sweep.
 */
package com.quavivik.question.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A 270-degree arc filled to the progress (0 to 100) with the percentage in its middle. */
public class ArcProgress extends View {

    /**
     * Android measures angles clockwise from three o'clock, so the arc starts at 135 degrees
     * (lower left) and ends at 135 + 270 = 405, or 45 degrees (lower right), leaving the gap at
     * the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(8 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
        textPaint.setColor(Color.parseColor("#FF6A3C"));
    }

    public void setProgress(float progress) {
        // Out-of-range input is clamped, so 130 draws the full arc and shows "100%", and -5 draws
        // nothing and shows "0%".
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on the oval's edge, so insetting by the full stroke width keeps the
        // stroke and its round caps inside the view.
        float inset = arcPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        arcPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawArc(oval, START_ANGLE, SWEEP, false, arcPaint);
        arcPaint.setColor(Color.parseColor("#FF6A3C"));
        // The sweep is linear in the progress: 50 gives 270 * 50 / 100 = 135 degrees.
        canvas.drawArc(oval, START_ANGLE, SWEEP * progress / 100f, false, arcPaint);
        // Ascent is negative, so subtracting half of (descent + ascent) lowers the baseline enough
        // to centre the glyphs vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(Math.round(progress) + "%", getWidth() / 2f, y, textPaint);
    }
}
