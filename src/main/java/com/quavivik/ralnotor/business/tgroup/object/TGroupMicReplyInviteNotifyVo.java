/*
 * Carries a mic-invite reply push: the single user object given at construction, which is final
 * and returned unchanged by getUserVo.
 */
package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

/** Push: a user answered a mic invite. */
public class TGroupMicReplyInviteNotifyVo {
    private final TGroupUserVo userVo;

    public TGroupMicReplyInviteNotifyVo(TGroupUserVo userVo) {
        this.userVo = userVo;
    }

    public TGroupUserVo getUserVo() {
        return userVo;
    }
}
