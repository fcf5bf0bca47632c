package com.quavivik.ralnotor.business.tgroup.object;

/** A user in the video list and what they show. */
public class TGroupMediaUserVo {
    public enum Type {
        video_teacher, video_student, desktop, file, relay_video
    }

    private final int uid;
    private final Type type;

    public TGroupMediaUserVo(int uid, Type type) {
        this.uid = uid;
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public Type getType() {
        return type;
    }
}
