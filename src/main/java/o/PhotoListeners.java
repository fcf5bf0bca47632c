package o;

import android.view.View;

/** Listeners of the zoomable photo view. */
public class PhotoListeners {
    /** A single tap on the photo, at x, y in the view. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
