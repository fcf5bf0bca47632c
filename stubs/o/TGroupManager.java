/*
 * Stand-in for the live-room SDK's user list of each group's live room, which can't be had: the users in the room
 * are kept in memory (setUsers); fetching answers the list as it is.
 */
package o;

import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;

public final class TGroupManager {
    public static final TGroupManager INSTANCE = new TGroupManager();
    private final Map<Long, List<Integer>> users = new ConcurrentHashMap<>();
    private final Map<Long, TGroupUserListVo> cached = new ConcurrentHashMap<>();

    private TGroupManager() {
    }

    public void setUsers(long groupId, List<Integer> userIds) {
        users.put(groupId, new ArrayList<>(userIds));
    }

    /** The list last fetched (empty before the first fetch). */
    public TGroupUserListVo getCachedUserList(long groupId) {
        TGroupUserListVo vo = cached.get(groupId);
        return vo == null ? new TGroupUserListVo(null) : vo;
    }

    public Observable<TGroupUserListVo> fetchUserList(final long groupId) {
        List<TGroupUserListItemVo> items = new ArrayList<>();
        List<Integer> ids = users.get(groupId);
        if (ids != null) {
            for (Integer id : ids) {
                items.add(new TGroupUserListItemVo(id));
            }
        }
        TGroupUserListVo vo = new TGroupUserListVo(items);
        cached.put(groupId, vo);
        return Observable.just(vo);
    }

    // The live room's pushes (kinds: groupLive, stopActivity, accumulatedNumber, wbAuthorize, wbDeAuthorize,
    // inviteVideo and inviteMic (all groups), liveOperatorState, rest) and its activity, live and mic observables.
    private final PushChannels channels = new PushChannels();
    private final GroupActivityObservable activityObservable = new GroupActivityObservable();
    private final LiveFlowObservable liveObservable = new LiveFlowObservable();
    private final MicStateObservable micObservable = new MicStateObservable();

    /** A group's live activity changed (the group id). */
    public GroupActivityObservable getActivityObservable() { return activityObservable; }
    /** The minimised live is hidden or not (Boolean). */
    public LiveFlowObservable getLiveObservable() { return liveObservable; }
    /** My mic was enabled or not (Boolean). */
    public MicStateObservable getMicObservable() { return micObservable; }

    public void push(String kind, long groupId, Object data) { channels.push(kind, groupId, data); }

    public void registerGroupLiveNotify(long groupId, DataCallback cb) { channels.on("groupLive", groupId, cb); }
    public void unregisterGroupLiveNotify(long groupId, DataCallback cb) { channels.off("groupLive", cb); }
    public void registerGroupStopActivityNotify(long groupId, DataCallback cb) { channels.on("stopActivity", groupId, cb); }
    public void unregisterGroupStopActivityNotify(long groupId, DataCallback cb) { channels.off("stopActivity", cb); }
    public void registerAccumulatedNumberCountNotify(long groupId, DataCallback<Integer> cb) { channels.on("accumulatedNumber", groupId, cb); }
    public void unregisterAccumulatedNumberCountNotify(DataCallback<Integer> cb) { channels.off("accumulatedNumber", cb); }
    public void registerWBAuthorizeNotify(long groupId, DataCallback cb) { channels.on("wbAuthorize", groupId, cb); }
    public void unregisterWBAuthorizeNotify(long groupId, DataCallback cb) { channels.off("wbAuthorize", cb); }
    public void registerWBDeAuthorizeNotify(long groupId, DataCallback cb) { channels.on("wbDeAuthorize", groupId, cb); }
    public void unregisterWBDeAuthorizeNotify(long groupId, DataCallback cb) { channels.off("wbDeAuthorize", cb); }
    public void registerInviteVideoNotify(DataCallback cb) { channels.on("inviteVideo", -1L, cb); }
    public void unregisterInviteVideoNotify(DataCallback cb) { channels.off("inviteVideo", cb); }
    public void registerLiveOperatorStateNotify(long groupId, DataCallback cb) { channels.on("liveOperatorState", groupId, cb); }
    public void unregisterLiveOperatorStateNotify(DataCallback cb) { channels.off("liveOperatorState", cb); }
    public void registerInviteMicNotify(DataCallback cb) { channels.on("inviteMic", -1L, cb); }
    public void unregisterInviteMicNotify(DataCallback cb) { channels.off("inviteMic", cb); }
    public void registerRestNotify(long groupId, DataCallback cb) { channels.on("rest", groupId, cb); }
    public void unregisterRestNotify(DataCallback cb) { channels.off("rest", cb); }
}
