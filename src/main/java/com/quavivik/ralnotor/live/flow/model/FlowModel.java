package com.quavivik.ralnotor.live.flow.model;

import com.quavivik.ralnotor.live.flow.FlowStatus;

/** The floating window of a minimised live: its group, status and cover picture. */
public class FlowModel {
    private long groupId;
    private FlowStatus status;
    private String url;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public FlowStatus getStatus() {
        return status;
    }

    public void setStatus(FlowStatus status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
