package com.quavivik.ralnotor.emoticon.core.data.page;

public class EmoticonPageSetEntity {
    public int getPageCount() {
        return 0;
    }
    public void reload() {}
}
