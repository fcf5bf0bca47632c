package com.quavivik.ocs.player.djinni;

/** Player look of an audio element: the full bar or the small button. */
public enum AudioType {
    EXPAND, MIN
}
