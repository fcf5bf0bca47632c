package com.quavivik.ralnotor.api.im.notice.model;

/** A yes/no answer of the notice API. */
public class BooleanVO {
    private final boolean data;

    public BooleanVO(boolean data) {
        this.data = data;
    }

    public boolean getData() {
        return data;
    }
}
