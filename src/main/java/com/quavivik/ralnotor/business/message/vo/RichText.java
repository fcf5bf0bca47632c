package com.quavivik.ralnotor.business.message.vo;

public class RichText {
    public String getDisplayContent() {
        return null;
    }
    public boolean isAtAll() {
        return false;
    }
}
