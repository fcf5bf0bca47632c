/*
 * Turns an ImageDisplayOptions into universal-image-loader options and passes them, with the url
 * and the view, to o.ImageLoaderHelper.load.
 */
package lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Shows a web image in a view (universal-image-loader), with local pictures while loading and on failure. */
public final class ImageLoaderHelper {

    private ImageLoaderHelper() {
    }

    public static ImageLoaderHelper with(Context context) {
        return new ImageLoaderHelper();
    }

    public void display(String url, ImageView view, ImageDisplayOptions options) {
        // A null path gives no placeholder, and so does a file that Drawable.createFromPath cannot
        // decode, since it then returns null.
        Drawable loading = options.loadingImage == null ? null : Drawable.createFromPath(options.loadingImage);
        Drawable failure = options.failureImage == null ? null : Drawable.createFromPath(options.failureImage);
        // The failure picture also stands for an empty url, and loaded images are cached in memory
        // and on disk.
        o.ImageLoaderHelper.load(url, view, new DisplayImageOptions.Builder()
                .showImageOnLoading(loading).showImageOnFail(failure).showImageForEmptyUri(failure)
                .cacheInMemory(true).cacheOnDisk(true).build());
    }
}
