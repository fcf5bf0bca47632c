package com.quavivik.ralnotor.business.tgroup.object;

/** A mute push of a group: who is muted, from when and for how long (seconds; 0: for ever). */
public class TGroupAddMuteNtfVo {
    private long groupId;
    private int userId;
    private int startTime;
    private int forbidTime;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getForbidTime() {
        return forbidTime;
    }

    public void setForbidTime(int forbidTime) {
        this.forbidTime = forbidTime;
    }
}
