package com.quavivik.ralnotor.business.tgroup.object;

/** What the floating live bar shows: the group, its name and how many are active. */
public class TGroupLiveBarInfo {
    private long groupId;
    private String groupName;
    private int groupActiveNumber;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupActiveNumber() {
        return groupActiveNumber;
    }

    public void setGroupActiveNumber(int groupActiveNumber) {
        this.groupActiveNumber = groupActiveNumber;
    }
}
