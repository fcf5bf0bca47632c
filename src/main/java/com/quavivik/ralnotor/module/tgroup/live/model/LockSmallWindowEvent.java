package com.quavivik.ralnotor.module.tgroup.live.model;

import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;

/** An EventBus event of the board: code 7 unlocks the clicks on the small windows of a content type, code 8 locks them. */
public class LockSmallWindowEvent {
    private final int code;
    private final WareFragment.Type type;

    public LockSmallWindowEvent(int code, WareFragment.Type type) {
        this.code = code;
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public WareFragment.Type getType() {
        return type;
    }
}
