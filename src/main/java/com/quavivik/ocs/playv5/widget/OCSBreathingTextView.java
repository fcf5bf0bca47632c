/*
 * A faint watermark text that fades in, holds, fades out, moves to a random spot in a given area
 * and repeats after a delay. show() records the area, sets text size and padding by orientation,
 * places the view and starts a cycle at once. The end listener drives the loop. A cancel, from
 * show() or a detach, sets a flag so that the end callback which follows skips the reschedule.
 * Attaching again restarts the cycle only after show() has set a positive area width.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.TextView;

import java.util.Random;

import common.DimenUtil;

@SuppressLint("AppCompatCustomView")
public class OCSBreathingTextView extends TextView {

    private int areaWidth;
    private int areaHeight;

    ObjectAnimator fadeIn;
    ObjectAnimator fadeOut;

    private AnimatorSet cycleAnimator;

    /**
     * AnimatorSet calls onAnimationEnd after onAnimationCancel; this flag makes that one end
     * callback skip the move and restart, and then it clears itself.
     */
    private boolean cycleCancelled;

    public OCSBreathingTextView(Context context) {
        super(context);

        setTextColor(Color.parseColor("#4c333333"));

        //全时水印的动画
        setupAnimators();

    }

    private void setupAnimators() {

        fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0f, 0.3f);
        fadeIn.setDuration(4000);

        fadeOut = ObjectAnimator.ofFloat(this, "alpha", 0.3f, 0f);
        fadeOut.setDuration(4000);
        // In sequence, a cycle is 4 s fading to 0.3 alpha, 8 s held, then 4 s fading out: 16 s in
        // all.
        fadeOut.setStartDelay(8000);

        cycleAnimator = new AnimatorSet();
        cycleAnimator.playSequentially(fadeIn, fadeOut);
        cycleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                cycleCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cycleCancelled) {
                    cycleCancelled = false;
                    return;
                }
                int[] xy = randomPosition();
                setX(xy[0]);
                setY(xy[1]);
                // Later cycles wait 60 s before fading in again, so each repeat takes 76 s; show()
                // resets this delay to 0.
                cycleAnimator.setStartDelay(60 * 1000);
                cycleAnimator.start();
            }
        });

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cycle that a detach cancelled starts again once the view is attached again.
        if (cycleAnimator != null && areaWidth > 0 && !cycleAnimator.isStarted()) {
            cycleAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (cycleAnimator != null) {
            cycleAnimator.cancel();
        }
    }

    private void updateTextLayout() {

        // Landscape uses 16 sp text with 20 dp side padding, portrait uses 12 sp with 30 dp, and
        // any other orientation uses 10 sp with 10 raw pixels.
        Configuration configuration = getResources().getConfiguration();
        int size;
        int padding;
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            size = 16;
            padding = DimenUtil.dpToPx(getContext(), 20);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            size = 12;
            padding = DimenUtil.dpToPx(getContext(), 30);

        } else {
            size = 10;
            padding = 10;
        }
        setTextSize(size);

        setPadding(padding, 0, padding, 0);

    }


    public void show(int parentWidth, int parentHeight) {

        updateTextLayout();

        areaWidth = parentWidth;
        areaHeight= parentHeight;

        int[] xy = randomPosition();

        setX(xy[0]);
        setY(xy[1]);

        if(cycleAnimator != null) {
            // Cancelling a running cycle sets the flag, so its end callback returns without
            // restarting, and the start below then runs one cycle with no delay.
            cycleAnimator.cancel();
            cycleAnimator.setStartDelay(0);
        }

        cycleAnimator.start();

    }

    /**随机一个位置
     */
    private int[] randomPosition() {

        // The range is the area minus the view size. For example, an area 1920 wide and a view 300
        // wide give x in 0 to 1619. If the view is as large as the area or larger, that coordinate
        // stays 0.
        int dist_x = areaWidth - getWidth();
        int dist_y = areaHeight - getHeight();

        Random random = new Random();
        int new_x=0, new_y=0;
        if(dist_x>0) {
            new_x = random.nextInt(dist_x);
        }
        if(dist_y>0)    {
            new_y = random.nextInt(dist_y);
        }

        return new int[]{new_x, new_y};

    }

}
