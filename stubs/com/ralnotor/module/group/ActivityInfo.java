/* Stand-in for the native cross-kit module proxies (djinni JNI): plain members only. */
package com.ralnotor.module.group;

public class ActivityInfo {
    public boolean getAllowChatInterval() {
        return false;
    }
    public int getChatInterval() {
        return 0;
    }
    public long getChatIntervalMask() {
        return 0L;
    }
    private ActivityUserIds userIds;
    /** Who shows what in the live activity (0: nobody). */
    public ActivityUserIds getUserIds() {
        return userIds;
    }
    public void setUserIds(ActivityUserIds userIds) {
        this.userIds = userIds;
    }
    private LiveInfo liveInfo;
    /** The activity's live (null: none known). */
    public LiveInfo getLiveInfo() {
        return liveInfo;
    }
    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }
    private UserInfo lecturer;
    /** The live activity's lecturer (null: none known). */
    public UserInfo getLecturer() {
        return lecturer;
    }
    public void setLecturer(UserInfo lecturer) {
        this.lecturer = lecturer;
    }
    private short micMode;
    private long micTime;
    /** The mic mode (0 go on the mic, 1 raise a hand first). */
    public short getMicMode() {
        return micMode;
    }
    public void setMicMode(short micMode) {
        this.micMode = micMode;
    }
    /** The mic time limit in seconds (0: none). */
    public long getMicTime() {
        return micTime;
    }
    public void setMicTime(long micTime) {
        this.micTime = micTime;
    }
    private int activityState;
    /** 1 while the activity is live. */
    public short getActivityState() {
        return (short) activityState;
    }
    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    private long groupId;
    private Info info;

    /** The group of the activity (set when the group takes it). */
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /** The activity's details (null: none known). */
    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    /** Ends the activity's rest early: the group hears the rest's end (a RestNotifyInfo of type 2), the observer 0. */
    public void stopRest(ActivityStopRestObserver observer) {
        o.TGroupManager.INSTANCE.push("rest", groupId,
                new com.quavivik.ralnotor.business.logic.object.RestNotifyInfo(groupId, 2, 0));
        if (observer != null) {
            observer.onResult(0);
        }
    }

    /** An activity's details: its K12 settings. */
    public static class Info {
        private K12Info k12Info;

        public K12Info getK12Info() {
            return k12Info;
        }

        public void setK12Info(K12Info k12Info) {
            this.k12Info = k12Info;
        }
    }

    /** A K12 activity's settings: the picture shown during a rest. */
    public static class K12Info {
        private final String restPic;

        public K12Info(String restPic) {
            this.restPic = restPic;
        }

        public String getRestPic() {
            return restPic;
        }
    }
}
