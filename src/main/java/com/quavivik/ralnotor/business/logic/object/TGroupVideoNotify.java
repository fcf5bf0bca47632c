package com.quavivik.ralnotor.business.logic.object;

public class TGroupVideoNotify {
    public Object getNotifyType() {
        return null;
    }
    private com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo mGetUserVo;
    public com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo getUserVo() {
        if (mGetUserVo == null) mGetUserVo = new com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo();
        return mGetUserVo;
    }
    private com.quavivik.ralnotor.business.tgroup.object.TGroupVideoListVo mGetVideoListVo;
    public com.quavivik.ralnotor.business.tgroup.object.TGroupVideoListVo getVideoListVo() {
        if (mGetVideoListVo == null) mGetVideoListVo = new com.quavivik.ralnotor.business.tgroup.object.TGroupVideoListVo();
        return mGetVideoListVo;
    }
}
