/*
 * Plays one url with the platform MediaPlayer, created lazily on the first play and shown on a
 * private TextureView. The playback listener hears onLoaded after a successful prepare, onPlay,
 * onPause, onFinish at completion, onStop on release, and onIdChanged with the exception message
 * when preparing fails. The player and the surface can appear in either order; whichever comes
 * second attaches the surface. After release, the next play builds and prepares a fresh player.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

/**
 * One video element's player: the platform player drawing on its own texture view (getView),
 * reporting to a playback listener (onIdChanged carries an error message).
 */
public class SimpleVideoProxy implements TextureView.SurfaceTextureListener {
    private final TextureView view;
    private MediaPlayer player;
    private Surface surface;
    private String url;
    /**
     * True only while a player exists and has prepared. The pause, seek, position and duration
     * calls check it, so before then they do nothing or give 0.
     */
    private boolean prepared;
    private boolean completed;
    private boolean interactive = true;
    private AudioVideoView.PlaybackListener listener;

    public SimpleVideoProxy(Context context) {
        view = new TextureView(context);
        view.setSurfaceTextureListener(this);
    }

    public View getView() {
        return view;
    }

    public void setPlaybackListener(AudioVideoView.PlaybackListener listener) {
        this.listener = listener;
    }

    /** Whether the video may be played (false after the element has gone). */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private boolean prepare() {
        // Builds a player only when none exists and a url is set; otherwise it reports the
        // existing state, so repeated plays reuse the prepared player.
        if (player == null && url != null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    completed = true;
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
            try {
                player.setDataSource(url);
                if (surface != null) {
                    player.setSurface(surface);
                }
                // The prepare is synchronous, so play blocks the calling thread until the source
                // is ready or fails.
                player.prepare();
                prepared = true;
                if (listener != null) {
                    listener.onLoaded();
                }
            } catch (Exception e) {
                // On any failure the half-built player is released and dropped, so the next play
                // tries again from scratch. String.valueOf turns a null message into the text
                // "null".
                prepared = false;
                player.release();
                player = null;
                if (listener != null) {
                    listener.onIdChanged(String.valueOf(e.getMessage()));
                }
            }
        }
        return prepared;
    }

    public void play() {
        if (interactive && prepare()) {
            // Cleared on each start, so isCompleted reports only on the run that just ended.
            completed = false;
            player.start();
            if (listener != null) {
                listener.onPlay();
            }
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public boolean canPause() {
        return isPlaying();
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
