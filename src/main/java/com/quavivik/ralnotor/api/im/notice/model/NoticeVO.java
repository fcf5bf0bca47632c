/*
 * Mutable holder of a notice's id, its group's id and its text, with no checks in the setters.
 * Until they are set, the ids read 0 and the content reads null.
 */
package com.quavivik.ralnotor.api.im.notice.model;

/** A group's notice: its id, the group and the text. */
public class NoticeVO {
    private long noticeId;
    private long groupId;
    private String content;

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
