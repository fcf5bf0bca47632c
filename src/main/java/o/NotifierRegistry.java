package o;

import android.content.Context;

/** Where the app registers how the live service tells of events while the app is in the background. */
public final class NotifierRegistry {
    private static final NotifierRegistry INSTANCE = new NotifierRegistry();
    private volatile Notifier notifier;

    /** Shows a background notice (e.g. a notification) for a live event. */
    public interface Notifier {
        void notifyMicUp(Context context, int notifyId);
    }

    public static NotifierRegistry getInstance() {
        return INSTANCE;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public void setNotifier(Notifier notifier) {
        this.notifier = notifier;
    }
}
