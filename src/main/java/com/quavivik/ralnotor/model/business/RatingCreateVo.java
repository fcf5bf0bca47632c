package com.quavivik.ralnotor.model.business;

/** A rating opened in a group's live (push): the group and the live content rated. */
public class RatingCreateVo {
    private long groupId;
    private String contentId;

    public RatingCreateVo(long groupId, String contentId) {
        this.groupId = groupId;
        this.contentId = contentId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getContentId() {
        return contentId;
    }
}
