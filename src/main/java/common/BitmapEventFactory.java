package common;

import android.graphics.Bitmap;

/** Events that carry a picture of the player (code -1: a screenshot for a note). */
public final class BitmapEventFactory {
    private BitmapEventFactory() {
    }

    public static final class BitmapEvent {
        public final int code;
        public final Bitmap bitmap;

        BitmapEvent(int code, Bitmap bitmap) {
            this.code = code;
            this.bitmap = bitmap;
        }
    }

    public static BitmapEvent create(int code, Bitmap bitmap) {
        return new BitmapEvent(code, bitmap);
    }
}
