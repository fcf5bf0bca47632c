/*
 * Wraps a GestureDetector so the same callback also gets onUp each time the last finger lifts.
 */
package shared;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** The platform gesture detector, which also reports the finger leaving the screen (onUp). */
public class PlayerGestureDetector {
    public interface GestureCallback extends GestureDetector.OnGestureListener {
        void onUp(MotionEvent e);
    }

    private final GestureDetector detector;
    private final GestureCallback callback;

    public PlayerGestureDetector(Context context, GestureCallback callback) {
        this.callback = callback;
        detector = new GestureDetector(context, callback);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        // Runs after the detector has processed the event, whatever it returned. A secondary
        // finger lifting is ACTION_POINTER_UP and does not count.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            callback.onUp(event);
        }
        return handled;
    }
}
