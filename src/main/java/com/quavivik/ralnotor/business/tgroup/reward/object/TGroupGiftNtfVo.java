package com.quavivik.ralnotor.business.tgroup.reward.object;

public class TGroupGiftNtfVo {
    public Object getPresenterUserId() {
        return null;
    }
    private com.quavivik.ralnotor.model.business.UserInfoItem mGetPresenterUserInfo;
    public com.quavivik.ralnotor.model.business.UserInfoItem getPresenterUserInfo() {
        if (mGetPresenterUserInfo == null) mGetPresenterUserInfo = new com.quavivik.ralnotor.model.business.UserInfoItem();
        return mGetPresenterUserInfo;
    }
    public Object getPropsSimpleVo() {
        return null;
    }
}
