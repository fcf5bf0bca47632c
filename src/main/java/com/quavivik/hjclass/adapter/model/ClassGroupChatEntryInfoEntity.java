package com.quavivik.hjclass.adapter.model;

/** The answer about a class's group chat entry: status (2: a message to show), message, and the group. */
public class ClassGroupChatEntryInfoEntity {
    public int status;
    public String message;
    public ContentEntity content;

    public static class ContentEntity {
        public boolean is_group_chat;
        /** 0: the class's own id names the group. */
        public int group_id;
    }
}
