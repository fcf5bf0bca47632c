// gen:ralnotor
package com.quavivik.ralnotor.model.business;

public class GroupLiveInfoChangedVo {
    public boolean getGroupId() {
        return false;
    }
    public Object getGroupLiveInfoVo() {
        return null;
    }
}
