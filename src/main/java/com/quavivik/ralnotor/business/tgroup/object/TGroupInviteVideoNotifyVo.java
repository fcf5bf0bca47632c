package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

/** Push: a teacher invites a member onto a video line. */
public class TGroupInviteVideoNotifyVo {
    private final TGroupUserVo affectedUser;
    private final int operatorId;

    public TGroupInviteVideoNotifyVo(TGroupUserVo affectedUser, int operatorId) {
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
