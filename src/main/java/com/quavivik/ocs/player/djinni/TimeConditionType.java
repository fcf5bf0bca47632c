package com.quavivik.ocs.player.djinni;

/** How a trigger's time applies: once at appear or disappear, during a duration, or from a point (segment). */
public enum TimeConditionType {
    APPEAR, DISAPPEAR, DURATION, SEGMENT
}
