// gen:ralnotor
package com.quavivik.ralnotor.business.logic.object;

public class TGroupWBAuthorizeNotify {
    public boolean getOperatorId() {
        return false;
    }
    public Object getUserID() {
        return null;
    }
}
