package o;

import android.content.Context;
import android.widget.ImageView;

/** Loads pictures by address into image views (Universal-Image-Loader), begun from a context: with(context).load(url, view). */
public final class ImageLoader {
    private ImageLoader() {
    }

    /** The view's own context loads the picture; the one given here only begins the call. */
    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public void load(String url, ImageView view) {
        ImageLoaderHelper.loadImage(url, view, ImageLoaderHelper.options(-1));
    }
}
