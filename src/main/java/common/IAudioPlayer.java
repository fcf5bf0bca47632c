package common;

import android.content.Context;

/** A voice player: one file at a time. */
public interface IAudioPlayer {
    void play(Context context, String path, PlayerListener listener);

    void stop();

    boolean isPlaying(Context context);

    /** The file being played, or null. */
    String getPlayingPath(Context context);

    /** The length of the file being played, in ms. */
    long getDuration();
}
