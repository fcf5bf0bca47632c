package o;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** The app's image loader: Glide. */
public final class ImageLoaderHolder {
    public static final ImageLoaderHolder INSTANCE = new ImageLoaderHolder();
    private final ImageManager imageManager = new ImageManager();

    public static ImageLoaderHolder getInstance() {
        return INSTANCE;
    }

    /** An address's picture into the view (Universal-Image-Loader, as ImageLoaderHelper). */
    public void displayImage(String url, android.widget.ImageView view, com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        ImageLoaderHelper.displayImage(url, view, options);
    }

    /** A head picture's options: the square placeholder while loading or when there is none. */
    public com.nostra13.universalimageloader.core.DisplayImageOptions getAvatarOptions() {
        return ImageLoaderHelper.options(com.quavivik.ralnotor.live.R.drawable.cc_core_default_holder_square);
    }

    public ImageManager getImageManager() {
        return imageManager;
    }

    public static final class ImageManager {
        public RequestManager with(Context context) {
            return Glide.with(context);
        }
    }
}
