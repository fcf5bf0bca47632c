package com.quavivik.ocs.player.djinni;

/** Main media of a lesson. */
public enum MediaType {
    AUDIO, VIDEO
}
