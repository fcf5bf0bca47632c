package com.quavivik.ralnotor.model.business;

/** One member in a group's indexed member list: names, identity in the group, index letter and avatar. */
public class GroupMemberIndexVo {
    private int userId;
    private String acc;
    private String nick;
    private String gnick;
    private int identify;
    private String indexTag;
    private String userAvatar;

    public GroupMemberIndexVo(int userId, String acc, String nick, String gnick, int identify, String indexTag) {
        this.userId = userId;
        this.acc = acc;
        this.nick = nick;
        this.gnick = gnick;
        this.identify = identify;
        this.indexTag = indexTag;
    }

    public int getUserId() { return userId; }
    public String getAcc() { return acc; }
    public String getNick() { return nick; }
    public String getGnick() { return gnick; }
    /** 2 owner, 1 manager, 4 temporary manager, 5/6 guest, others plain members. */
    public int getIdentify() { return identify; }
    public String getIndexTag() { return indexTag; }
    public String getUserAvatar() { return userAvatar; }
    public void setUserAvatar(String userAvatar) { this.userAvatar = userAvatar; }

    /** The group nickname, else the nickname, else the account name. */
    public String getShowName() {
        if (gnick != null && !gnick.isEmpty()) return gnick;
        if (nick != null && !nick.isEmpty()) return nick;
        return acc;
    }
}
