package core;

import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupOpenInfo;

/**
 * One step of opening a group (GroupServiceImpl.openObservable): type 1 the open's result (result code 0 or 32822:
 * opened; else the failure with its info), 2 the group's info, 7 the group was already open, 8 the connection broke.
 */
public class GroupOpenEvent {
    private final int type;
    private final int resultCode;
    private final GroupOpenInfo openInfo;
    private final GroupInfo groupInfo;

    public GroupOpenEvent(int type, int resultCode, GroupOpenInfo openInfo, GroupInfo groupInfo) {
        this.type = type;
        this.resultCode = resultCode;
        this.openInfo = openInfo;
        this.groupInfo = groupInfo;
    }

    public int getType() {
        return type;
    }

    public int getResultCode() {
        return resultCode;
    }

    public GroupOpenInfo getOpenInfo() {
        return openInfo;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    @Override
    public String toString() {
        return "GroupOpenEvent{type=" + type + ", resultCode=" + resultCode + "}";
    }
}
