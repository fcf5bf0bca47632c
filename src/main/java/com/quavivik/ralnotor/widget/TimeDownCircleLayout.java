/*
 * Draws a grey ring with a white arc that grows clockwise from the top, and animates that arc
 * through a full turn over timeCount seconds. setTimeCount must give a positive count before
 * start. start builds a keyframe animation on the inner TimeDownCircle's progress and reports its
 * end through AnimationEndListener. start does not cancel an earlier sweep, so callers stop it
 * first, as TimeCountDownView.resetAnim does.
 */
package com.quavivik.ralnotor.widget;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import o.ScreenMode;

public class TimeDownCircleLayout extends LinearLayout {

    private TimeDownCircle mTimeDownCircle;
    private AnimationEndListener mAnimationEndListener;
    private ObjectAnimator mCountAnim;

    public TimeDownCircleLayout(Context context) {
        this(context, null);
    }

    public TimeDownCircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeDownCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTimeDownCircle = new TimeDownCircle(context);
        mTimeDownCircle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTimeDownCircle);
    }

    /**
     * Seconds in one sweep; it stays 0 until setTimeCount, and 0 would make the keyframe fractions
     * divide by zero.
     */
    private int timeCount;

    public void start() {
        // One keyframe per whole second plus the start: for timeCount 3, fractions 0, 1/3, 2/3 and
        // 1 carry angles 0, 120, 240 and 360 over 3000 ms.
        Keyframe[] kfs = new Keyframe[timeCount + 1];
        for (int i = 0; i <= timeCount; i++) {
            Keyframe kf = Keyframe.ofFloat(1f / timeCount * i, 360f / timeCount * i);
            // Each keyframe's decelerate interpolator shapes the segment leading to it, so within
            // each second the arc moves fast, then slows.
            kf.setInterpolator(new DecelerateInterpolator());
            kfs[i] = kf;
        }
        // "progress" binds by name to TimeDownCircle's setProgress and getProgress, so renaming
        // them breaks the animation.
        PropertyValuesHolder pvh = PropertyValuesHolder.ofKeyframe("progress", kfs);
        ObjectAnimator countAnim = ObjectAnimator.ofPropertyValuesHolder(mTimeDownCircle, pvh);
        countAnim.setDuration(timeCount * 1000);
        countAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Runs on a natural end and also after cancel, so the listener must tell the two
                // apart itself.
                if (mAnimationEndListener != null) {
                    mAnimationEndListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mCountAnim = countAnim;
        countAnim.start();
    }

    /** Cancels a running sweep; its end listener is still told. */
    public void stop() {
        if (mCountAnim != null) {
            mCountAnim.cancel();
        }
    }

    public void setAnimationEndListener(AnimationEndListener animationEndListener) {
        this.mAnimationEndListener = animationEndListener;
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }
    
    public void setTimeCount(int timeCount) {
        this.timeCount = timeCount;
    }

    public class TimeDownCircle extends View {

        /**
         * The radius is fixed rather than taken from the view's size, so a view smaller than this
         * circle plus its stroke clips the ring.
         */
        final float radius = ScreenMode.dp2px(47.5f);
        /**
         * Sweep angle in degrees, from 0 to 360.
         */
        float progress = 0.0f;
        RectF arcRectF = new RectF();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public TimeDownCircle(Context context) {
            super(context);
        }

        public TimeDownCircle(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public TimeDownCircle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
            // Invalidating on each set makes every animation frame redraw.
            this.invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The size is halved by integer division before widening, so the centre falls on a
            // whole pixel.
            float centerX = this.getWidth() / 2;
            float centerY = this.getHeight() / 2;

            paint.setColor(Color.parseColor("#686F77"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(ScreenMode.dp2px(2f));
            arcRectF.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            // Full grey track first, so the white arc drawn next lies over it.
            canvas.drawArc(arcRectF, 0f, 360f, false, paint);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(ScreenMode.dp2px(2f));
            arcRectF.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            // Start angle -90 puts the arc's start at the top, and positive sweeps run clockwise.
            canvas.drawArc(arcRectF, -90f, progress, false, paint);
        }
    }
}
