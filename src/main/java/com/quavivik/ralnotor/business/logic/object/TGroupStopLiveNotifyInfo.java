package com.quavivik.ralnotor.business.logic.object;

/** A push that the live class of a group has stopped. */
public class TGroupStopLiveNotifyInfo {
    private long groupId;

    public TGroupStopLiveNotifyInfo(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }
}
