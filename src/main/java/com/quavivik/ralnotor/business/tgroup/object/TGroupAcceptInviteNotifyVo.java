package com.quavivik.ralnotor.business.tgroup.object;

/** Push: an invite was accepted; the type says which prompt the room shows (the whiteboard prompt's type). */
public class TGroupAcceptInviteNotifyVo {
    private final int type;
    private final int userId;

    public TGroupAcceptInviteNotifyVo(int type, int userId) {
        this.type = type;
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }
}
