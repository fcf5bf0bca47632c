package ocs;

import common.ControlViewListener;
import o.Barrage;

/**
 * Listener of what the learner does on the player's control bar. Each event is ignored unless a
 * subclass overrides it. A host's ControlViewListener that is one also gets these events.
 */
public class PlayerListener extends ControlViewListener {
    public void onStop() {
    }

    public void onSeekBack() {
    }

    public void onSeekTo(int msec) {
    }

    public void onPlayingChanged(boolean isPlaying) {
    }

    public void onBarrageChanged(Barrage barrage) {
    }

    public void onPlay() {
    }

    public void onComplete() {
    }

    public void onPreviousPage() {
    }

    public void onNextPage() {
    }

    public void onTogglePlay() {
    }

    public void onExit() {
    }

    public void onSeekActive(boolean isStart) {
    }

    public void onFullScreenChanged(boolean fullscreen) {
    }

    public void onOrientationChanged(boolean portrait) {
    }
}
