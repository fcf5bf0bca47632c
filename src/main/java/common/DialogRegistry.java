package common;

import com.quavivik.ralnotor.dialog.DialogActivity;

import java.util.HashMap;
import java.util.Map;

/** Keeps the listener of each DialogActivity by its tag while the dialog is shown. */
public class DialogRegistry {
    public static final DialogRegistry INSTANCE = new DialogRegistry();
    private final Map<String, DialogActivity.DialogListener> listeners = new HashMap<>();

    public synchronized void register(String tag, DialogActivity.DialogListener listener) {
        listeners.put(tag, listener);
    }

    public synchronized DialogActivity.DialogListener get(String tag) {
        return listeners.get(tag);
    }

    public synchronized void unregister(String tag) {
        listeners.remove(tag);
    }
}
