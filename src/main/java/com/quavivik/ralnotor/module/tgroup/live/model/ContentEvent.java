package com.quavivik.ralnotor.module.tgroup.live.model;

/** The live room's windows changed: 1 content added or moved, 2 content removed, 3 orientation applied. */
public class ContentEvent {
    public static final int CODE_CHANGED = 1;
    public static final int CODE_REMOVED = 2;
    public static final int CODE_ORIENTATION = 3;

    private final int code;

    public ContentEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
