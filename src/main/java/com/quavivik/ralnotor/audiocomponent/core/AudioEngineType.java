package com.quavivik.ralnotor.audiocomponent.core;

/** What the shared audio engine is used for: playing or recording. */
public enum AudioEngineType {
    PLAYER, RECORD
}
