package common;

import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the app how an upgrade ended (-999: a forced upgrade failed and the app closes). */
public class UpgradeResultDispatcher {

    /** Told of each upgrade result. */
    public interface Listener {
        void onResult(int code);
    }

    private static final UpgradeResultDispatcher INSTANCE = new UpgradeResultDispatcher();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static UpgradeResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Listener l) {
        listeners.addIfAbsent(l);
    }

    public void unregister(Listener l) {
        listeners.remove(l);
    }

    public void dispatch(int code) {
        for (Listener l : listeners) {
            l.onResult(code);
        }
    }
}
