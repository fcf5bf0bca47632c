// gen:ralnotor
package com.quavivik.ralnotor.module.emotion.adapter;

public class ChatEmojiViewPagerAdapter {
    public void setChatEmojiViews(java.util.List<android.view.View> a0) {}
}
