package com.quavivik.ralnotor.business.message.vo;

/** One chat emoji: the code written into the message text and the drawable that shows it. */
public class ChatEmojiVO {
    private final String code;
    private final String name;

    public ChatEmojiVO(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /** The drawable's resource name. */
    public String getName() {
        return name;
    }
}
