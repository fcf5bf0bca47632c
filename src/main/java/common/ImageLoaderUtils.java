package common;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import o.ImageLoaderHelper;

/** Shows a picture from a URL in an ImageView through the app's image loader. */
public final class ImageLoaderUtils {
    private ImageLoaderUtils() {
    }

    public static void displayImage(String url, ImageView view, DisplayImageOptions options) {
        ImageLoaderHelper.displayImage(url, view, options);
    }
}
