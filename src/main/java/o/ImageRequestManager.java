/*
 * Collects options and a source through chained calls, and into() then picks how to show them. An
 * Integer source is a drawable id set straight on the view. A null or empty address shows only the
 * placeholder. Any other source is loaded through ImageLoaderHelper by its toString text.
 */
package o;

import android.widget.ImageView;

/**
 * Image requests in the Glide style (with(...).apply(options).load(url).into(view)), loaded by
 * Universal-Image-Loader through ImageLoaderHelper. A drawable id is set directly.
 */
public final class ImageRequestManager {

    private RequestOptions options;
    private Object source;

    private ImageRequestManager() {
    }

    /** The host (context, view, fragment) is not needed by the loader. */
    public static ImageRequestManager with(Object host) {
        return new ImageRequestManager();
    }

    public ImageRequestManager apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public ImageRequestManager load(Object source) {
        this.source = source;
        return this;
    }

    public void into(ImageView view) {
        if (view == null) {
            return;
        }
        if (source instanceof Integer) {
            view.setImageResource((Integer) source);
            return;
        }
        // With no options the placeholder is -1, and only a positive id is set, so an empty
        // address leaves the view unchanged.
        int placeholder = options == null ? -1 : options.getPlaceholder();
        String url = source == null ? null : source.toString();
        if (url == null || url.isEmpty()) {
            if (placeholder > 0) {
                view.setImageResource(placeholder);
            }
            return;
        }
        com.nostra13.universalimageloader.core.DisplayImageOptions loadOptions = ImageLoaderHelper.options(placeholder);
        // Glide's NONE disk strategy is kept by cloning the loader options with disk caching off;
        // other strategies keep ImageLoaderHelper's defaults.
        if (options != null && options.getDiskCacheStrategy() == com.bumptech.glide.load.engine.DiskCacheStrategy.NONE) {
            loadOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cloneFrom(loadOptions)
                    .cacheOnDisk(false).build();
        }
        ImageLoaderHelper.loadImage(url, view, loadOptions);
    }
}
