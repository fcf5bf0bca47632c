package com.quavivik.ralnotor.business.logic.object;

/** A push about a live's rest (break): type 1 starts it for restDuration seconds, 2 ends it, 3 ends it by force. */
public class RestNotifyInfo {
    private long groupId;
    private int notifyType;
    private int restDuration;

    public RestNotifyInfo(long groupId, int notifyType, int restDuration) {
        this.groupId = groupId;
        this.notifyType = notifyType;
        this.restDuration = restDuration;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public int getRestDuration() {
        return restDuration;
    }
}
