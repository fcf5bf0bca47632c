package com.quavivik.ralnotor.business.tgroup.object;

/** Push: my follow relation with a user changed (-1, 1 and 3 mean I follow him). */
public class UserFollowRelationNotify {
    private final int userId;
    private final int relationState;

    public UserFollowRelationNotify(int userId, int relationState) {
        this.userId = userId;
        this.relationState = relationState;
    }

    public int getUserId() { return userId; }
    public int getRelationState() { return relationState; }
}
