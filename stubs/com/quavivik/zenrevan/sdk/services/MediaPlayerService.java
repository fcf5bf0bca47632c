/*
 * Stand-in for the player SDK's playback service (plays on after the page goes), which can't be had: it only
 * holds the player handed to it.
 */
package com.quavivik.zenrevan.sdk.services;

public final class MediaPlayerService {
    private static volatile Object mediaPlayer;

    private MediaPlayerService() {
    }

    public static void setMediaPlayer(Object player) {
        mediaPlayer = player;
    }

    public static Object getMediaPlayer() {
        return mediaPlayer;
    }
}
