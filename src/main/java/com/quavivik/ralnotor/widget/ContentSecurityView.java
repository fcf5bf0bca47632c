/*
 * Scrolls its single line of text across from right to left by animating translationX at a fixed
 * pixel speed, either once or repeating without end. run always cancels the previous animation
 * first, and stopScroll returns the text to its laid-out place.
 */
package com.quavivik.ralnotor.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * The live's copyright notice (the seller's statement) that runs across the video from right to left: once, or
 * without end.
 */
public class ContentSecurityView extends TextView {
    /** Pixels per second the notice moves. */
    private static final float SPEED = 80f;
    private ObjectAnimator animator;

    public ContentSecurityView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public ContentSecurityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void runOnce() {
        // A repeat count of 0 plays one pass; runInfinite's INFINITE restarts the pass from the
        // right after each one.
        run(0);
    }

    public void runInfinite() {
        run(ValueAnimator.INFINITE);
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    public void stopScroll() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setTranslationX(0);
    }

    private void run(int repeat) {
        stopScroll();
        View parent = (View) getParent();
        // The start offset is the parent's width, or the screen width when there is no parent or
        // the parent has no width yet.
        float from = parent != null && parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
        // The end offset is minus the text's measured width, so the text moves past its own left
        // edge by its full length.
        float to = -getPaint().measureText(getText().toString());
        animator = ObjectAnimator.ofFloat(this, "translationX", from, to);
        animator.setInterpolator(new LinearInterpolator());
        // Keeps the speed at 80 px/s: a 1080 px parent and 520 px of text give (1080 + 520) / 80 =
        // 20 s.
        animator.setDuration((long) ((from - to) / SPEED * 1000));
        animator.setRepeatCount(repeat);
        // Each run makes the view visible; stopScroll does not hide it.
        setVisibility(VISIBLE);
        animator.start();
    }
}
