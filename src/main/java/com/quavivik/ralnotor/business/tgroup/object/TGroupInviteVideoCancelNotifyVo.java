package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

/** Push: a video invite was withdrawn (by the inviter, or because nobody answered in time). */
public class TGroupInviteVideoCancelNotifyVo {
    private final TGroupUserVo affectedUser;
    private final boolean timeout;

    public TGroupInviteVideoCancelNotifyVo(TGroupUserVo affectedUser, boolean timeout) {
        this.affectedUser = affectedUser;
        this.timeout = timeout;
    }

    public TGroupUserVo getAffectedUser() {
        return affectedUser;
    }

    public boolean isTimeout() {
        return timeout;
    }
}
