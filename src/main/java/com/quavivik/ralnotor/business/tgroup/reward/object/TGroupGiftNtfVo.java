/*
 * Bundles a group gift push: the prop given, as a PropsSimpleVo, and the giver, both as a numeric
 * user id and as a UserInfoItem. All three are final, set in the constructor and returned
 * unchanged.
 */
package com.quavivik.ralnotor.business.tgroup.reward.object;

import com.quavivik.ralnotor.model.business.UserInfoItem;

/** A gift push of a group: the prop and who gave it. */
public class TGroupGiftNtfVo {
    private final PropsSimpleVo propsSimpleVo;
    /**
     * A long, whereas TGroupMicListVo carries its user id as an int.
     */
    private final long presenterUserId;
    private final UserInfoItem presenterUserInfo;

    public TGroupGiftNtfVo(PropsSimpleVo propsSimpleVo, long presenterUserId, UserInfoItem presenterUserInfo) {
        this.propsSimpleVo = propsSimpleVo;
        this.presenterUserId = presenterUserId;
        this.presenterUserInfo = presenterUserInfo;
    }

    public PropsSimpleVo getPropsSimpleVo() { return propsSimpleVo; }
    public long getPresenterUserId() { return presenterUserId; }
    public UserInfoItem getPresenterUserInfo() { return presenterUserInfo; }
}
