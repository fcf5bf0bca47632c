package com.quavivik.ralnotor.business.logic.object;

import com.quavivik.ralnotor.business.tgroup.object.TGroupStopLiveExtraInfo;

/**
 * A push that the live class of a group has stopped: who stopped it, whether because its usable time was used
 * up, and what the live added up to.
 */
public class TGroupStopLiveNotifyInfo {
    private long groupId;

    public TGroupStopLiveNotifyInfo(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    private int operatorId;
    private boolean useUpTimeStop;
    private TGroupStopLiveExtraInfo extraInfo;

    public TGroupStopLiveNotifyInfo(long groupId, int operatorId, boolean useUpTimeStop, TGroupStopLiveExtraInfo extraInfo) {
        this(groupId);
        this.operatorId = operatorId;
        this.useUpTimeStop = useUpTimeStop;
        this.extraInfo = extraInfo;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public boolean isUseUpTimeStop() {
        return useUpTimeStop;
    }

    public TGroupStopLiveExtraInfo getTGroupStopLiveExtraInfo() {
        return extraInfo;
    }
}
