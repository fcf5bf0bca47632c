package com.quavivik.ralnotor.business.message.vo;

public class ChatEmojiVO {
    public ChatEmojiVO(java.lang.String a0, java.lang.String a1) {
    }
    public ChatEmojiVO() {
    }
    public java.lang.String getCode() {
        return null;
    }
}
