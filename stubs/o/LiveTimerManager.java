/*
 * Stand-in for the IM SDK's live timer, which can't be had: it keeps who listens to a time-limited live's
 * usable time; pushUsableTime delivers a change (a GroupLiveUsableTimeVo), as the server would.
 */
package o;

import com.quavivik.ralnotor.model.business.GroupLiveUsableTimeVo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LiveTimerManager {
    private final List<DataCallback> listeners = new CopyOnWriteArrayList<>();

    /** Listens to the usable time from the given start (seconds). */
    public void startTimer(long from, DataCallback callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void stopTimer(DataCallback callback) {
        listeners.remove(callback);
    }

    @SuppressWarnings("unchecked")
    public void pushUsableTime(GroupLiveUsableTimeVo usableTime) {
        for (DataCallback l : listeners) l.onData(usableTime);
    }
}
