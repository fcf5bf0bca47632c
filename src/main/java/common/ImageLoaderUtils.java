package common;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import o.ImageLoaderHelper;

/** Shows a picture from a URL in an ImageView through the app's image loader. */
public final class ImageLoaderUtils {
    private ImageLoaderUtils() {
    }

    public static void displayImage(String url, ImageView view, DisplayImageOptions options) {
        ImageLoaderHelper.displayImage(url, view, options);
    }

    /** As displayImage, with the loader's progress reported to listener. */
    public static void displayImageWithListener(String url, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        loader.displayImage(url, view, options, listener);
    }
}
