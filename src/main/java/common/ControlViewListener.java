package common;

/**
 * What the host of the courseware player does on the control bar's requests. The bar's own events
 * (onControl...) go to the host's handlers of the same request; an event the host does not handle
 * is ignored.
 */
public abstract class ControlViewListener {
    public void onBackClick() {
    }

    public void onNextPage() {
    }

    public void onPreviousPage() {
    }

    public void onPlaybackEnd() {
    }

    public void onFullScreenChanged(boolean fullScreen) {
    }

    public void onSensorRotationChanged(boolean enabled) {
    }

    public void onControlPrevious() {
        onPreviousPage();
    }

    public void onControlNext() {
        onNextPage();
    }

    public void onControlExit() {
        onBackClick();
    }

    /** The seek buttons are held (true) or let go: the screen doesn't turn meanwhile. */
    public void onControlOrientation(boolean isStart) {
        onSensorRotationChanged(!isStart);
    }
}
