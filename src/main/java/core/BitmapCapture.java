package core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Screenshots of a player page or of a video frame, saved as PNG under Pictures/hjclass. */
public class BitmapCapture {

    public static Rect createCaptureInfo(View view, int width, int height) {
        return new Rect(0, 0, width, height);
    }

    /** Draws the view into a bitmap of the given bounds; null when they are empty. */
    public static Bitmap captureView(View view, Rect bounds) {
        if (bounds.width() <= 0 || bounds.height() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-bounds.left, -bounds.top);
        view.draw(canvas);
        return bitmap;
    }

    /** The video frame at positionMs scaled to width x height, or null. */
    public static Bitmap captureVideo(String path, int option, int positionMs, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(positionMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            return frame == null || width <= 0 || height <= 0 ? frame : Bitmap.createScaledBitmap(frame, width, height, true);
        } catch (Exception e) {
            Logger2.error("capture " + path + ": " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Receives a picture of the player's page. */
    public interface ScreenCaptureListener {
        void onCaptured(Bitmap bitmap);
    }

    /** The action the lesson player (its PlayerReceiver) captures its page on. */
    public static final String ACTION_CAPTURE = "hujiangclass.action.capture";

    private static ScreenCaptureListener pending;

    /**
     * Asks the lesson player on screen to capture its page. The picture is kept as the player's
     * screenshot for a picture note (BitmapLoader.saveBitmap) and handed to the listener.
     */
    public static void capture(Context context, ScreenCaptureListener listener) {
        pending = listener;
        context.sendBroadcast(new Intent(ACTION_CAPTURE).setPackage(context.getPackageName()));
    }

    /** Saves the bitmap; returns the file, or null when it could not be written. */
    public static File save(Bitmap bitmap) {
        if (pending != null) {
            ScreenCaptureListener listener = pending;
            pending = null;
            BitmapLoader.saveBitmap(bitmap);
            File file = write(bitmap);
            listener.onCaptured(bitmap);
            return file;
        }
        return write(bitmap);
    }

    private static File write(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "hjclass");
        File file = new File(dir, "capture_" + System.currentTimeMillis() + ".png");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file;
        } catch (Exception e) {
            Logger2.error("capture save: " + e);
            return null;
        }
    }
}
