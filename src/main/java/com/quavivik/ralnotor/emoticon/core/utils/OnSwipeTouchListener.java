/*
 * Feeds each event passed to onTouchEvent into a GestureDetector whose listener calls onSwipe when
 * a fling passes both the distance and the speed thresholds; subclasses override onSwipe to act on
 * it.
 */
package com.quavivik.ralnotor.emoticon.core.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Tells of a swipe (a fling of at least 100 px in any direction) among the touch events fed to it. */
public class OnSwipeTouchListener {
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;
    private final GestureDetector detector;

    public OnSwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Accepting the down makes onTouchEvent return true for it, so a view that passes
                // that result on keeps getting the gesture's later events.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Either event may be null; no distance can be measured then.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // One axis is enough: dx 120 with dy 10 counts as far, while dx 80 with dy 90 does
                // not.
                boolean far = Math.abs(dx) > SWIPE_DISTANCE || Math.abs(dy) > SWIPE_DISTANCE;
                // Velocities are in pixels per second, and the fling has to pass this test as well
                // as the distance test.
                boolean fast = Math.abs(velocityX) > SWIPE_VELOCITY || Math.abs(velocityY) > SWIPE_VELOCITY;
                if (far && fast) {
                    onSwipe();
                    return true;
                }
                return false;
            }
        });
    }

    /** Called on a swipe; override to act on it. */
    public void onSwipe() {
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A null event never reaches the detector and is reported as unhandled.
        return event != null && detector.onTouchEvent(event);
    }
}
