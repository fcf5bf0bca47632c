/* Stand-in for the native cross-kit module proxies (djinni JNI): plain members only. */
package com.ralnotor.module.group;

public class GroupSelfInfo {
    private com.ralnotor.module.group.UserInfo mGetUser;
    public com.ralnotor.module.group.UserInfo getUser() {
        if (mGetUser == null) mGetUser = new com.ralnotor.module.group.UserInfo();
        return mGetUser;
    }
    private GroupSelfInfoMute muteInfo;
    /** My mute in the group (null: not muted). */
    public GroupSelfInfoMute getMuteInfo() {
        return muteInfo;
    }
    public void setMuteInfo(GroupSelfInfoMute muteInfo) {
        this.muteInfo = muteInfo;
    }
}
