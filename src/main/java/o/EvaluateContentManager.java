package o;

import java.util.Observable;

/**
 * The content being rated in a live class and its rating bar: whether the user closed the bar, and
 * an observable told (with the content id) when the bar is due.
 */
public final class EvaluateContentManager {
    private static final EvaluateContentManager INSTANCE = new EvaluateContentManager();
    private volatile String contentId;
    private volatile boolean popDismissed;
    private final Observable popObservable = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };

    public static EvaluateContentManager getInstance() {
        return INSTANCE;
    }

    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public boolean isPopDismissed() { return popDismissed; }
    public void setPopDismissed(boolean dismissed) { popDismissed = dismissed; }
    public Observable getPopObservable() { return popObservable; }
}
