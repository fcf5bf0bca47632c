package com.quavivik.ocs.player.common.record;

/** Why a recording failed: it could not start (no microphone or no permission), or it broke off. */
public enum Mp3RecordErrors {
    ERROR_REC_START, ERROR_REC_STOP
}
