package com.quavivik.ralnotor.business.tgroup.widget.object;

/** The widget's group and whether its live room is on (sent as JSON). */
public class WidgetGroupInfo {
    private long groupId;
    private boolean living;

    public void setGroupId(long groupId) { this.groupId = groupId; }
    public long getGroupId() { return groupId; }
    public void setLiving(boolean living) { this.living = living; }
    public boolean isLiving() { return living; }
}
