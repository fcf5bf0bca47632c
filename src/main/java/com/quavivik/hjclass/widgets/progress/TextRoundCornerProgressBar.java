/*
 * setProgress clamps the value to 0..max, and setProgressDynamic animates through setProgress, so
 * every frame is clamped as well. runningAnimator keeps a single animation alive: a new target
 * cancels the one in progress.
 */
package com.quavivik.hjclass.widgets.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with round ends: the background track, then the progress part over it.
 * setProgressDynamic animates to the new value over the set speed (ms).
 */
public class TextRoundCornerProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int backgroundColor = Color.parseColor("#e5e5e5");
    private int progressColor = Color.parseColor("#49b849");
    private float max = 100;
    private float progress;
    private int speed = 500;
    private ValueAnimator runningAnimator;

    public TextRoundCornerProgressBar(Context context) {
        super(context);
    }

    public TextRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        // Example: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setProgressDynamic(float target) {
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }
        // Starts from the current progress, so a target set mid-animation continues from where the
        // bar stands instead of jumping.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(speed);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        runningAnimator = animator;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives fully round ends.
        float r = getHeight() / 2f;
        paint.setColor(backgroundColor);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, r, r, paint);
        // A max of 0 would divide by zero, so the bar stays empty then.
        if (max > 0 && progress > 0) {
            paint.setColor(progressColor);
            // The width is proportional: a 400 px view at progress 30 of 100 fills 120 px.
            rect.set(0, 0, getWidth() * progress / max, getHeight());
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }
}
