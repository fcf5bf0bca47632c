/*
 * Wraps one IjkMediaPlayer behind a small status machine (idle, preparing, prepared, started,
 * paused), so calls made in the wrong state are dropped before they reach the player. The expected
 * order is init, then setSurface and setDataSource, then prepare. The prepared callback starts
 * playback itself and only then passes the event to the caller's listener. pause and resume switch
 * between started and paused. destroy releases the player and goes back to idle, so init can build
 * a new one.
 */
package o;

import android.content.Context;
import android.view.Surface;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** One player for the panorama view: it starts as soon as it is prepared, pauses and resumes, and is released once. */
public class MediaPlayerWrapper {
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PREPARING = 1;
    private static final int STATUS_PREPARED = 2;
    private static final int STATUS_STARTED = 3;
    private static final int STATUS_PAUSED = 4;

    private IjkMediaPlayer player;
    /**
     * Every public call checks this value first, so it must stay in step with what the player has
     * actually been told to do.
     */
    private int status = STATUS_IDLE;
    private IMediaPlayer.OnPreparedListener preparedListener;

    public void init(Context context) {
        status = STATUS_IDLE;
        // A fresh player is built on each init. status is reset first, so the next prepare is
        // accepted.
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The status must be PREPARED before start() runs, because start only proceeds
                // from prepared or paused. The caller's listener therefore sees a player that is
                // already playing.
                status = STATUS_PREPARED;
                start();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
    }

    public IMediaPlayer getPlayer() {
        return player;
    }

    public void setPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void setDataSource(String url) {
        if (player != null) {
            try {
                player.setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void prepare() {
        // Accepted only from idle. A second prepare during preparing or after it is ignored, so
        // prepareAsync runs once per init.
        if (player != null && status == STATUS_IDLE) {
            status = STATUS_PREPARING;
            player.prepareAsync();
        }
    }

    private void start() {
        // Prepared covers the first start and paused covers resume. From started, idle or
        // preparing this does nothing.
        if (player != null && (status == STATUS_PREPARED || status == STATUS_PAUSED)) {
            player.start();
            status = STATUS_STARTED;
        }
    }

    public void pause() {
        if (player != null && status == STATUS_STARTED) {
            player.pause();
            status = STATUS_PAUSED;
        }
    }

    public void resume() {
        start();
    }

    public void destroy() {
        if (player != null) {
            player.release();
            // With the player null, every later call except init does nothing.
            player = null;
        }
        status = STATUS_IDLE;
    }
}
