/*
 * An immutable push value: the constructor fixes the giver's id and info, and the getters return
 * them unchanged.
 */
package com.quavivik.ralnotor.business.tgroup.flower.object;

import com.quavivik.ralnotor.model.business.UserInfoItem2;

/** A flower push of a group: who gave it. */
public class TGroupFlowerPresentVo {
    /**
     * Held as a long next to the info object. Nothing here checks that both name the same user.
     */
    private final long operateUserId;
    private final UserInfoItem2 presenterUserInfo;

    public TGroupFlowerPresentVo(long operateUserId, UserInfoItem2 presenterUserInfo) {
        this.operateUserId = operateUserId;
        this.presenterUserInfo = presenterUserInfo;
    }

    public long getOperateUserId() { return operateUserId; }
    public UserInfoItem2 getPresenterUserInfo() { return presenterUserInfo; }
}
