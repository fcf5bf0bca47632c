package com.quavivik.ralnotor.business.tgroup.widget.object;

/** A user of the live room as the page gets him, with his place: hand raised, on the mic (sent as JSON). */
public class WidgetUserInfoExt {
    private int id;
    private String name;
    private String nickName;
    private String displayName;
    private String avatar;
    private boolean handUp;
    private boolean onMic;

    public void setId(int id) { this.id = id; }
    public int getId() { return id; }
    public void setName(String name) { this.name = name; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setHandUp(boolean handUp) { this.handUp = handUp; }
    public void setOnMic(boolean onMic) { this.onMic = onMic; }
    public boolean isOnMic() { return onMic; }
}
