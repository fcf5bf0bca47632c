package common;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows web images through Universal-Image-Loader. */
public final class ImageDisplayUtils {
    private ImageDisplayUtils() {
    }

    public static void display(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    public static void displayImage(String url, ImageView view, DisplayImageOptions options) {
        o.ImageLoaderHelper.displayImage(url, view, options);
    }

    /** Options that show the given image while loading and where the url is empty or fails. */
    public static DisplayImageOptions buildDisplayOptions(int placeholderRes) {
        return o.ImageLoaderHelper.options(placeholderRes);
    }
}
