package com.quavivik.ralnotor.audiocomponent.core.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import common.IAudioPlayer;
import common.PlayerListener;

/** Plays one voice file with MediaPlayer, reporting its position every 200 ms on the main thread. */
public class AudioPlayerImpl implements IAudioPlayer {
    private static final long TICK_MS = 200L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlayerListener listener;
    private String playingPath;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null && listener != null) {
                listener.onProgress(player.getCurrentPosition());
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public AudioPlayerImpl(Context context) {
    }

    @Override
    public void play(Context context, String path, final PlayerListener listener) {
        release();
        this.listener = listener;
        final MediaPlayer p = new MediaPlayer();
        try {
            p.setDataSource(path);
            p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    release();
                    listener.onComplete();
                }
            });
            p.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release();
                    listener.onError(what, "extra " + extra);
                    return true;
                }
            });
            p.prepare();
            p.start();
        } catch (Exception e) {
            p.release();
            listener.onError(-1, e.getMessage());
            return;
        }
        player = p;
        playingPath = path;
        listener.onState(PlayerListener.Companion.stateStart());
        handler.postDelayed(tick, TICK_MS);
    }

    private void release() {
        handler.removeCallbacks(tick);
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        playingPath = null;
    }

    @Override
    public void stop() {
        boolean wasPlaying = player != null;
        release();
        if (wasPlaying && listener != null) {
            listener.onState(PlayerListener.Companion.stateStop());
        }
    }

    @Override
    public boolean isPlaying(Context context) {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public String getPlayingPath(Context context) {
        return playingPath;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0L;
    }
}
