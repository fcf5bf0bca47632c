package com.quavivik.ralnotor.model.business;

public class GroupLiveInfoChangedVo {
    public int getGroupId() {
        return 0;
    }
    public Object getGroupLiveInfoVo() {
        return null;
    }
}
