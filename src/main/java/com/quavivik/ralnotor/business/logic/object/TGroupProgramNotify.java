package com.quavivik.ralnotor.business.logic.object;

/** A push that a group's programme list changed. */
public class TGroupProgramNotify {
    private final long groupId;

    public TGroupProgramNotify(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() { return groupId; }
}
