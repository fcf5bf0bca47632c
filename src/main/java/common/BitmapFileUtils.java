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

    /** The last picture of the player that was saved for a note (BitmapLoader.saveBitmap), or null. */
    public static Bitmap captureScreen() {
        return BitmapLoader.loadBitmap(BitmapLoader.SCREENSHOT);
    }
}
