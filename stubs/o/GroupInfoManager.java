/*
 * Stand-in for the IM SDK's group-info cache (the powers members hold in each group), which can't be
 * had: the powers (grant) and my own member info (putSelfInfo) are kept in memory per group.
 */
package o;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class GroupInfoManager {
    public static final GroupInfoManager INSTANCE = new GroupInfoManager();
    /** The same instance under the name the live room's fragments use. */
    public static final GroupInfoManager instance = INSTANCE;
    private final Map<Long, Set<Integer>> functions = new ConcurrentHashMap<>();
    private final Map<Long, Set<Integer>> features = new ConcurrentHashMap<>();

    /** Whether the group has the function (e.g. 92 share the live, 100 rating, 108 no rewards). */
    public boolean hasFunction(long groupId, int function) {
        Set<Integer> set = functions.get(groupId);
        return set != null && set.contains(function);
    }

    public void addFunction(long groupId, int function) {
        functions.computeIfAbsent(groupId, k -> ConcurrentHashMap.newKeySet()).add(function);
    }

    /** Whether the group's live offers the feature (e.g. 3: course info). */
    public boolean hasFeature(long groupId, int feature) {
        Set<Integer> set = features.get(groupId);
        return set != null && set.contains(feature);
    }

    public void addFeature(long groupId, int feature) {
        features.computeIfAbsent(groupId, k -> ConcurrentHashMap.newKeySet()).add(feature);
    }

    /** Whether the group's live may be evaluated (the business layer's group chat service says). */
    public boolean isEvaluateAllowed(long groupId) {
        return BusinessManager.getInstance().getGroupChatService().isEvaluateEnabled(groupId);
    }
    private final Map<Long, Set<Integer>> powers = new ConcurrentHashMap<>();

    private final Map<Long, com.ralnotor.module.group.GroupSelfInfo> selfInfos = new ConcurrentHashMap<>();
    private final Map<Long, com.ralnotor.module.group.ActivityInfo> activityInfos = new ConcurrentHashMap<>();

    /** The group's live activity now, or null when none is known. */
    public com.ralnotor.module.group.ActivityInfo getActivityInfo(Long groupId) {
        return activityInfos.get(groupId);
    }

    public void putActivityInfo(long groupId, com.ralnotor.module.group.ActivityInfo info) {
        activityInfos.put(groupId, info);
    }

    /** My own member info in the group, or null when the client holds none. */
    public com.ralnotor.module.group.GroupSelfInfo getSelfInfo(Long groupId) {
        return selfInfos.get(groupId);
    }

    public void putSelfInfo(long groupId, com.ralnotor.module.group.GroupSelfInfo info) {
        selfInfos.put(groupId, info);
    }

    private GroupInfoManager() {
    }

    /** Whether I hold the power (e.g. 68: answering the answer card) in the group. */
    public boolean hasPermission(Long groupId, int power) {
        Set<Integer> set = powers.get(groupId);
        return set != null && set.contains(power);
    }

    public synchronized void grant(long groupId, int power) {
        Set<Integer> set = powers.get(groupId);
        if (set == null) {
            set = new HashSet<>();
            powers.put(groupId, set);
        }
        set.add(power);
    }

    private final Map<Long, com.ralnotor.module.group.Group> groups = new ConcurrentHashMap<>();
    private final Map<Long, GroupInfoCallback> groupListeners = new ConcurrentHashMap<>();
    private final Map<Long, com.quavivik.ralnotor.library.group.service.OnFlowNotify> flowNotifies = new ConcurrentHashMap<>();

    /** The group as the client holds it (its info and activity), or null. */
    public com.ralnotor.module.group.Group getGroup(long groupId) {
        return groups.get(groupId);
    }

    public void putGroup(com.ralnotor.module.group.Group group) {
        groups.put(group.getInfo().getGroupId(), group);
        if (group.getActivity() != null) activityInfos.put(group.getInfo().getGroupId(), group.getActivity());
    }

    /** The same as getSelfInfo. */
    public com.ralnotor.module.group.GroupSelfInfo getGroupSelfInfo(long groupId) {
        return selfInfos.get(groupId);
    }

    /** The same as hasFeature. */
    public boolean isFeatureEnabled(long groupId, int feature) {
        return hasFeature(groupId, feature);
    }

    /** Whether the group's activity has a live. */
    public boolean isLiveEnabled(long groupId) {
        com.ralnotor.module.group.ActivityInfo info = activityInfos.get(groupId);
        return info != null && info.getLiveInfo() != null;
    }

    /** Whether the group's activity is live now (state 1). */
    public boolean isLiveActive(long groupId) {
        com.ralnotor.module.group.ActivityInfo info = activityInfos.get(groupId);
        return info != null && info.getActivityState() == 1;
    }

    /**
     * Opens the group: a group the client does not hold answers next type 1 with error 2 (no such group), one where
     * I hold no member info next type 1 with error 3 (no power), else next type 7 (open).
     */
    public io.reactivex.Observable<core.GroupOpenResult> loadGroup(final long groupId) {
        return io.reactivex.Observable.fromCallable(new java.util.concurrent.Callable<core.GroupOpenResult>() {
            @Override
            public core.GroupOpenResult call() {
                com.ralnotor.module.group.Group group = groups.get(groupId);
                if (group == null) return new core.GroupOpenResult(groupId, 1, 2, new com.ralnotor.module.group.GroupOpenInfo(""), null);
                if (!selfInfos.containsKey(groupId)) return new core.GroupOpenResult(groupId, 1, 3, new com.ralnotor.module.group.GroupOpenInfo(""), null);
                return new core.GroupOpenResult(groupId, 7, 0, null, activityInfos.get(groupId));
            }
        });
    }

    /** Answers the group's activity (error 404 when none is known) to the callback and to the group's listener. */
    public void loadActivityInfo(long groupId, GroupInfoCallback callback) {
        com.ralnotor.module.group.ActivityInfo info = activityInfos.get(groupId);
        GroupInfoCallback listener = groupListeners.get(groupId);
        for (GroupInfoCallback cb : new GroupInfoCallback[]{callback, listener}) {
            if (cb == null) continue;
            if (info != null) cb.onSuccess(groupId, info); else cb.onError(groupId, 404, "no activity");
        }
    }

    /** The listener told of the group's activity loads (null: none). */
    public void setGroupListener(long groupId, GroupInfoCallback listener) {
        if (listener == null) groupListeners.remove(groupId); else groupListeners.put(groupId, listener);
    }

    /** The same as setGroupListener. */
    public void setGroupInfoListener(long groupId, GroupInfoCallback listener) {
        setGroupListener(groupId, listener);
    }

    /** The minimised live's notifier (the app's OnFlowNotify service; none: nothing) leaves the group it heard and listens to this group's pushes. */
    public void registerFlowNotify(long groupId) {
        for (Long held : flowNotifies.keySet()) clearFlowNotify(held, null);
        com.quavivik.ralnotor.library.group.service.OnFlowNotify notify =
                ServiceLocator.getInstance().get(com.quavivik.ralnotor.library.group.service.OnFlowNotify.class);
        if (notify == null) return;
        notify.initGroupId(groupId);
        notify.registerListener();
        flowNotifies.put(groupId, notify);
    }

    /** The group's minimised-live notifier stops listening; then is run after (may be null). */
    public void clearFlowNotify(long groupId, Runnable then) {
        com.quavivik.ralnotor.library.group.service.OnFlowNotify notify = flowNotifies.remove(groupId);
        if (notify != null) notify.unregisterListener();
        if (then != null) then.run();
    }
}
