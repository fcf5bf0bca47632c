package com.quavivik.ralnotor.business.logic.object;

/** A chat push: a changed nickname (its new name as content), a kick, or an accepted friend. */
public class DiscussNotifyInfo {
    public enum Type { ModifyNickName, Kickoff, AddFriend }

    private final Type type;
    private final String content;

    public DiscussNotifyInfo(Type type, String content) {
        this.type = type;
        this.content = content;
    }

    public Type getType() { return type; }
    public String getContent() { return content; }
}
