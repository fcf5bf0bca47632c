package com.quavivik.ralnotor.business.logic.object;

/** A change of the drawings over a courseware page (1-based): an element added, deleted, the page cleared, or the answer to a request. */
public class TGroupWhiteBoardNotify {
    public enum NotifyType { ADD, DEL, CLEAR, RESPONSE }

    private final NotifyType notifyType;
    private final int page;
    private final int elementId;
    private final String content;

    public TGroupWhiteBoardNotify(NotifyType notifyType, int page, int elementId, String content) {
        this.notifyType = notifyType;
        this.page = page;
        this.elementId = elementId;
        this.content = content;
    }

    public NotifyType getNotifyType() { return notifyType; }
    public int getPage() { return page; }
    public int getElementId() { return elementId; }
    public String getContent() { return content; }
}
