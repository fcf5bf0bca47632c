/*
 * Stand-in for the IM / live-room SDK's entry (InteractionManager and its managers), which can't be
 * had: the video proxy, render listeners and the push callbacks of the media and refresh channels
 * are kept in memory; push(...) delivers a push to the callbacks registered for its channel.
 */
package o;

import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class InteractionManager {
    private static final InteractionManager INSTANCE = new InteractionManager();

    private final TGroupVideoProxy videoProxy = new TGroupVideoProxy();
    private final ListenerManager listenerManager = new ListenerManager();
    private final CallbackChannels mediaManager = new CallbackChannels();
    private final CallbackChannels refreshEventListener = new CallbackChannels();

    public static InteractionManager getInstance() {
        return INSTANCE;
    }

    public TGroupVideoProxy getVideoProxy() { return videoProxy; }
    public ListenerManager getListenerManager() { return listenerManager; }
    /** Media pushes by channel (5/6 camera on/off, 7/8 desktop share on/off). */
    public CallbackChannels getMediaManager() { return mediaManager; }
    /** Live-room pushes by channel (10-13 media file open/close/pause/resume). */
    public CallbackChannels getRefreshEventListener() { return refreshEventListener; }

    /** Render listeners of the media engine. */
    public static final class ListenerManager {
        private final List<ObjectListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(ObjectListener l) { listeners.add(l); }
        public void removeListener(ObjectListener l) { listeners.remove(l); }
        public void renderStarted(Object what) { for (ObjectListener l : listeners) l.onRenderStart(what); }
        public void renderStopped(Object what) { for (ObjectListener l : listeners) l.onRenderStop(what); }
    }

    /** Push callbacks by channel number. */
    public static final class CallbackChannels {
        private final Map<Integer, List<DataCallback>> channels = new ConcurrentHashMap<>();

        public void registerCallback(int channel, DataCallback callback) { addCallback(channel, callback); }
        public void unregisterCallback(int channel, DataCallback callback) { removeCallback(channel, callback); }

        public void addCallback(int channel, DataCallback callback) {
            List<DataCallback> list = channels.get(channel);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                channels.put(channel, list);
            }
            if (!list.contains(callback)) list.add(callback);
        }

        public void removeCallback(int channel, DataCallback callback) {
            List<DataCallback> list = channels.get(channel);
            if (list != null) list.remove(callback);
        }

        @SuppressWarnings("unchecked")
        public void push(int channel, Object data) {
            List<DataCallback> list = channels.get(channel);
            if (list != null) for (DataCallback cb : list) cb.onData(data);
        }
    }
}
