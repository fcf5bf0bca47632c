package core;

import com.quavivik.ralnotor.model.business.GroupMemberIndexVo;

import java.util.List;

/** Who manages a group: its owner (2), managers (1) and temporary managers (4), from the IM client's member index. */
public class LiveRoleManager {
    public static final LiveRoleManager instance = new LiveRoleManager();

    public boolean isManager(long groupId, int userId) {
        List<GroupMemberIndexVo> members = o.InteractionManager.getInstance().getGroupMemberManager().getMembers((int) groupId);
        if (members == null) {
            return false;
        }
        for (GroupMemberIndexVo m : members) {
            if (m.getUserId() == userId) {
                return m.getIdentify() == 2 || m.getIdentify() == 1 || m.getIdentify() == 4;
            }
        }
        return false;
    }
}
