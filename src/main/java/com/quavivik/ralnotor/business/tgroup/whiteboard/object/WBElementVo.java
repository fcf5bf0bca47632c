package com.quavivik.ralnotor.business.tgroup.whiteboard.object;

/** One element of a whiteboard page: its id and its content (the painter's JSON). */
public class WBElementVo {
    private final int elementId;
    private final String elementContent;

    public WBElementVo(int elementId, String elementContent) {
        this.elementId = elementId;
        this.elementContent = elementContent;
    }

    public int getElementId() { return elementId; }
    public String getElementContent() { return elementContent; }
}
