package common;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Image helpers. */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** Shows the image at a web url (or file:// path) in the view. */
    public static void display(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}
