/* Stand-in for the ads SDK (ad serving), which can't be had: its image loader, over Universal-Image-Loader. */
package lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import o.ImageLoaderHelper;

/**
 * Builds a picture request fluently, then loads it into an ImageView through ImageLoaderHelper, or
 * to a target through Universal-Image-Loader, which is first initialised with defaults if needed:
 * the target gets the placeholder drawable first, then the bitmap decoded for the screen size or,
 * on failure, the error drawable.
 */
public class ImageLoader {
    public enum LoadedFrom {
        NETWORK
    }

    private final Context context;
    private String url;
    private int placeholderRes;
    private int errorRes;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        placeholderRes = resId;
        return this;
    }

    public ImageLoader error(int resId) {
        errorRes = resId;
        return this;
    }

    public void into(ImageView view) {
        ImageLoaderHelper.loadImage(url, view, ImageLoaderHelper.options(-1));
    }

    public void into(final ImageTarget target) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        if (placeholderRes != 0) {
            target.onPrepareLoad(context.getResources().getDrawable(placeholderRes));
        }
        // Each request gets its own target id, so a second request for the same picture doesn't cancel the first.
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        NonViewAware aware = new NonViewAware(url, new ImageSize(metrics.widthPixels, metrics.heightPixels), ViewScaleType.CROP) {
            @Override
            public int getId() {
                return System.identityHashCode(this);
            }
        };
        loader.displayImage(url, aware, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                target.onBitmapLoaded(loadedImage, LoadedFrom.NETWORK);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                target.onBitmapFailed(errorRes != 0 ? context.getResources().getDrawable(errorRes) : null);
            }
        });
    }
}
