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
}
