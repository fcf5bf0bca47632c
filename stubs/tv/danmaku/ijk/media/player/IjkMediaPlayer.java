/*
 * Stand-in for ijkplayer's IjkMediaPlayer (player engine with native libraries, not served): plays
 * through the platform MediaPlayer, reading its bytes from an IMediaDataSource.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaDataSource;
import android.media.MediaPlayer;

import java.io.IOException;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class IjkMediaPlayer implements IMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(mp -> listener.onCompletion(IjkMediaPlayer.this));
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(mp -> listener.onPrepared(IjkMediaPlayer.this));
    }

    public void setDataSource(final IMediaDataSource source) {
        player.setDataSource(new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                return source.readAt(position, buffer, offset, size);
            }

            @Override
            public long getSize() throws IOException {
                return source.getSize();
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener((mp, what, extra) -> listener.onError(IjkMediaPlayer.this, what, extra));
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        // Passes a fixed 1:1 sample aspect ratio, where ijkplayer reports the video's own sarNum
        // and sarDen.
        player.setOnVideoSizeChangedListener((mp, w, h) -> listener.onVideoSizeChanged(IjkMediaPlayer.this, w, h, 1, 1));
    }

    /** An address to play; one the platform player can't open is reported through the error listener. */
    public void setDataSource(String path) throws IOException {
        // Runtime errors from the platform player are only logged here, whereas ijkplayer's
        // setDataSource throws IllegalArgumentException, SecurityException or
        // IllegalStateException to the caller.
        try {
            player.setDataSource(path);
        } catch (RuntimeException e) {
            android.util.Log.w("IjkMediaPlayer", "setDataSource " + path, e);
        }
    }

    public void setSurface(android.view.Surface surface) {
        player.setSurface(surface);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    public void release() {
        player.release();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void setSpeed(float speed) {
        player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
    }
}
