package com.quavivik.ralnotor.business.tgroup.flower.object;

public class TGroupFlowerPresentVo {
    public Object getOperateUserId() {
        return null;
    }
    private com.quavivik.ralnotor.model.business.UserInfoItem2 mGetPresenterUserInfo;
    public com.quavivik.ralnotor.model.business.UserInfoItem2 getPresenterUserInfo() {
        if (mGetPresenterUserInfo == null) mGetPresenterUserInfo = new com.quavivik.ralnotor.model.business.UserInfoItem2();
        return mGetPresenterUserInfo;
    }
}
