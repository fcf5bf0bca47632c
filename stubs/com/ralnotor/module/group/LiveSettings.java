/* Stand-in for the native cross-kit module proxies (djinni JNI): plain members only. */
package com.ralnotor.module.group;

/** A live's settings: when the rating bar pops up, in seconds from the live's start. */
public class LiveSettings {
    private int popTipsTime;

    public int getPopTipsTime() {
        return popTipsTime;
    }

    public void setPopTipsTime(int popTipsTime) {
        this.popTipsTime = popTipsTime;
    }

    private int popBoxTime;

    /** Seconds between two offers of the evaluate dialog on leaving the live. */
    public int getPopBoxTime() {
        return popBoxTime;
    }

    public void setPopBoxTime(int popBoxTime) {
        this.popBoxTime = popBoxTime;
    }
}
