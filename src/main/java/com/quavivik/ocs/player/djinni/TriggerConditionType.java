package com.quavivik.ocs.player.djinni;

/** What fires a trigger. */
public enum TriggerConditionType {
    PLAY, PAUSE, FINISH, HOVER, NONE
}
