/*
 * Wraps a MediaPlayer that is created and prepared synchronously when first needed, so play,
 * seekTo and canPlay can block while the source opens. Until a prepare succeeds, pause, stop and
 * suspend do nothing and the getters return 0. release drops the player, and the next play builds
 * and prepares a new one.
 */
package o;

import android.media.MediaPlayer;

import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

/**
 * Plays one audio element's file or url with the platform player, prepared on the first play, and
 * tells a playback listener. suspend/resume pause and go on without the listener's pause.
 */
public class AudioController {
    private final String url;
    private MediaPlayer player;
    private boolean prepared;
    private AudioVideoView.PlaybackListener listener;

    public AudioController(String url) {
        this.url = url;
    }

    public void setPlaybackListener(AudioVideoView.PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * A player is built only once per release. If setDataSource or prepare throws, prepared stays
     * false and that player is kept, so later calls return false without trying again until
     * release.
     */
    private boolean prepare() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
            try {
                player.setDataSource(url);
                player.prepare();
                prepared = true;
                // onLoaded fires once per successful prepare, before any onPlay.
                if (listener != null) {
                    listener.onLoaded();
                }
            } catch (Exception e) {
                prepared = false;
            }
        }
        return prepared;
    }

    /** The audio can be played (its source opens). */
    public boolean canPlay() {
        return prepare();
    }

    public void play() {
        if (prepare()) {
            player.start();
            if (listener != null) {
                listener.onPlay();
            }
        }
    }

    /**
     * Resume goes through play, so the listener gets onPlay again, unlike suspend, which pauses
     * silently.
     */
    public void resume() {
        play();
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    /**
     * Pauses without calling the listener, so a pause caused by suspend sends no onPause.
     */
    public void suspend() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (prepared) {
            if (player.isPlaying()) {
                player.pause();
            }
            // Rewinds to the start, so the next play begins at 0 ms.
            player.seekTo(0);
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    public void seekTo(int msec) {
        if (prepare()) {
            player.seekTo(msec);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }

    public int getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public boolean isPausable() {
        return isPlaying();
    }
}
