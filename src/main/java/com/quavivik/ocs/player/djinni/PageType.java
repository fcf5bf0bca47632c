package com.quavivik.ocs.player.djinni;

/** Kind of a page. */
public enum PageType {
    UNKNOWN, NORMAL, INTRO, QUESTION, SUMMARY, EXTEND
}
