// gen:ralnotor
package com.quavivik.ralnotor.business.tgroup.object;

public class TGroupMediaUserVo {
    public Object getType() {
        return null;
    }
    public boolean getUid() {
        return false;
    }
}
