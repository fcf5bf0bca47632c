package com.quavivik.ocs.player.djinni;

/** Timing curve of an effect. */
public enum EffectAnimationCurveType {
    LINEAR, EASE_IN, EASE_OUT, EASE_IN_OUT
}
