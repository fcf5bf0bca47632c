/*
 * Stand-in for the player SDK's playback service (plays on after the page goes), which can't be had: it only
 * holds the player handed to it.
 */
package com.quavivik.zenrevan.sdk.services;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class MediaPlayerService {
    private static volatile IMediaPlayer mediaPlayer;

    private MediaPlayerService() {
    }

    public static void setMediaPlayer(IMediaPlayer player) {
        mediaPlayer = player;
    }

    public static IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
