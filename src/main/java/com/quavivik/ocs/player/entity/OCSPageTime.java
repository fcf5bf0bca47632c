package com.quavivik.ocs.player.entity;

/** Span of one page on the main media timeline, in milliseconds. */
public class OCSPageTime {
    public int startTime;
    public int endTime;

    public OCSPageTime(int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
