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
}
