package com.quavivik.ocs.playv5.core;

/** Errors of the courseware player, each with the code reported to the host. */
public enum OCSPlayerErrors {
    UNEXPECTED_ERROR(-1),
    DATA_SOURCE_ERROR(-3),
    DATA_PARSE_ERROR(-5),
    DECRYPT_ERROR(-6),
    PARAM_NULL(-7),
    NETWORK_UNAVAILABLE_ERROR(-8),
    PLAYER_ERROR(-9),
    PLAYER_CANCELED(-10),
    RESOURCE_CHANGED_ERROR(-994),
    USER_PLAYBACK_RIGHTS_EXPIRE(-11);

    private final int value;

    OCSPlayerErrors(int value) {
        this.value = value;
    }

    public int toIntValue() {
        return value;
    }
}
