package o;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** Picture helpers of the note screenshots. */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The picture drawn over a solid background colour, so its transparent parts keep that colour when saved as JPEG. */
    public static Bitmap compress(int backgroundColor, Bitmap bitmap) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return out;
    }
}
