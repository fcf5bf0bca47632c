/*
 * Stand-in for the IM SDK's live data manager, which can't be had: live-state checks are answered on
 * the main thread from the business layer stand-in (BusinessManager's group chat service), unless
 * cancelled first; the group-info and mic-state observables of the live room.
 */
package o;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LiveDataManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Long, List<Runnable>> pending = new ConcurrentHashMap<>();
    private final MicStateObservable micState = new MicStateObservable();

    /** Answers whether the group is live now (true) or not. */
    public void checkLiveStatus(final long groupId, final DataCallback<Boolean> callback) {
        List<Runnable> list = pending.get(groupId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            pending.put(groupId, list);
        }
        final List<Runnable> mine = list;
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                mine.remove(this);
                BusinessManager.getInstance().getGroupChatService().checkGroupLiveState(groupId, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer state) {
                        callback.onData(state != null && state == 1);
                    }
                });
            }
        };
        list.add(answer);
        main.post(answer);
    }

    /** Drops the group's live-state checks not answered yet. */
    public void cancelLiveStatus(long groupId) {
        List<Runnable> list = pending.remove(groupId);
        if (list != null) {
            for (Runnable r : list) main.removeCallbacks(r);
        }
    }

    /** The live room's group-info changes (the live manager's). */
    public GroupInfoObservable getGroupInfoObservable() {
        return InteractionManager.getInstance().getLiveManager().getObservable();
    }

    /** The live room's mic state: whether new props are there (Boolean). */
    public MicStateObservable getMicStateObservable() {
        return micState;
    }
}
