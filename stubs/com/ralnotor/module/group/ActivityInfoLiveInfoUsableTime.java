/* Stand-in for the native cross-kit module proxies (djinni JNI): plain members only. */
package com.ralnotor.module.group;

/** A time-limited live's usable time: the whole available time and what remains of it, in seconds. */
public class ActivityInfoLiveInfoUsableTime {
    private final long availableTime;
    private final long remainingAvailableTime;

    public ActivityInfoLiveInfoUsableTime(long availableTime, long remainingAvailableTime) {
        this.availableTime = availableTime;
        this.remainingAvailableTime = remainingAvailableTime;
    }

    public long getAvailableTime() {
        return availableTime;
    }

    public long getRemainingAvailableTime() {
        return remainingAvailableTime;
    }
}
