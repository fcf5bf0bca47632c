/*
 * Builds a blurred copy of a picture. The source is scaled down by the integer scale, copied to a
 * mutable ARGB_8888 bitmap, then blurred with two rounds of a horizontal and a vertical box blur
 * of the set radius. The result stays at the reduced size: a scale of 4 on a 400×300 picture
 * returns 100×75.
 */
package o;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Blurs a picture: shrunk by the scale (a divisor, 0 or 1 for none), then a box blur of the radius
 * run twice over its pixels.
 */
public final class BlurBuilder {

    private final Context context;
    /**
     * Defaults are scale 1 and radius 10. The setters clamp both to at least 1, so blur never
     * divides by zero.
     */
    private int scale = 1;
    private int radius = 10;

    private BlurBuilder(Context context) {
        this.context = context;
    }

    public static BlurBuilder from(Context context) {
        return new BlurBuilder(context);
    }

    public BlurBuilder setScale(int scale) {
        this.scale = Math.max(1, scale);
        return this;
    }

    public BlurBuilder setRadius(int radius) {
        this.radius = Math.max(1, radius);
        return this;
    }

    /** The drawable resource's picture, blurred; null when it is no bitmap. */
    public Bitmap fromResource(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            // A resource that decodes to no bitmap, such as a shape or vector drawable, is
            // converted through ColorUtils.fromDrawable instead.
            android.graphics.drawable.Drawable drawable = context.getResources().getDrawable(resId);
            bitmap = ColorUtils.fromDrawable(drawable);
        }
        return blur(bitmap);
    }

    public Bitmap blur(Bitmap source) {
        // Each side keeps at least one pixel; a width of 3 with scale 4 gives 1.
        int w = Math.max(1, source.getWidth() / scale);
        int h = Math.max(1, source.getHeight() / scale);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // Repeated box blurs come closer to a smooth Gaussian falloff than one pass does.
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, w, h, true);
            pixels = boxBlur(pixels, w, h, false);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /** One box-blur pass along rows (horizontal) or columns. */
    private int[] boxBlur(int[] in, int w, int h, boolean horizontal) {
        // Reads from in and writes to out, so each pixel averages the values from before this
        // pass.
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line's ends, so edge pixels average fewer
                // neighbours and n counts them; with radius 10, index 0 averages 11 pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    // The unsigned shift keeps alpha positive. Each channel is averaged on its own
                    // and packed back into ARGB.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
