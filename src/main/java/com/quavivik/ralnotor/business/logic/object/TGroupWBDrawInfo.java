package com.quavivik.ralnotor.business.logic.object;

/** The server's ids of an element drawn on a whiteboard page. */
public class TGroupWBDrawInfo {
    private final int wbId;
    private final int elementId;

    public TGroupWBDrawInfo(int wbId, int elementId) {
        this.wbId = wbId;
        this.elementId = elementId;
    }

    public int getWbId() { return wbId; }
    public int getElementId() { return elementId; }
}
