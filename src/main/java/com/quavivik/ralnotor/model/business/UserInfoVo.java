package com.quavivik.ralnotor.model.business;

/** A user as the IM service describes him: id, account name and nickname. */
public class UserInfoVo {
    private final int userId;
    private final String userName;
    private final String nickName;

    public UserInfoVo(int userId, String userName, String nickName) {
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }
}
