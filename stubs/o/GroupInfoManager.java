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
}
