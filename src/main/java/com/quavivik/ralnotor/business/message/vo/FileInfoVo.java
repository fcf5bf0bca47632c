package com.quavivik.ralnotor.business.message.vo;

public class FileInfoVo {
    public Object getHeight() {
        return null;
    }
    public java.lang.CharSequence getUrl() {
        return null;
    }
    public Object getWidth() {
        return null;
    }
}
