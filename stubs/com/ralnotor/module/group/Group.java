/* Stand-in for the native cross-kit module proxies (djinni JNI): plain members only. */
package com.ralnotor.module.group;

/** A group as the client holds it: its info and its live activity (null: none). */
public class Group {
    private final GroupInfo info;
    private ActivityInfo activity;

    public Group(GroupInfo info) {
        this.info = info;
    }

    public GroupInfo getInfo() {
        return info;
    }

    public ActivityInfo getActivity() {
        return activity;
    }

    public void setActivity(ActivityInfo activity) {
        this.activity = activity;
        if (activity != null && info != null) {
            activity.setGroupId(info.getGroupId());
        }
    }

    /** The activity's state (1: live), 0 without an activity. */
    public short activityState() {
        return activity == null ? 0 : (short) activity.getActivityState();
    }
}
