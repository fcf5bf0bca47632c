/*
 * Holds an author's id, user name and nickname, with no setters. The no-argument constructor
 * therefore leaves the id 0 and both names null.
 */
package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;

/** The author of a programme as the programme list carries him. */
public class UserInfoVo implements Serializable {
    private long userId;
    private String userName;
    private String nickName;

    public UserInfoVo() {
    }

    public UserInfoVo(long userId, String userName, String nickName) {
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }
}
