package o;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture before it is sent: a file already within maxBytes is kept as it is; otherwise it
 * is decoded at a sample size that brings it near the limit and written as JPEG into the cache.
 */
public final class ImageCompressor {
    private ImageCompressor() {
    }

    /** The path of the file to send; null when the picture can't be read. maxSide -1: no side limit. */
    public static String compress(Context context, String path, int maxSide, long maxBytes) {
        File src = new File(path);
        if (!src.exists()) {
            return null;
        }
        if (src.length() <= maxBytes) {
            return path;
        }
        int sample = 1;
        while (src.length() / ((long) sample * sample) > maxBytes) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        if (maxSide > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSide) {
            float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
        }
        File out = new File(context.getCacheDir(), "chat_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        } catch (IOException e) {
            return null;
        }
        return out.getPath();
    }
}
