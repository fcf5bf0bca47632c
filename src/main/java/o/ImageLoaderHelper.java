package o;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Universal-Image-Loader in one place: images by URL into views, with a placeholder. */
public final class ImageLoaderHelper {

    private ImageLoaderHelper() {
    }

    private static ImageLoader loader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    /** Starts the loader with the application's context (once). */
    public static void init() {
        loader(com.quavivik.hjclass.MainApplication.getContext());
    }

    /** Forgets the images held in memory and on disk. */
    public static void clearCache() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    /** The picture at a local uri (content:// or file://) at its size, or null. */
    public static android.graphics.Bitmap loadLocalBitmap(String uri) {
        return loader(com.quavivik.hjclass.MainApplication.getContext()).loadImageSync(uri);
    }

    /** Options that show the drawable while loading, on an empty URL and on failure; -1 for none. */
    public static DisplayImageOptions options(int placeholderRes) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        if (placeholderRes > 0) {
            builder.showImageOnLoading(placeholderRes).showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes);
        }
        return builder.build();
    }

    public static void loadImage(String url, ImageView view, DisplayImageOptions options) {
        if (view == null) {
            return;
        }
        loader(view.getContext()).displayImage(url, view, options);
    }

    /** Loads the picture and hands it to the listener (no view). */
    public static void loadImage(String url, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, listener);
    }

    public static void displayImage(String url, ImageView view) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view);
    }

    public static void load(String url, ImageView view, DisplayImageOptions options) {
        loadImage(url, view, options);
    }

    /** The same as options(placeholderRes). */
    public static DisplayImageOptions getPlaceholder(int placeholderRes) {
        return options(placeholderRes);
    }

    /** The picture of the URL from the loader's disk cache, or null when it is not there. */
    public static android.graphics.Bitmap getCachedBitmap(String url, android.graphics.Bitmap.Config config) {
        java.io.File file = com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(url,
                loader(com.quavivik.hjclass.MainApplication.getContext()).getDiskCache());
        if (file == null || !file.exists()) {
            return null;
        }
        android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
        opts.inPreferredConfig = config;
        return android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
    }

    /** Loads the picture into the caches for a later showing. */
    public static void preloadImage(String url, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        loader(com.quavivik.hjclass.MainApplication.getContext()).loadImage(url, options(-1), listener);
    }

    /** The same as options(placeholderRes). */
    public static DisplayImageOptions getOptions(int placeholderRes) {
        return options(placeholderRes);
    }

    public static void displayImage(String url, ImageView view, DisplayImageOptions options) {
        loadImage(url, view, options);
    }

    /** Options with the pictures shown while loading, for an empty address and on failure. */
    public static DisplayImageOptions createOptions(int loadingRes, int emptyRes, int failRes) {
        return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes).showImageForEmptyUri(emptyRes)
                .showImageOnFail(failRes).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static void displayImageWithOptions(String url, ImageView view, DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, options);
    }

    public static void displayImage(String url, ImageView view, DisplayImageOptions options,
            com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        if (view == null) {
            return;
        }
        loader(view.getContext()).displayImage(url, view, options, listener);
    }

    /** The same options as options(placeholderRes). */
    public static DisplayImageOptions buildOptions(int placeholderRes) {
        return options(placeholderRes);
    }

    /** The same options as options(placeholderRes). */
    public static DisplayImageOptions getDisplayOptions(int placeholderRes) {
        return options(placeholderRes);
    }

    public static void load(String url, ImageView view) {
        loadImage(url, view, options(-1));
    }

    /** The same as getCachedBitmap: the picture if the loader has it on disk, else null. */
    public static android.graphics.Bitmap loadBitmap(String url, android.graphics.Bitmap.Config config) {
        return getCachedBitmap(url, config);
    }

    /** The same as options(placeholderRes). */
    public static DisplayImageOptions createOptions(int placeholderRes) {
        return options(placeholderRes);
    }

    /** Shows the picture in the view; with no view, loads it into the caches for a later showing. */
    public static void display(String url, ImageView view) {
        if (view == null) {
            preloadImage(url, null);
        } else {
            load(url, view);
        }
    }

    public static void display(String url, ImageView view, DisplayImageOptions options) {
        loadImage(url, view, options);
    }

    public static void display(String url, ImageView view, DisplayImageOptions options,
            com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        displayImage(url, view, options, listener);
    }
}
