package common;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** The gesture callbacks of GestureHelper: the platform ones, plus the finger leaving. */
public final class TouchGestureDetector {
    private TouchGestureDetector() {
    }

    public interface GestureListener extends GestureDetector.OnGestureListener {
        void onUp(MotionEvent event);
    }

    public interface DoubleTapListener extends GestureDetector.OnDoubleTapListener {
    }
}
