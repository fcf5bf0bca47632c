package common;

import android.graphics.Bitmap;

import core.BitmapLoader;

/** Note pictures by name, in the folder of core.BitmapLoader.getLocalPath. */
public final class BitmapFileUtils {
    private BitmapFileUtils() {
    }

    public static Bitmap loadBitmap(String name) {
        return BitmapLoader.loadBitmap(name);
    }

    public static boolean saveBitmap(Bitmap bitmap, String name) {
        return BitmapLoader.saveFile(bitmap, name);
    }
}
