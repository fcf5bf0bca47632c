package common;

/** EventBus event: a page asks its host to show (with a message) or hide the loading dialog. */
public class LoadingEvent {

    public final boolean show;
    public final String message;

    public LoadingEvent(boolean show) {
        this(show, null);
    }

    public LoadingEvent(boolean show, String message) {
        this.show = show;
        this.message = message;
    }
}
