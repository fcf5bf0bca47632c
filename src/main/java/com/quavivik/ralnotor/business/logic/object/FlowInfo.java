package com.quavivik.ralnotor.business.logic.object;

/** A push asking to close the floating window of a group's minimised live. */
public class FlowInfo {
    private final long groupId;

    public FlowInfo(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }
}
