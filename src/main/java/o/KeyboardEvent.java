package o;

/** EventBus event: the soft keyboard is shown (with its height in px) or hidden. */
public class KeyboardEvent {
    public final boolean visible;
    public final int height;

    public KeyboardEvent(boolean visible, int height) {
        this.visible = visible;
        this.height = height;
    }
}
