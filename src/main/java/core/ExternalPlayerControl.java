package core;

/** Playback control for code outside the player screen (times in seconds). */
public interface ExternalPlayerControl {
    int extGetCurrentTime();

    void extSeekTo(int seconds);

    void extStart();

    void extPause();

    boolean extIsPlayingState();
}
