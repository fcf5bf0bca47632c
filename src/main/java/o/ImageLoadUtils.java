/*
 * Shows a URL in an ImageView with rounded corners and caches it in memory and on disk. One
 * drawable shows while loading, and another for an empty URL or a failure.
 */
package o;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** Pictures by URL with rounded corners (Universal-Image-Loader). */
public final class ImageLoadUtils {
    private ImageLoadUtils() {
    }

    public static void displayRoundImage(ImageView view, String url, int radiusPx, int loadingRes, int failRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes).showImageForEmptyUri(failRes).showImageOnFail(failRes)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radiusPx)).build();
        // The helper skips a null view and starts the loader if it is not yet initialized.
        ImageLoaderHelper.loadImage(url, view, options);
    }
}
