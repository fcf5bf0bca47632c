/*
 * play first releases any earlier playback, then starts the path on a PLAYER engine and hooks its
 * completion and error callbacks. Only after that succeeds does it store the engine and path and
 * start the 200 ms tick. The tick and isPlaying both go through playsMine, so if the shared engine
 * is taken over by another path, it counts as stopped. release cancels the tick and resets the
 * engine only while that engine still plays this instance's path. stop adds a stop-state report
 * when something was playing.
 */
package com.quavivik.ralnotor.audiocomponent.core.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.ralnotor.audio.AudioComponent;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineType;

import common.IAudioPlayer;
import common.PlayerListener;

/**
 * Plays one voice file on the app's audio engine (AudioEngineManager's playing engine for the caller),
 * reporting its position every 200 ms on the main thread. Playing the engine stopped (focus lost, a
 * headset or Bluetooth change, a call) is told as stopped at the next report.
 */
public class AudioPlayerImpl implements IAudioPlayer {
    private static final long TICK_MS = 200L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioComponent engine;
    private PlayerListener listener;
    private String playingPath;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // When the engine or listener is null, the tick ends without rescheduling; otherwise
            // it reposts itself after each report.
            if (engine != null && listener != null) {
                if (!playsMine()) {
                    stop();
                    return;
                }
                listener.onProgress(engine.getPlayer().getCurrentPosition());
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public AudioPlayerImpl(Context context) {
    }

    private boolean playsMine() {
        // The engine can be shared, so matching the source file stops one caller from reporting
        // on, or resetting, another caller's playback.
        return engine != null && playingPath != null && playingPath.equals(engine.getSourceFile()) && engine.isPlaying();
    }

    @Override
    public void play(Context context, String path, final PlayerListener listener) {
        release();
        this.listener = listener;
        AudioEngineManager.INSTANCE.initAudio(context);
        AudioComponent c = AudioEngineManager.INSTANCE.createAudioEngine(context, AudioEngineType.PLAYER);
        try {
            c.startPlay(path);
        } catch (Exception e) {
            // release has already run, so engine and playingPath stay null after a failed start;
            // the error code is -1.
            c.reset();
            listener.onError(-1, e.getMessage());
            return;
        }
        c.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After completion the engine no longer reports that it is playing, so release's
                // playsMine check would skip the reset. The reset is done here instead, but only
                // while this engine still plays this path.
                if (engine == c && path.equals(c.getSourceFile())) c.reset();
                release();
                listener.onComplete();
            }
        });
        c.getPlayer().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                listener.onError(what, "extra " + extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        engine = c;
        playingPath = path;
        listener.onState(PlayerListener.Companion.stateStart());
        handler.postDelayed(tick, TICK_MS);
    }

    private void release() {
        handler.removeCallbacks(tick);
        if (playsMine()) {
            engine.reset();
        }
        engine = null;
        playingPath = null;
    }

    @Override
    public void stop() {
        // This is captured before release clears engine; otherwise stop could never tell that
        // something had been playing.
        boolean wasPlaying = engine != null;
        release();
        if (wasPlaying && listener != null) {
            listener.onState(PlayerListener.Companion.stateStop());
        }
    }

    @Override
    public boolean isPlaying(Context context) {
        return playsMine();
    }

    @Override
    public String getPlayingPath(Context context) {
        return playingPath;
    }

    @Override
    public long getDuration() {
        // Returns 0 when nothing is playing; otherwise it returns the player's duration as an int
        // widened to long.
        return engine != null && engine.getPlayer() != null ? engine.getPlayer().getDuration() : 0L;
    }
}
