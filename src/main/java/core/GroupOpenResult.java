package core;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupOpenInfo;

/**
 * What opening a group came to, and what the live room does next: 1 the open's result (error code 0 or 32822:
 * opened; else the failure's info), 2 the group's navigation, 3 my own info, 4 the activity's simple info, 5 the
 * chat powers, 7 the group was already open.
 */
public class GroupOpenResult {
    private final long groupId;
    private final int nextType;
    private final int errorCode;
    private final GroupOpenInfo openInfo;
    private final ActivityInfo activityInfo;

    public GroupOpenResult(long groupId, int nextType, int errorCode, GroupOpenInfo openInfo, ActivityInfo activityInfo) {
        this.groupId = groupId;
        this.nextType = nextType;
        this.errorCode = errorCode;
        this.openInfo = openInfo;
        this.activityInfo = activityInfo;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getNextType() {
        return nextType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public GroupOpenInfo getOpenInfo() {
        return openInfo;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }
}
