package com.quavivik.ralnotor.business.logic.object;

public class TGroupStopLiveNotifyInfo {
    public int getGroupId() {
        return 0;
    }
}
