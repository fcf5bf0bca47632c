package com.quavivik.ralnotor.business.person.object;

/** The answer to a follow request: the relation with the user now (1 I follow him, 3 we follow each other). */
public class PersonFollowResVo {
    private final int userId;
    private final int relationState;

    public PersonFollowResVo(int userId, int relationState) {
        this.userId = userId;
        this.relationState = relationState;
    }

    public int getUserId() { return userId; }
    public int getRelationState() { return relationState; }
}
