package o;

/** The live-lesson pages' reservation cancelling (done by their list adapter, LiveClassAdapter). */
public final class LiveLessonUtil {

    private LiveLessonUtil() {
    }

    /** The page that hosts the list: told when a row's reservation is cancelled, and while it runs. */
    public interface Callback extends AdapterCallbacks.OnCancelListener {
    }
}
