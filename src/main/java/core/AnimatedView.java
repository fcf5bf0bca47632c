package core;

/** An element whose appearance follows the playback time (seconds). */
public interface AnimatedView {
    void onPlayTime(int second);
}
