package o;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

/** Told whether an image loaded; returning true means the listener has shown it itself. */
public interface ImageLoadListener {
    boolean onLoadFailed(GlideException e, Object model, ImageTarget target, boolean isFirstResource);

    boolean onResourceReady(Object resource, Object model, ImageTarget target, DataSource dataSource, boolean isFirstResource);
}
