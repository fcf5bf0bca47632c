package com.quavivik.ralnotor.widget.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tells of a swipe among the touch events fed to onTouch: a fling of at least 100 px and 100 px/s,
 * along its longer axis (onSwipeBottom for a downward one).
 */
public class OnSwipeTouchListener {
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;
    private final GestureDetector detector;

    public OnSwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dy) > Math.abs(dx) && dy > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
                    onSwipeBottom();
                    return true;
                }
                return false;
            }
        });
    }

    public void onSwipeBottom() {
    }

    public boolean onTouch(MotionEvent event) {
        return event != null && detector.onTouchEvent(event);
    }
}
