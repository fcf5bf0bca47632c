package com.quavivik.ralnotor.live.flow;

/** What the floating window of a minimised live shows: the live running or paused. */
public enum FlowStatus {
    LIVE,
    PAUSE
}
