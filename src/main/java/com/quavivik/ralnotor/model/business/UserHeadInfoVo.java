/*
 * Pairs a user id with an avatar address, both fixed by the constructor and read only through
 * getters.
 */
package com.quavivik.ralnotor.model.business;

/** A user's avatar address. */
public class UserHeadInfoVo {
    private int userId;
    private String avatarUrl;

    public UserHeadInfoVo(int userId, String avatarUrl) {
        this.userId = userId;
        this.avatarUrl = avatarUrl;
    }

    public int getUserId() { return userId; }
    public String getAvatarUrl() { return avatarUrl; }
}
