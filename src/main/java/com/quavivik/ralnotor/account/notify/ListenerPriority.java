package com.quavivik.ralnotor.account.notify;

/** Order in which account listeners are told: higher first. */
public class ListenerPriority {
    public static final int HIGHEST = 4;
    public static final int HIGH = 3;
    public static final int NORMAL = 2;
    public static final int LOW = 1;
    public static final int LOWEST = 0;
}
