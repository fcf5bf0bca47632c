package com.quavivik.ralnotor.business.tgroup.object;

public class TGroupVideoListVo {
    public Object getUsers() {
        return null;
    }
}
