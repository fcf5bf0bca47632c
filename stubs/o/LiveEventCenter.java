/*
 * Stand-in for the IM SDK's live event centre, which can't be had: the listeners of live events,
 * rating pushes (each under a key) and the mobile live's remaining time are kept in memory;
 * pushEvent/pushRating/pushLiveTime deliver a push to them, as the server would.
 */
package o;

import com.quavivik.ralnotor.model.business.RatingCreateVo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LiveEventCenter {
    private final Map<String, DataCallback<String>> eventListeners = new ConcurrentHashMap<>();
    private final Map<String, DataCallback<RatingCreateVo>> ratingListeners = new ConcurrentHashMap<>();
    private final List<DataCallback<Integer>> refreshListeners = new CopyOnWriteArrayList<>();

    public void addEventListener(String key, DataCallback<String> listener) {
        eventListeners.put(key, listener);
    }

    public void removeEventListener(String key) {
        eventListeners.remove(key);
    }

    public void addRatingListener(String key, DataCallback<RatingCreateVo> listener) {
        ratingListeners.put(key, listener);
    }

    public void removeRatingListener(String key) {
        ratingListeners.remove(key);
    }

    /** Hears the mobile live's remaining seconds. */
    public void addRefreshListener(DataCallback<Integer> listener) {
        if (listener != null && !refreshListeners.contains(listener)) {
            refreshListeners.add(listener);
        }
    }

    /** Drops the remaining-time listeners. */
    public void release() {
        refreshListeners.clear();
    }

    public void pushEvent(String event) {
        for (DataCallback<String> l : eventListeners.values()) l.onData(event);
    }

    public void pushRating(RatingCreateVo rating) {
        for (DataCallback<RatingCreateVo> l : ratingListeners.values()) l.onData(rating);
    }

    public void pushLiveTime(int seconds) {
        for (DataCallback<Integer> l : refreshListeners) l.onData(seconds);
    }
}
