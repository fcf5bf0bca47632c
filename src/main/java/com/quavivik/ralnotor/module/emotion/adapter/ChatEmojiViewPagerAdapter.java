package com.quavivik.ralnotor.module.emotion.adapter;

public class ChatEmojiViewPagerAdapter extends android.support.v4.view.PagerAdapter {
    public int getCount() {
        return 0;
    }
    public boolean isViewFromObject(android.view.View view, Object object) {
        return view == object;
    }
    public void setChatEmojiViews(java.util.List<android.view.View> a0) {}
}
