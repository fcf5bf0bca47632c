package com.quavivik.ralnotor.business.logic.object;

/** A whiteboard push: the operator gave (or took back) the whiteboard to a user. */
public class TGroupWBAuthorizeNotify {
    private final int userID;
    private final int operatorId;
    private final String operatorName;

    public TGroupWBAuthorizeNotify(int userID, int operatorId, String operatorName) {
        this.userID = userID;
        this.operatorId = operatorId;
        this.operatorName = operatorName;
    }

    public int getUserID() {
        return userID;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }
}
