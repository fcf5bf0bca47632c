package com.quavivik.ralnotor.business.logic.object;

public class TGroupWBAuthorizeNotify {
    public int getOperatorId() {
        return 0;
    }
    public Object getUserID() {
        return null;
    }
}
