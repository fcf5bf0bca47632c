package core;

/** An element that acts at a given playback time (seconds). */
public interface PositionAware {
    void onPlayTime(int second);
}
