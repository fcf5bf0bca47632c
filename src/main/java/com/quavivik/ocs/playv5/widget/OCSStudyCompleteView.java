/*
 * A large white text that grows in over 1.5 seconds from zero scale, then calls its
 * OnStudyCompleteListener, and can also run an endless alpha pulse. startAnimation always cancels
 * a running pulse first, so pulse holds at most one animator. stopAnimation cancels it and
 * restores full opacity.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/**
 * "Lesson complete": play() shows it growing in, then tells its listener; while shown it pulses
 * (startAnimation / stopAnimation).
 */
public class OCSStudyCompleteView extends TextView {

    public interface OnStudyCompleteListener {
        void onStudyComplete();
    }

    private OnStudyCompleteListener listener;
    private ObjectAnimator pulse;

    public OCSStudyCompleteView(Context context) {
        super(context);
        setText(R.string.ocs_study_complete);
        setTextColor(Color.WHITE);
        setTextSize(24);
    }

    public void setOnStudyCompleteViewListener(OnStudyCompleteListener listener) {
        this.listener = listener;
    }

    public void play() {
        setScaleX(0f);
        setScaleY(0f);
        // The listener is told in onAnimationEnd, after the 1500 ms growth from scale 0 to 1.
        animate().scaleX(1f).scaleY(1f).setDuration(1500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onStudyComplete();
                }
            }
        }).start();
    }

    public void startAnimation() {
        stopAnimation();
        pulse = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f);
        pulse.setDuration(800);
        // Alpha goes from 1 to 0.6 in 800 ms and back, repeating until cancelled, so one full
        // pulse lasts 1600 ms.
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.start();
    }

    public void stopAnimation() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
            setAlpha(1f);
        }
    }
}
