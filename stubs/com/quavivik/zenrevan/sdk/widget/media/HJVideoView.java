/*
 * Stand-in for the player SDK's video view (a live-stream player engine), which can't be had: it keeps the
 * address, options and play state; a start with an address reports "prepared" at once (nothing is decoded).
 */
package com.quavivik.zenrevan.sdk.widget.media;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.quavivik.zenrevan.sdk.services.MediaPlayerService;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class HJVideoView extends FrameLayout {
    public static class PlayerOptions {
        public int downloadMode;
        public int videoQuality;
        public boolean useMediaCodec;
        public int mediaCodecType;
        public boolean liveStream;
        public boolean autoPlay;

        public PlayerOptions setDownloadMode(int mode) { downloadMode = mode; return this; }
        public PlayerOptions setVideoQuality(int quality) { videoQuality = quality; return this; }
        public PlayerOptions setUseMediaCodec(boolean use) { useMediaCodec = use; return this; }
        public PlayerOptions setMediaCodecType(int type) { mediaCodecType = type; return this; }
        public PlayerOptions setLiveStream(boolean live) { liveStream = live; return this; }
        public PlayerOptions setAutoPlay(boolean auto) { autoPlay = auto; return this; }
    }

    private PlayerOptions options = new PlayerOptions();
    private String videoPath;
    private long startPosition;
    private boolean playing;
    private boolean released;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;

    public HJVideoView(Context context) {
        super(context);
    }

    public void setPlayerOptions(PlayerOptions options) { this.options = options; }
    public PlayerOptions getPlayerOptions() { return options; }

    public void setVideoPath(String title, String path, Map<String, String> headers, int startMs) {
        this.videoPath = path;
    }

    public String getVideoPath() { return videoPath; }
    public void setStartPosition(long position) { startPosition = position; }
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) { onPreparedListener = l; }
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) { onInfoListener = l; }
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) { onErrorListener = l; }
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) { onCompletionListener = l; }

    /** The engine's error report (what, extra), as a stream failure would give it. */
    public boolean reportError(int what, int extra) {
        playing = false;
        return onErrorListener != null && onErrorListener.onError(null, what, extra);
    }

    public void startPlay() {
        if (released || TextUtils.isEmpty(videoPath)) {
            return;
        }
        playing = true;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(null);
        }
    }

    public void pausePlay() { playing = false; }
    public void resumePlay() { if (!released && !TextUtils.isEmpty(videoPath)) playing = true; }
    public boolean isPlaying() { return playing; }

    /** Hands the playing stream to the background service. */
    public void playInBackground() {
        MediaPlayerService.setMediaPlayer(new IMediaPlayer() {
            @Override
            public void setOnErrorListener(OnErrorListener listener) { HJVideoView.this.setOnErrorListener(listener); }

            @Override
            public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) { }

            @Override
            public void pause() { pausePlay(); }
        });
    }

    public void release(boolean clearState) {
        playing = false;
        released = true;
        if (clearState) {
            videoPath = null;
        }
    }
}
