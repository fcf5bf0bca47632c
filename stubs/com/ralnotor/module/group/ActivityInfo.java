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
    public int getActivityState() {
        return activityState;
    }
    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }
}
