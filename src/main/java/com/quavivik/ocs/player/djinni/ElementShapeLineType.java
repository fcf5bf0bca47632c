package com.quavivik.ocs.player.djinni;

/** Border line of a panel. */
public enum ElementShapeLineType {
    NONE, SOLID, DASH, DOT
}
