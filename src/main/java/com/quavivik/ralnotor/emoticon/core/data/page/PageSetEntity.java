package com.quavivik.ralnotor.emoticon.core.data.page;

public class PageSetEntity<T> {
    public android.view.View getEmptyView(android.content.Context a0) {
        return null;
    }
    public int getPageCount() {
        return 0;
    }
    private com.quavivik.ralnotor.emoticon.core.data.page.PageEntityList mGetPageEntityList;
    public com.quavivik.ralnotor.emoticon.core.data.page.PageEntityList getPageEntityList() {
        if (mGetPageEntityList == null) mGetPageEntityList = new com.quavivik.ralnotor.emoticon.core.data.page.PageEntityList();
        return mGetPageEntityList;
    }
    public java.lang.CharSequence getUuid() {
        return null;
    }
    public static class Builder {
    
    }
}
