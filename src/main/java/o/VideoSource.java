package o;

import android.media.MediaPlayer;
import android.view.Surface;

/** The lesson's main video as a view can show it: its player, drawn on whatever surface is given. */
public class VideoSource {
    private final MediaPlayer player;

    public VideoSource(MediaPlayer player) {
        this.player = player;
    }

    /** Draws the video on this surface, or nowhere when null. */
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }
}
