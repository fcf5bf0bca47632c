package com.quavivik.ralnotor.business.tgroup.object;

public class TGroupMediaUserVo {
    public Object getType() {
        return null;
    }
    public int getUid() {
        return 0;
    }
}
