/*
 * Stand-in for the PhotoView library (not served as an artifact): an ImageView that keeps its
 * scale limits but does not zoom (its scale stays 1), and reports single taps.
 */
package uk.co.senab.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class PhotoView extends android.widget.ImageView {
    private float minimumScale = 1f;
    private float maximumScale = 3f;
    private o.PhotoListeners.OnViewTapListener tapListener;
    private final GestureDetector detector;

    public PhotoView(android.content.Context c) {
        this(c, null);
    }

    public PhotoView(android.content.Context c, android.util.AttributeSet a) {
        super(c, a);
        detector = new GestureDetector(c, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                    return true;
                }
                return false;
            }
        });
    }

    public void setMaximumScale(float scale) {
        maximumScale = scale;
    }

    public void setMinimumScale(float scale) {
        minimumScale = scale;
    }

    public void setOnViewTapListener(o.PhotoListeners.OnViewTapListener listener) {
        tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean tapped = detector.onTouchEvent(event);
        return super.onTouchEvent(event) || tapped;
    }

    /** The current scale (the library's getScale): always 1 here, as nothing zooms. */
    public float ॱॱ() {
        return 1f;
    }
}
