package com.quavivik.ralnotor.module.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

import java.io.Serializable;

/** An invite to go on the mic in a group's live room: the group and who invites. */
public class TGroupInviteMicVo implements Serializable {
    private final long groupId;
    private final String groupName;
    private final TGroupUserVo operator;

    public TGroupInviteMicVo(long groupId, String groupName, TGroupUserVo operator) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.operator = operator;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public TGroupUserVo getOperator() {
        return operator;
    }
}
