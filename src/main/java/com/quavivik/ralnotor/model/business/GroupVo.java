package com.quavivik.ralnotor.model.business;

/** A chat group: its name, open type, my place in it and its live activity. */
public class GroupVo {
    private long groupId;
    private String groupName;
    private int openType;
    private int verifyType;
    private int memberCount;
    private int charge;
    private java.util.List<com.quavivik.ralnotor.model.business.group.TGroupUserVo> micUsers;
    private MyselfInfoVo myselfInfoVo;
    private ActiveInfoVo activeInfoVo;
    private BaseActiveInfo baseActiveInfo;
    private boolean userProtection;
    private int engine_type;
    private boolean livelimited;
    private int notifyStatus;

    /** The media engine of the group's live (1: the Ali engine). */
    public int getEngine_type() {
        return engine_type;
    }

    public void setEngine_type(int engineType) {
        this.engine_type = engineType;
    }

    /** Whether the group's live time is limited (then the live counts its usable time down). */
    public boolean isLivelimited() {
        return livelimited;
    }

    public void setLivelimited(boolean limited) {
        this.livelimited = limited;
    }

    /** How the group's messages notify me (-1: muted). */
    public int getNotifyStatus() {
        return notifyStatus;
    }

    public void setNotifyStatus(int notifyStatus) {
        this.notifyStatus = notifyStatus;
    }


    /** The group hides its members' full names from those without the power to see them. */
    public boolean isUserProtection() {
        return userProtection;
    }

    public void setUserProtection(boolean userProtection) {
        this.userProtection = userProtection;
    }
    private int groupType;

    /** The group's type (4: a group whose live is not evaluated). */
    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    /** How a join request is handled; 1: it waits for an admin's approval. */
    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    /** The users on the mic in the group's live room, as the mic list last showed them. */
    public java.util.List<com.quavivik.ralnotor.model.business.group.TGroupUserVo> getMicUsers() {
        return micUsers;
    }

    public void setMicUsers(java.util.List<com.quavivik.ralnotor.model.business.group.TGroupUserVo> micUsers) {
        this.micUsers = micUsers;
    }

    /** 1 for a paid (charge) group. */
    public int isCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public MyselfInfoVo getMyselfInfoVo() {
        return myselfInfoVo;
    }

    public void setMyselfInfoVo(MyselfInfoVo myselfInfoVo) {
        this.myselfInfoVo = myselfInfoVo;
    }

    public ActiveInfoVo getActiveInfoVo() {
        return activeInfoVo;
    }

    public void setActiveInfoVo(ActiveInfoVo activeInfoVo) {
        this.activeInfoVo = activeInfoVo;
    }

    public BaseActiveInfo getBaseActiveInfo() {
        return baseActiveInfo;
    }

    public void setBaseActiveInfo(BaseActiveInfo baseActiveInfo) {
        this.baseActiveInfo = baseActiveInfo;
    }

    /** My identity in the group (e.g. 5 and 6 for visitors). */
    public static class MyselfInfoVo {
        private final int identity;

        public MyselfInfoVo(int identity) {
            this.identity = identity;
        }

        public int getIdentity() {
            return identity;
        }
    }

    /** The group's current activity and its live class. */
    public static class ActiveInfoVo {
        private final LiveInfoVo live_info;

        public ActiveInfoVo(LiveInfoVo liveInfo) {
            this.live_info = liveInfo;
        }

        public LiveInfoVo getLive_info() {
            return live_info;
        }
    }

    /** A live class: its content id and settings. */
    public static class LiveInfoVo {
        private final String id;
        private final SettingsVo settingsVo;

        public LiveInfoVo(String id, SettingsVo settingsVo) {
            this.id = id;
            this.settingsVo = settingsVo;
        }

        public String getId() {
            return id;
        }

        public SettingsVo getSettingsVo() {
            return settingsVo;
        }
    }

    /** Live settings: after how many seconds the rating bar pops up. */
    public static class SettingsVo {
        private final long popTipsTime;

        public SettingsVo(long popTipsTime) {
            this.popTipsTime = popTipsTime;
        }

        public long getPopTipsTime() {
            return popTipsTime;
        }
    }

    /** How many members are active. */
    public static class BaseActiveInfo {
        private final int activeNum;

        public BaseActiveInfo(int activeNum) {
            this.activeNum = activeNum;
        }

        public int getActiveNum() {
            return activeNum;
        }
    }
}
