/*
 * Draws three horizontally drifting waves across the vertical centre, each built from quadratic
 * Bézier segments and stroked with its own gradient paint. onSizeChanged derives amplitudes,
 * wavelengths and segment counts from the width, builds the gradients, and replaces three
 * infinitely repeating animators. Each animator sweeps one offset from zero to its wave's
 * wavelength and requests a redraw. onDraw rebuilds the paths from those offsets, so a shift of
 * exactly one wavelength per loop repeats seamlessly. The animators are cancelled on detach and
 * restarted on reattach once they exist.
 */
package com.quavivik.hjclass.spoken.train.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class RecordWaveView extends View {
    private int viewWidth;

    /**
     * Control-point distance for wave 1; amplitude2 serves waves 2 and 3. A quadratic segment
     * reaches only halfway to its control point, so the drawn peak is half this value.
     */
    private int amplitude1;
    private int amplitude2;
    /**
     * Wavelengths appended per path; the path must span from one wavelength left of the origin
     * past the right edge.
     */
    private int cycles1;
    private int cycles2;
    private int cycles3;
    private int wavelength2;
    private int wavelength3;
    private int offset1;
    private int offset2;
    private int offset3;

    private int centerY;

    private Paint linePaint1;
    private Paint linePaint2;
    private Paint linePaint3;
    private Path linePath1;
    private Path linePath2;
    private Path linePath3;

    private ValueAnimator animator1;
    private ValueAnimator animator2;
    private ValueAnimator animator3;

    public RecordWaveView(Context context) {
        super(context);
        init();
    }

    public RecordWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This constructor is the one used when inflating from XML; paths and paints are created in
     * init(), which every constructor calls.
     */
    public RecordWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The paths are reused and reset every frame. Stroke style makes them draw as lines rather
     * than filled shapes.
     */
    private void init() {
        linePath1 = new Path();
        linePath2 = new Path();
        linePath3 = new Path();

        linePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint1.setColor(Color.LTGRAY);
        linePaint1.setStrokeWidth(8f);
        linePaint1.setStyle(Paint.Style.STROKE);

        linePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint2.setColor(Color.LTGRAY);
        linePaint2.setStrokeWidth(5f);
        linePaint2.setStyle(Paint.Style.STROKE);

        linePaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint3.setColor(Color.LTGRAY);
        linePaint3.setStrokeWidth(5f);
        linePaint3.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        // Worked example for w = 280, h = 100: amplitude1 10, amplitude2 14, wavelength2 350,
        // wavelength3 420, centerY 50.
        amplitude1 = w / 28;
        amplitude2 = w / 20;
        wavelength2 = (int) (w * 1.25);
        wavelength3 = (int) (w * 1.5);
        // The division is integer: w / w is 1 for any positive width, giving round(2.5) = 3. For
        // waves 2 and 3 the quotient is 0, giving round(1.5) = 2. With w = 0 the max guard avoids
        // dividing by zero and all three counts become 2.
        cycles1 = (int) Math.round(w / Math.max(viewWidth, 1) + 1.5);
        cycles2 = (int) Math.round(w / Math.max(wavelength2, 1) + 1.5);
        cycles3 = (int) Math.round(w / Math.max(wavelength3, 1) + 1.5);
        centerY = h / 2;

        // Each gradient runs diagonally from the origin to (getWidth(), getHeight()) and clamps
        // beyond it; the second has three evenly spaced stops.
        LinearGradient linearGradient1 = new LinearGradient(0, 0, getWidth(), getHeight(),
                Color.parseColor("#FFBBF417"), Color.parseColor("#FF31CC95"), Shader.TileMode.CLAMP);
        linePaint1.setShader(linearGradient1);
        LinearGradient linearGradient2 = new LinearGradient(0, 0, getWidth(), getHeight(), new int[]{Color.parseColor("#7FC7EC0B"), Color.parseColor("#7FD3E513"), Color.parseColor("#7FFFCB31")}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        linePaint2.setShader(linearGradient2);
        LinearGradient linearGradient3 = new LinearGradient(0, 0, getWidth(), getHeight(), Color.parseColor("#7FBBF417"), Color.parseColor("#7F31CC95"), Shader.TileMode.CLAMP);
        linePaint3.setShader(linearGradient3);

        // A view can be resized more than once, so running animators are stopped before being
        // replaced; otherwise they would keep writing stale offsets.
        cancelAnimators();
        // Ending each range at its wavelength makes the final frame match the first. Different
        // durations and interpolators keep the three waves out of step.
        animator1 = ValueAnimator.ofInt(0, viewWidth);
        animator1.setDuration(1000);
        animator1.setRepeatCount(ValueAnimator.INFINITE);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset1 = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        animator2 = ValueAnimator.ofInt(0, wavelength2);
        animator2.setDuration(1500);
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        animator2.setInterpolator(new FastOutLinearInInterpolator());
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset2 = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        animator3 = ValueAnimator.ofInt(0, wavelength3);
        animator3.setDuration(1000);
        animator3.setRepeatCount(ValueAnimator.INFINITE);
        animator3.setInterpolator(new FastOutLinearInInterpolator());
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset3 = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        animator1.start();
        animator2.start();
        animator3.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animators are null until the first onSizeChanged, which starts them itself; after a
        // detach they are cancelled, and this restarts them. Checking animator1 covers all three
        // because they are created and cancelled as a set.
        if (animator1 != null && !animator1.isStarted()) {
            animator1.start();
            animator2.start();
            animator3.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animators from invalidating a view that is no longer attached.
        cancelAnimators();
        super.onDetachedFromWindow();
    }

    private void cancelAnimators() {
        if (animator1 != null) {
            animator1.cancel();
            animator2.cancel();
            animator3.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // quadTo appends to a path, so each frame must clear the previous geometry.
        linePath1.reset();
        linePath2.reset();
        linePath3.reset();

        // With offset 0 and w = 280, wave 1 starts at -280 and ends segments at 0, 280 and 560, so
        // the view stays covered at every offset up to 280.
        linePath1.moveTo(-viewWidth + offset1, centerY);
        linePath2.moveTo(-wavelength2 + offset2, centerY);
        linePath3.moveTo(-wavelength3 + offset3, centerY);

        // Each cycle adds one half-wave bulging up toward centerY - amplitude, then one bulging
        // down. Integer maths truncates, e.g. -280 * 3 / 4 = -210. Waves 2 and 3 bulge down first,
        // opposite in phase to wave 1.
        for (int i = 0; i < cycles1; i++) {
            linePath1.quadTo(-viewWidth * 3 / 4 + viewWidth * i + offset1, centerY - amplitude1, -viewWidth / 2 + viewWidth * i + offset1, centerY);
            linePath1.quadTo(-viewWidth / 4 + viewWidth * i + offset1, centerY + amplitude1, viewWidth * i + offset1, centerY);
        }
        for (int i = 0; i < cycles2; i++) {
            linePath2.quadTo(-wavelength2 * 3 / 4 + wavelength2 * i + offset2, centerY + amplitude2, -wavelength2 / 2 + wavelength2 * i + offset2, centerY);
            linePath2.quadTo(-wavelength2 / 4 + wavelength2 * i + offset2, centerY - amplitude2, wavelength2 * i + offset2, centerY);
        }
        for (int i = 0; i < cycles3; i++) {
            linePath3.quadTo(-wavelength3 * 3 / 4 + wavelength3 * i + offset3, centerY + amplitude2, -wavelength3 / 2 + wavelength3 * i + offset3, centerY);
            linePath3.quadTo(-wavelength3 / 4 + wavelength3 * i + offset3, centerY - amplitude2, wavelength3 * i + offset3, centerY);
        }

        canvas.drawPath(linePath1, linePaint1);
        canvas.drawPath(linePath2, linePaint2);
        canvas.drawPath(linePath3, linePaint3);
    }
}
