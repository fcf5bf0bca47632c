package shared;

/** A control bar that reports the player's extra controls (barrage, lock, screenshot ...) to a ControlCallback. */
public interface CallbackControlView {
    void setControlCallback(ControlCallback callback);
}
