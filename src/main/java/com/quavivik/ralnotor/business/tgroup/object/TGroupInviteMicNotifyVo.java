/*
 * An immutable push payload set once by the constructor. It keeps the invited member and the
 * inviting operator as two separate user objects.
 */
package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

/** Push: a teacher invites a member onto the mic. */
public class TGroupInviteMicNotifyVo {
    private final TGroupUserVo affectedUser;
    private final TGroupUserVo operator;

    /**
     * The invited member comes first and the operator second. Both are TGroupUserVo, so swapped
     * arguments still compile.
     */
    public TGroupInviteMicNotifyVo(TGroupUserVo affectedUser, TGroupUserVo operator) {
        this.affectedUser = affectedUser;
        this.operator = operator;
    }

    public TGroupUserVo getAffectedUser() {
        return affectedUser;
    }

    public TGroupUserVo getOperator() {
        return operator;
    }
}
