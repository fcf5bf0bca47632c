// gen:ralnotor
package com.quavivik.ralnotor.business.logic.object;

public class DiscussNotifyInfo {
    public Object getContent() {
        return null;
    }
    public Object getType() {
        return null;
    }
}
