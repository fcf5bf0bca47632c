package com.quavivik.ralnotor.model.business;

/** A user as the IM service describes him: id, account name and nickname. */
public class UserInfoVo {
    private int userId;
    private String userName;
    private String nickName;
    private String markName;
    private String avatar;

    public UserInfoVo() {
    }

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

    public void setUserId(int userId) { this.userId = userId; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    /** The name I gave the user (shown before his nickname). */
    public String getMarkName() { return markName; }
    public void setMarkName(String markName) { this.markName = markName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
}
