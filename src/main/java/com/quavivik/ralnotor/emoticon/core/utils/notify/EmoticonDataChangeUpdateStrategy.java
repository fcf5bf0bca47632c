package com.quavivik.ralnotor.emoticon.core.utils.notify;

public class EmoticonDataChangeUpdateStrategy {
    public static int FORCE_UPDATE;
    public static int LAZY_UPDATE_NEXT_OPEN;
}
