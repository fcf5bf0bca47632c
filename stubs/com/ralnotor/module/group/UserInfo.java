/* Stand-in for the native cross-kit module proxies (djinni JNI): plain members only. */
package com.ralnotor.module.group;

public class UserInfo {
    private short identity;
    private int userId;
    private String loginName;
    private String userNick;
    public String getLoginName() {
        return loginName;
    }
    public String getUserNick() {
        return userNick;
    }
    public void setNames(String loginName, String userNick) {
        this.loginName = loginName;
        this.userNick = userNick;
    }
    public int getUserId() {
        return userId;
    }
    public void setUserId(int userId) {
        this.userId = userId;
    }
    /** My identity in the group (0, 1 and 3 are members). */
    public short getIdentity() {
        return identity;
    }
    public void setIdentity(short identity) {
        this.identity = identity;
    }
}
