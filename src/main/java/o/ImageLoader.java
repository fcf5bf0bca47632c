package o;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Loads pictures by address into image views (Universal-Image-Loader), begun from a context: with(context).load(url, view). */
public final class ImageLoader {
    /** The loader whose getManager() starts image requests into targets or files. */
    public static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public RequestManager getManager() {
        return RequestManager.INSTANCE;
    }

    /** The view's own context loads the picture; the one given here only begins the call. */
    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public void load(String url, ImageView view) {
        ImageLoaderHelper.loadImage(url, view, ImageLoaderHelper.options(-1));
    }

    /**
     * A picture into the view: a drawable resource (an Integer) at once, else the address through
     * the loader with its placeholder and failure pictures.
     */
    public static void loadImage(ImageView view, Object source, int placeholderRes, int errorRes) {
        if (source instanceof Integer) {
            view.setImageResource((Integer) source);
            return;
        }
        if (source == null || String.valueOf(source).isEmpty()) {
            view.setImageResource(errorRes);
            return;
        }
        ImageLoaderHelper.loadImage(String.valueOf(source), view, ImageLoaderHelper.createOptions(placeholderRes, errorRes, errorRes));
    }

    /** The picture at the address into the view. */
    public static void load(ImageView view, Object url) {
        ImageLoaderHelper.loadImage(url == null ? null : String.valueOf(url), view, ImageLoaderHelper.options(-1));
    }

    /** A loaded picture as a bitmap (the ad views' loader). */
    public static class BitmapResult {
        public Bitmap bitmap;
    }

    /** A loaded picture as a drawable with its size. */
    public static class DrawableResult {
        public Drawable drawable;
        public int width;
        public int height;
    }

    public interface ImageLoadCallback {
        void onLoaded(int code, BitmapResult result);

        void onLoaded(int code, DrawableResult result);
    }

    /** Loads the picture without a view; the callback gets the bitmap, or null with code -1 on failure. */
    public static void load(Context context, String url, final ImageLoadCallback callback) {
        ImageLoaderHelper.preloadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                BitmapResult result = new BitmapResult();
                result.bitmap = loadedImage;
                callback.onLoaded(200, result);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.onLoaded(-1, (BitmapResult) null);
            }
        });
    }
}
