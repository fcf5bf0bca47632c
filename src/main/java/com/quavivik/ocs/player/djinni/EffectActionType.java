package com.quavivik.ocs.player.djinni;

/** Kind of a visual effect. */
public enum EffectActionType {
    FADE, ZOOM, MOVE, ROTATE, FLICKER, WIPE, TEXT
}
