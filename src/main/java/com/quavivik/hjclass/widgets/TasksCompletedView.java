package com.quavivik.hjclass.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The class home's task ring: a circle with the completed share (0-100) drawn over it as an arc,
 * clockwise from the top. setProgressDynamic runs the arc up from 0 and reports each step.
 */
public class TasksCompletedView extends View {

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int circleColor = Color.parseColor("#e5e5e5");
    private int ringColor = Color.WHITE;
    private int progress;
    private ValueAnimator runningAnimator;

    public TasksCompletedView(Context context) {
        super(context);
    }

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    /** Shows this share at once; values outside 0-100 are clamped. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** Runs the ring from 0 up to this share, telling the listener each value on the way. */
    public void setProgressDynamic(int target, final OnProgressListener listener) {
        final int end = Math.max(0, Math.min(100, target));
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, end);
        animator.setDuration(end * 10L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
        runningAnimator = animator;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(circleColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(ringColor);
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
