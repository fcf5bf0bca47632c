package common;

import com.quavivik.ralnotor.account.notify.ListenerPriority;

/** Hears that the account was signed in elsewhere and this client was put off the long connection. */
public abstract class KickOffListener {
    private final int priority;

    public KickOffListener() {
        this(ListenerPriority.NORMAL);
    }

    public KickOffListener(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public abstract void onKickOff();
}
