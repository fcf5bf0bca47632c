package o;

import android.graphics.Bitmap;

/** Receives a picture of the player (null when none could be taken). */
public interface ScreenshotCallback {
    void onCaptured(Bitmap bitmap);
}
