package core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a picture file no larger than needed for a size. */
public final class BitmapLoader2 {
    private BitmapLoader2() {
    }

    public static Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (width > 0 && height > 0 && (o.outWidth / (sample * 2) >= width || o.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }
}
