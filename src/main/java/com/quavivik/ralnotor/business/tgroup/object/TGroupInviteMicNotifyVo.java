package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

/** Push: a teacher invites a member onto the mic. */
public class TGroupInviteMicNotifyVo {
    private final TGroupUserVo affectedUser;
    private final int operatorId;

    public TGroupInviteMicNotifyVo(TGroupUserVo affectedUser, int operatorId) {
        this.affectedUser = affectedUser;
        this.operatorId = operatorId;
    }

    public TGroupUserVo getAffectedUser() {
        return affectedUser;
    }

    public int getOperatorId() {
        return operatorId;
    }
}
