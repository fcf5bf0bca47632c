/* Stand-in for the ads SDK (ad serving), which can't be had: a receiver of a loaded picture. */
package lib;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageTarget {
    void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from);

    void onBitmapFailed(Drawable errorDrawable);

    void onPrepareLoad(Drawable placeHolderDrawable);
}
