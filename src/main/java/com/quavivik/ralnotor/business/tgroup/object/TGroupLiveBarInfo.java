package com.quavivik.ralnotor.business.tgroup.object;

public class TGroupLiveBarInfo {
    public int getGroupId() {
        return 0;
    }
    public void setGroupId(int a0) {}
    public void setGroupName(java.lang.Object a0) {}
}
