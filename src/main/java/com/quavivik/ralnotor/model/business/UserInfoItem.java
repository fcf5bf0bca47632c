package com.quavivik.ralnotor.model.business;

/** A user in a gift push: account, nickname and group nickname. */
public class UserInfoItem {
    private String account;
    private String nick;
    private String gNick;

    public UserInfoItem(String account, String nick, String gNick) {
        this.account = account;
        this.nick = nick;
        this.gNick = gNick;
    }

    public String getAccount() { return account; }
    public String getNick() { return nick; }
    public String getGNick() { return gNick; }
}
