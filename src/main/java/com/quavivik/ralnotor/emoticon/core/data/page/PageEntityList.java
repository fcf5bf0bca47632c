package com.quavivik.ralnotor.emoticon.core.data.page;

public class PageEntityList {
    public Object get(int a0) {
        return null;
    }
    public int size() {
        return 0;
    }
}
