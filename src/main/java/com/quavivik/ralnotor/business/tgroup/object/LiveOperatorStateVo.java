package com.quavivik.ralnotor.business.tgroup.object;

/** Push: a user in the live room went online or offline. */
public class LiveOperatorStateVo {
    private final int uid;
    private final boolean online;

    public LiveOperatorStateVo(int uid, boolean online) {
        this.uid = uid;
        this.online = online;
    }

    public int getUid() { return uid; }
    public boolean isOnline() { return online; }
}
