package com.quavivik.ralnotor.emoticon.core.widget;

public class NoPreloadViewPager {
    public int getCurrentItem() {
        return 0;
    }
    public void setCurrentItem(int a0) {}
}
