package common;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/** A frame of a video file or url at a time, scaled to a size. */
public final class FrameCapture {
    private FrameCapture() {
    }

    /**
     * option is the MediaMetadataRetriever option (0: the sync frame before the time); time in ms.
     * Null when the frame can't be read.
     */
    public static Bitmap capture(String url, int option, int time, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            Bitmap frame = retriever.getFrameAtTime(time * 1000L, option);
            if (frame == null || width <= 0 || height <= 0) {
                return frame;
            }
            return Bitmap.createScaledBitmap(frame, width, height, true);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }
}
