package ocs;

/** A player view that can switch to full screen. */
public interface PlaybackView {
    void onFullScreenChanged(boolean fullscreen);

    boolean isFullScreen();
}
