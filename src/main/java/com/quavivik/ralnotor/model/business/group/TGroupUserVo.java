/*
 * Holds one live-room user. The no-argument constructor leaves the names null and setUid is the
 * only setter, so the names can only come from the four-argument constructor.
 */
package com.quavivik.ralnotor.model.business.group;

import java.io.Serializable;

/** A user as the live-room pushes name him: id, account, nickname and nickname in the group. */
public class TGroupUserVo implements Serializable {
    private int uid;
    private String acc;
    private String nick;
    private String gnick;

    public TGroupUserVo() {
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public TGroupUserVo(int uid, String acc, String nick, String gnick) {
        this.uid = uid;
        this.acc = acc;
        this.nick = nick;
        this.gnick = gnick;
    }

    public int getUid() {
        return uid;
    }

    public String getAcc() {
        return acc;
    }

    public String getNick() {
        return nick;
    }

    public String getGnick() {
        return gnick;
    }

    /**
     * Prints only uid and account and leaves both nicknames out.
     */
    @Override
    public String toString() {
        return "TGroupUserVo{uid=" + uid + ", acc=" + acc + "}";
    }
}
