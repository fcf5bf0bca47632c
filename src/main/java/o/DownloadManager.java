/*
 * Adapts DownloadListener callbacks onto BaseActivity's static download listeners through one
 * process-wide instance. addListener wraps each listener in a DownloadResultListener, records the
 * pair and registers the wrapper, and removeListener looks the wrapper up to unregister it.
 * Callers must pass removeListener the same instance they added.
 */
package o;

import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.ocs.download.OCSDownloadInfo;

import java.util.HashMap;
import java.util.Map;

/** Lesson download changes (as LessonDownloadManager reports them to the screens), for listeners outside a screen's base class. */
public final class DownloadManager {

    public interface DownloadListener {
        void onDownloadChanged(int action, DownloadEvent event);
    }

    /** One change: the lesson id and its download state. */
    public static class DownloadEvent {
        public final String itemId;
        public final OCSDownloadInfo info;

        DownloadEvent(String itemId, OCSDownloadInfo info) {
            this.itemId = itemId;
            this.info = info;
        }
    }

    private static final DownloadManager INSTANCE = new DownloadManager();
    /**
     * Keyed by the caller's listener so removeListener can find the wrapper that BaseActivity
     * holds.
     */
    private final Map<DownloadListener, BaseActivity.DownloadResultListener> listeners = new HashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(final DownloadListener listener) {
        BaseActivity.DownloadResultListener l = new BaseActivity.DownloadResultListener() {
            @Override
            public void onDownloadResult(String key, int status, OCSDownloadInfo info) {
                // The status reported by BaseActivity becomes the action argument, and its key
                // becomes itemId.
                listener.onDownloadChanged(status, new DownloadEvent(key, info));
            }
        };
        listeners.put(listener, l);
        BaseActivity.addDownloadListener(l);
    }

    public synchronized void removeListener(DownloadListener listener) {
        BaseActivity.DownloadResultListener l = listeners.remove(listener);
        // A listener that was never added, or was already removed, finds no wrapper, and nothing
        // is unregistered.
        if (l != null) {
            BaseActivity.removeDownloadListener(l);
        }
    }
}
