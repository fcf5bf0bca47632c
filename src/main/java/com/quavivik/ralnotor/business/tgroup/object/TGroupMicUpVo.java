package com.quavivik.ralnotor.business.tgroup.object;

public class TGroupMicUpVo {
    public Object getUserid() {
        return null;
    }
}
