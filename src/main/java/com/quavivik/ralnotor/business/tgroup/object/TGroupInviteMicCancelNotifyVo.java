package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

/** Push: a mic invite was withdrawn (by the inviter, or because nobody answered in time). */
public class TGroupInviteMicCancelNotifyVo {
    private final TGroupUserVo userVo;
    private final boolean timeout;

    public TGroupInviteMicCancelNotifyVo(TGroupUserVo userVo, boolean timeout) {
        this.userVo = userVo;
        this.timeout = timeout;
    }

    public TGroupUserVo getUserVo() {
        return userVo;
    }

    public boolean isTimeout() {
        return timeout;
    }
}
