package common;

import android.view.MotionEvent;

/**
 * Horizontal swipe detection for a screen's touch stream: a screen passes each touch to
 * onTouch and overrides onSwipeLeft / onSwipeRight (or onSwipeTop). A swipe is a move of at least
 * SWIPE_DISTANCE px along x that is longer than it is along y.
 */
public class SwipeTouchListener {
    static final int SWIPE_DISTANCE = 120;

    private float downX;
    private float downY;
    private boolean tracking;

    /** Feeds one touch event; true when it ended a swipe. */
    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tracking = true;
                return false;
            case MotionEvent.ACTION_UP:
                if (!tracking) {
                    return false;
                }
                tracking = false;
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (dy <= -SWIPE_DISTANCE && -dy > Math.abs(dx)) {
                    onSwipeTop();
                    return true;
                }
                if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(dx) <= Math.abs(dy)) {
                    return false;
                }
                if (dx > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return false;
            default:
                return false;
        }
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    /** An upward swipe: at least SWIPE_DISTANCE px up, longer than it is sideways. */
    public void onSwipeTop() {
    }
}
