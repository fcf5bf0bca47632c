package common;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** Loads a picture (a GIF plays) by path or URL into a view with Glide, and tells when it is done. */
public final class ImageLoader {
    private ImageLoader() {
    }

    /** Whether the picture loaded. */
    public interface LoadCallback {
        void onLoadFinished(boolean loaded);
    }

    /** @param animate whether the picture fades in */
    public static void load(String path, ImageView view, boolean animate, ImagePlaceholders placeholders, final LoadCallback callback) {
        DrawableRequestBuilder<String> request = Glide.with(view.getContext()).load(path)
                .placeholder(placeholders.getLoadingRes()).error(placeholders.getFailRes());
        if (!animate) {
            request = request.dontAnimate();
        }
        request.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (callback != null) callback.onLoadFinished(false);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (callback != null) callback.onLoadFinished(true);
                return false;
            }
        }).into(view);
    }
}
