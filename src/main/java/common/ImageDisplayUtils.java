package common;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows web images through Universal-Image-Loader. */
public final class ImageDisplayUtils {
    private ImageDisplayUtils() {
    }

    public static void display(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}
