/*
 * Wraps one MediaPlayer created with the object; setDataSource prepares it synchronously and
 * records success in prepared. start, pause, seekTo, setSpeed and the position, duration and
 * playing queries check that flag first, and until it is set they do nothing or return 0 or false.
 * The constructor forwards completion, buffering and info events to the listener field and marks
 * completed, which start and seekTo clear again. release drops the flag, so the guarded calls
 * become no-ops afterwards.
 */
package common;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.SurfaceView;

/** The platform MediaPlayer as a media proxy: a file path or a web url, prepared at once. */
public class MediaPlayerProxy extends BaseMediaProxy {
    private final MediaPlayer player = new MediaPlayer();
    /**
     * Built on the same player object this proxy controls.
     */
    private final o.VideoSource videoSource = new o.VideoSource(player);
    private boolean prepared;
    private boolean completed;

    public MediaPlayerProxy() {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (listener != null) {
                    listener.onBufferingUpdate(percent);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onInfo(what, extra);
                }
                // Returning true reports every info event as handled, whether or not a listener is
                // set.
                return true;
            }
        });
    }

    @Override
    public void setDataSource(String path) {
        try {
            // prepare blocks the calling thread until the media is ready, which for a web url
            // includes network loading. Any exception is swallowed and leaves prepared false,
            // including a bad path, a network error or a second call in the wrong player state, so
            // callers must check isPrepared.
            player.setDataSource(path);
            player.prepare();
            prepared = true;
        } catch (Exception e) {
            prepared = false;
        }
    }

    /** The player as a video source for the views that show it. */
    public o.VideoSource getVideoSource() {
        return videoSource;
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void start() {
        if (prepared) {
            completed = false;
            player.start();
        }
    }

    @Override
    public void pause() {
        // pause is sent only while playback is actually running.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void seekTo(int msec) {
        if (prepared) {
            completed = false;
            player.seekTo(msec);
        }
    }

    @Override
    public void release() {
        // The flag is cleared before release, so the guarded methods stop touching the released
        // player.
        prepared = false;
        player.release();
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public SurfaceView getSurfaceView() {
        return null;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void setSpeed(float speed) {
        if (prepared) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }
}
