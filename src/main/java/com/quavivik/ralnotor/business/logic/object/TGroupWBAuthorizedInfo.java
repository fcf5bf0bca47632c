package com.quavivik.ralnotor.business.logic.object;

/** The group's whiteboard now: the user it is given to (0: nobody). */
public class TGroupWBAuthorizedInfo {
    private final int authorized;

    public TGroupWBAuthorizedInfo(int authorized) {
        this.authorized = authorized;
    }

    public int getAuthorized() {
        return authorized;
    }
}
