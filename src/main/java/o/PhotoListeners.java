package o;

import uk.co.senab.photoview.PhotoViewAttacher;

/** Listeners of the zoomable photo view. */
public class PhotoListeners {
    /** A single tap on the photo, at x, y in the view. */
    public interface OnViewTapListener extends PhotoViewAttacher.OnViewTapListener {
    }
}
