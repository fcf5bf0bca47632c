/*
 * Stand-in for the IM SDK's group proxy, which can't be had: who may open a group without the connection (a group
 * the client holds with my member info in it), and the group's navigation power (bit 2: a space tab, bit 1: an info
 * tab), kept in memory per group.
 */
package core;

import com.ralnotor.module.group.GroupSelfInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import o.GroupInfoManager;

public final class GroupProxy {
    private final Map<Long, Integer> navigationPowers = new ConcurrentHashMap<>();

    /** Whether the user may enter the group offline: the client holds it and the user's member info in it. */
    public boolean checkGroupAccess(int userId, long groupId) {
        GroupSelfInfo self = GroupInfoManager.INSTANCE.getGroupSelfInfo(groupId);
        return GroupInfoManager.INSTANCE.getGroup(groupId) != null && self != null
                && self.getUser().getUserId() == userId;
    }

    public boolean hasSpacePower(int power) {
        return (power & 2) != 0;
    }

    public boolean hasInfoPower(int power) {
        return (power & 1) != 0;
    }

    /** The group's navigation power, 0 when none is known. */
    public int getNavigationPower(long groupId) {
        Integer power = navigationPowers.get(groupId);
        return power == null ? 0 : power;
    }

    public void setNavigationPower(long groupId, int power) {
        navigationPowers.put(groupId, power);
    }
}
