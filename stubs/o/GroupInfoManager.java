/*
 * Stand-in for the IM SDK's group-info cache (the powers members hold in each group), which can't be
 * had: the powers are kept in memory per group (grant).
 */
package o;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class GroupInfoManager {
    public static final GroupInfoManager INSTANCE = new GroupInfoManager();
    private final Map<Long, Set<Integer>> powers = new ConcurrentHashMap<>();

    private GroupInfoManager() {
    }

    /** Whether I hold the power (e.g. 68: answering the answer card) in the group. */
    public boolean hasAuthority(Long groupId, int power) {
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
