package com.quavivik.ralnotor.business.logic.object;

public class DiscussNotifyInfo {
    public java.lang.CharSequence getContent() {
        return null;
    }
    public Object getType() {
        return null;
    }
}
