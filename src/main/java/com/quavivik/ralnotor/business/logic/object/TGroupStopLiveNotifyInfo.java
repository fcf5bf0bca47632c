// gen:ralnotor
package com.quavivik.ralnotor.business.logic.object;

public class TGroupStopLiveNotifyInfo {
    public boolean getGroupId() {
        return false;
    }
}
