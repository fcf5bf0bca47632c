/*
 * Draws a view into a bitmap while the given children are briefly made invisible. The bitmap then
 * goes to a callback or is saved as a JPEG.
 */
package shared;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import o.ScreenshotCallback;

/** Pictures of a view as it shows, without some of its children (the control bar). */
public final class ScreenshotUtils {
    private ScreenshotUtils() {
    }

    static Bitmap capture(View view, View[] hidden) {
        // A view that is not laid out or has zero size gives null, which captureScreenshot passes
        // to its callback as is.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // Visibilities are saved first so each hidden child goes back to its own earlier state,
        // not simply VISIBLE.
        int[] visibility = new int[hidden == null ? 0 : hidden.length];
        for (int i = 0; i < visibility.length; i++) {
            visibility[i] = hidden[i].getVisibility();
            hidden[i].setVisibility(View.INVISIBLE);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int i = 0; i < visibility.length; i++) {
            hidden[i].setVisibility(visibility[i]);
        }
        return bitmap;
    }

    public static void captureScreenshot(View view, View[] hidden, ScreenshotCallback callback) {
        callback.onCaptured(capture(view, hidden));
    }

    /** Writes the picture as a JPEG; false when none could be taken or written. */
    public static boolean saveScreenshot(View view, View[] hidden, String path) {
        Bitmap bitmap = capture(view, hidden);
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            // Quality is 90 of 100. The result of compress is returned, so an encoding failure
            // also gives false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
