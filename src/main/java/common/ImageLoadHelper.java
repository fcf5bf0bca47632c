/*
 * Passes image urls to the Universal Image Loader singleton; with returns a new stateless helper
 * and ignores its context.
 */
package common;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows network images through Universal Image Loader. */
public final class ImageLoadHelper {

    private ImageLoadHelper() {
    }

    public static ImageLoadHelper with(Context context) {
        return new ImageLoadHelper();
    }

    public void displayImage(String url, ImageView view) {
        // Before the loader is initialised, this call does nothing and the view keeps its image;
        // the static overload has no such check.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, view);
        }
    }

    public static void displayImage(String url, ImageView view, com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
