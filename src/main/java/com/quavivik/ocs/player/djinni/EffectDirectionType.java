package com.quavivik.ocs.player.djinni;

/** Direction of a moving or wiping effect. */
public enum EffectDirectionType {
    NONE, LEFT, RIGHT, UP, DOWN
}
