/* Stand-in for the native cross-kit module proxies (djinni JNI): plain members only. */
package com.ralnotor.module.group;

/** My mute in a group: when it started and for how long (0 with a start: for ever), in seconds. */
public class GroupSelfInfoMute {
    private final long startTime;
    private final long forbidTime;

    public GroupSelfInfoMute(long startTime, long forbidTime) {
        this.startTime = startTime;
        this.forbidTime = forbidTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getForbidTime() {
        return forbidTime;
    }
}
