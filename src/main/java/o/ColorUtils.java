package o;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.text.TextUtils;

import com.quavivik.hjclass.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Colour texts ("#rrggbb", "#aarrggbb") to colour ints, and pictures of views saved as files. */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    /** A missing or unreadable colour text gives the fallback. */
    public static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** Draws the view, laid out at width x height, into a new bitmap. */
    public static Bitmap createBitmapFromView(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the laid-out view into a new bitmap with a white margin of the given width round it. */
    public static Bitmap captureView(View view, int margin) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1) + 2 * margin,
                Math.max(view.getHeight(), 1) + 2 * margin, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.translate(margin, margin);
        view.draw(canvas);
        return bitmap;
    }

    /** The same as saveBitmapToCache. */
    public static String saveBitmap(Bitmap bitmap, String name) {
        return saveBitmapToCache(bitmap, name);
    }

    /** The same as saveBitmapToAlbum. */
    public static String saveImageToAlbum(Context context, Bitmap bitmap, String name, boolean notify) {
        return saveBitmapToAlbum(context, bitmap, name, notify);
    }

    /** Saves the bitmap as name.png in the app's cache folder; the path, or null on failure. */
    public static String saveBitmapToCache(Bitmap bitmap, String name) {
        return save(bitmap, new File(MainApplication.getContext().getCacheDir(), name + ".png"));
    }

    /**
     * Saves the bitmap into the pictures folder (under name, or a time-stamped name when null) and,
     * when notify is set, tells the media scanner. The path, or null on failure.
     */
    public static String saveBitmapToAlbum(Context context, Bitmap bitmap, String name, boolean notify) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String path = save(bitmap, new File(dir, (name == null ? "IMG_" + System.currentTimeMillis() : name) + ".png"));
        if (path != null && notify) {
            android.media.MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
        return path;
    }

    private static String save(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return null;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** The drawable drawn at its own size into a new bitmap (1x1 when it has none). */
    public static Bitmap fromDrawable(android.graphics.drawable.Drawable drawable) {
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The picture shrunk so that its longer side is at most maxSize (the same picture when it already is). */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        float f = (float) maxSize / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * f)),
                Math.max(1, Math.round(bitmap.getHeight() * f)), true);
    }

    /** The picture over a blurred copy of the small one (its glow). */
    public static android.graphics.drawable.Drawable createBlurredDrawable(Context context, Bitmap picture, Bitmap small) {
        Bitmap blurred = BlurBuilder.from(context).setRadius(4).blur(small);
        return new android.graphics.drawable.LayerDrawable(new android.graphics.drawable.Drawable[]{
                new android.graphics.drawable.BitmapDrawable(context.getResources(), blurred),
                new android.graphics.drawable.BitmapDrawable(context.getResources(), picture)});
    }

    /** The same as captureView(view, margin); the view is one of the dialog's. */
    public static Bitmap captureView(android.app.Dialog dialog, View view, int margin) {
        return captureView(view, margin);
    }

    /** The same as saveBitmapToCache. */
    public static String saveToFile(Bitmap bitmap, String name) {
        return saveBitmapToCache(bitmap, name);
    }

    /** The same as saveBitmapToAlbum. */
    public static String saveToAlbum(Context context, Bitmap bitmap, String name, boolean notify) {
        return saveBitmapToAlbum(context, bitmap, name, notify);
    }
}
