/*
 * Only the down and up points count; moves and cancels are ignored. Subclasses override the two
 * empty callbacks.
 */
package o;

import android.view.MotionEvent;

/** Tells a horizontal swipe (more than 100px sideways, mostly horizontal) as left or right. */
public class SwipeTouchListener {

    private float downX;
    private float downY;

    public void onTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            // Example: down at (0,0) and up at (150,60) gives 150 > 100 and 150 > 120, so it is a
            // right swipe. Up at (150,80) fails, since 150 < 160.
            if (Math.abs(dx) > 100 && Math.abs(dx) > 2 * Math.abs(dy)) {
                if (dx > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
            }
        }
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
