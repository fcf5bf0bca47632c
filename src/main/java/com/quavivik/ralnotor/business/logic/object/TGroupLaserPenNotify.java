package com.quavivik.ralnotor.business.logic.object;

/** The lecturer's laser pen on a courseware page (1-based): the pen's element and its JSON. */
public class TGroupLaserPenNotify {
    private final int page;
    private final int elementId;
    private final String content;

    public TGroupLaserPenNotify(int page, int elementId, String content) {
        this.page = page;
        this.elementId = elementId;
        this.content = content;
    }

    public int getPage() { return page; }
    public int getElementId() { return elementId; }
    public String getContent() { return content; }
}
