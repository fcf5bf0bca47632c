package util;

import android.graphics.Bitmap;

import java.util.UUID;

/** Helpers of the note screens. */
public class CommonUtils {
    /** Largest side of a picture after compressBitmap. */
    private static final int MAX_SIDE = 1280;

    /** A new local id for a note that the server has not seen yet. */
    public static String generateLocalId() {
        return UUID.randomUUID().toString();
    }

    /** The picture scaled down so that its longer side is at most 1280 pixels. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        float scale = MAX_SIDE / (float) side;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
