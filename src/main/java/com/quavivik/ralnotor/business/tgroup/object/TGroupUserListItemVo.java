package com.quavivik.ralnotor.business.tgroup.object;

/** One user of a live room's user list. */
public class TGroupUserListItemVo {
    private final int userId;

    public TGroupUserListItemVo(int userId) {
        this.userId = userId;
    }

    public int getUserId() { return userId; }
}
