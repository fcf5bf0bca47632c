package o;

import android.graphics.drawable.Drawable;

/**
 * An animated GIF picture, which the image loader hands over as it is (no bitmap size check). The
 * loader here (Universal-Image-Loader) decodes every picture to a bitmap, so it makes none.
 */
public abstract class GifDrawable extends Drawable {
}
