/*
 * Holds an immutable value whose four fields are set only by the constructor. Being Serializable,
 * it can travel in an intent or bundle, but that works only if the non-null TGroupUserVo values it
 * holds are serializable too.
 */
package com.quavivik.ralnotor.module.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

import java.io.Serializable;

/** An invite to join a group's live room on video: the group, who invites and who is invited. */
public class TGroupInviteVideoVo implements Serializable {
    private final long groupId;
    private final String groupName;
    private final TGroupUserVo operator;
    private final TGroupUserVo affectedUser;

    public TGroupInviteVideoVo(long groupId, String groupName, TGroupUserVo operator, TGroupUserVo affectedUser) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.operator = operator;
        this.affectedUser = affectedUser;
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

    public TGroupUserVo getAffectedUser() {
        return affectedUser;
    }
}
