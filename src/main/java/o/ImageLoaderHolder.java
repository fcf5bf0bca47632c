package o;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** The app's image loader: Glide. */
public final class ImageLoaderHolder {
    public static final ImageLoaderHolder INSTANCE = new ImageLoaderHolder();
    private final ImageManager imageManager = new ImageManager();

    public ImageManager getImageManager() {
        return imageManager;
    }

    public static final class ImageManager {
        public RequestManager with(Context context) {
            return Glide.with(context);
        }
    }
}
