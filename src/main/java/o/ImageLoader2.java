/*
 * Passes image URLs to the Universal-Image-Loader singleton. For sized loads it reports the
 * outcome through ImageLoadListener: a failure arrives as a GlideException, and a success carries
 * the bitmap with a REMOTE or LOCAL data source. Callbacks are dropped when the view's activity is
 * finishing or destroyed, and clear cancels a pending task for a view.
 */
package o;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import common.UrlUtils;

/** Loads courseware pictures (web urls or file:// paths) into image views through Universal-Image-Loader. */
public final class ImageLoader2 {
    private ImageLoader2() {
    }

    public static void load(String url, ImageView view) {
        // Requires the loader to be initialized already, as ImageLoaderHelper.init does.
        ImageLoader.getInstance().displayImage(url, view);
    }

    /** Loads at about width x height and tells the listener how it went, unless the view's screen is finishing or destroyed by then. */
    public static void load(final String url, final ImageView view, int width, int height, final ImageLoadListener listener) {
        // Each size is raised to at least 1, so a zero from a view that is not yet measured is
        // asked for as 1; for example, 0 x 300 becomes 1 x 300.
        ImageLoader.getInstance().displayImage(url, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(view),
                null, new ImageSize(Math.max(width, 1), Math.max(height, 1)), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                        if (listener != null && isOpen(view)) {
                            // The target passed is null and isFirstResource is true, so the
                            // listener can only act through the view it already holds.
                            listener.onLoadFailed(new GlideException(String.valueOf(failReason.getType())), url, null, true);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                        if (listener != null && isOpen(view)) {
                            listener.onResourceReady(loadedImage, url, null,
                                    UrlUtils.isNetworkUrl(url) ? DataSource.REMOTE : DataSource.LOCAL, true);
                        }
                    }
                }, null);
    }

    private static boolean isOpen(View view) {
        Context context = view.getContext();
        // A context that is not an Activity counts as open. Because && binds tighter than ||, an
        // activity must be neither finishing nor destroyed.
        return !(context instanceof Activity) || !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
    }

    /** Cancels a load bound to the view. */
    public static void clear(ImageView view) {
        ImageLoader.getInstance().cancelDisplayTask(view);
    }
}
