package com.quavivik.ralnotor.model.business;

/** A push that a group's live info (the content being taught) changed. */
public class GroupLiveInfoChangedVo {
    private final long groupId;
    private final GroupVo.LiveInfoVo groupLiveInfoVo;

    public GroupLiveInfoChangedVo(long groupId, GroupVo.LiveInfoVo groupLiveInfoVo) {
        this.groupId = groupId;
        this.groupLiveInfoVo = groupLiveInfoVo;
    }

    public long getGroupId() {
        return groupId;
    }

    public GroupVo.LiveInfoVo getGroupLiveInfoVo() {
        return groupLiveInfoVo;
    }
}
