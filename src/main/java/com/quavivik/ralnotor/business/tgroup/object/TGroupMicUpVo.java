package com.quavivik.ralnotor.business.tgroup.object;

/** One user on the mic list. */
public class TGroupMicUpVo {
    private final long userid;

    public TGroupMicUpVo(long userid) {
        this.userid = userid;
    }

    public long getUserid() {
        return userid;
    }

    private int off;
    private int passtime;

    /** A limited mic (off 1): the seconds the user has been on it (passtime). */
    public TGroupMicUpVo(long userid, int off, int passtime) {
        this(userid);
        this.off = off;
        this.passtime = passtime;
    }

    public int getOff() {
        return off;
    }

    public int getPasstime() {
        return passtime;
    }
}
