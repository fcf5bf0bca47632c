/*
 * Wraps a platform GestureDetector built on the given listener: every touch goes to the detector,
 * and on ACTION_UP the same listener's onUp also runs, since the platform detector has no such
 * callback.
 */
package common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Feeds touches to a platform gesture detector and reports the finger leaving. */
public class GestureHelper {
    private final GestureDetector detector;
    private final TouchGestureDetector.GestureListener listener;

    public GestureHelper(Context context, TouchGestureDetector.GestureListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, listener);
    }

    public void setDoubleTapListener(TouchGestureDetector.DoubleTapListener listener) {
        detector.setOnDoubleTapListener(listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        // onUp runs after the detector has seen the event; the return value is only the
        // detector's.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            listener.onUp(event);
        }
        return handled;
    }
}
