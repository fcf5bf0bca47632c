package common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Image helpers. */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** Shows the image at a web url (or file:// path) in the view. */
    public static void display(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    /** The address an image is loaded from: the url itself (thumbnails are not served separately). */
    public static String getPicturePath(Context context, String url, boolean thumbnail) {
        return url;
    }

    /** The bitmap scaled by scale in both directions; with recycle the original is freed once copied. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale, boolean recycle) {
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        if (recycle && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** Draws the drawable into a bitmap of its own size (1x1 when it has none). */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
