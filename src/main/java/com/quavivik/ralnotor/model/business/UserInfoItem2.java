package com.quavivik.ralnotor.model.business;

/** A user in a flower push: account, nickname and group nickname. */
public class UserInfoItem2 {
    private String acc;
    private String nick;
    private String gnick;

    public UserInfoItem2(String acc, String nick, String gnick) {
        this.acc = acc;
        this.nick = nick;
        this.gnick = gnick;
    }

    public String getAcc() { return acc; }
    public String getNick() { return nick; }
    public String getGnick() { return gnick; }
}
