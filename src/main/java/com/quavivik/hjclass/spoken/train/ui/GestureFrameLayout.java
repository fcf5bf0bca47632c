package com.quavivik.hjclass.spoken.train.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A card's container that tells of a sideways swipe over it (the card's own taps still reach it):
 * onSwipeLeft when the finger moves right (the card to the left comes in), onSwipeRight when it
 * moves left. setEnable(false) ignores swipes, e.g. while recording.
 */
public class GestureFrameLayout extends FrameLayout {

    public interface Callback {
        void onSwipeLeft();

        void onSwipeRight();
    }

    private Callback callback;
    private boolean enable = true;
    private final GestureDetector detector;

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int minDistance = (int) (60 * getResources().getDisplayMetrics().density);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (down == null || callback == null || !enable) {
                    return false;
                }
                float dx = up.getX() - down.getX();
                if (Math.abs(dx) < minDistance || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                if (dx > 0) {
                    callback.onSwipeLeft();
                } else {
                    callback.onSwipeRight();
                }
                return true;
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** Takes the gesture where no card view does, so that the rest of it comes here too. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
