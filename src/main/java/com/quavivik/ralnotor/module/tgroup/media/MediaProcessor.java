package com.quavivik.ralnotor.module.tgroup.media;

public class MediaProcessor {
    public MediaProcessor(Object a0) {
    }
    public MediaProcessor() {
    }
    public void connect() {}
    public int getGroupId() {
        return 0;
    }
    private com.quavivik.ralnotor.business.logic.object.MediaInfo mGetMediaInfo;
    public com.quavivik.ralnotor.business.logic.object.MediaInfo getMediaInfo() {
        if (mGetMediaInfo == null) mGetMediaInfo = new com.quavivik.ralnotor.business.logic.object.MediaInfo();
        return mGetMediaInfo;
    }
    public boolean isChannelEntered() {
        return false;
    }
    public boolean isInited() {
        return false;
    }
    public void joinChannel(common.JoinChannelRequest a0) {}
    public void leaveChannel() {}
    public void release() {}
    public void setDataMode(boolean a0) {}
    public void setGroupId(int a0) {}
    public Object setMediaEventListener(common.MediaEventListener a0) {
        return null;
    }
    public void setMode(int a0) {}
    public void setMuteAll(boolean a0) {}
    public void setMuteLocal(boolean a0) {}
    public void setMuteRemote(boolean a0) {}
}
