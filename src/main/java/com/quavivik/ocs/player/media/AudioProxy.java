/*
 * Plays a local audio file through one of two players behind the BaseMediaProxy interface. The
 * constructor reads the shared player config once and builds either an IjkMediaPlayer or an
 * Android MediaPlayer, and every later call re-reads isUseThreeIJKPlayer on that stored config to
 * choose which player to drive. The expected order is construct, setDataSource, then start, pause
 * or seekTo as needed, and finally release. The completed flag is shared between the player
 * callbacks, start and isCompleted. Player state errors are caught and logged, so the query
 * methods fall back to 0 or false instead of throwing.
 */
package com.quavivik.ocs.player.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import common.BaseMediaProxy;
import common.FileMediaDataSource;
import common.PlayerDataManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AudioProxy extends BaseMediaProxy {

    /**
     * Only one of these two players is created, chosen by the config flag in the constructor, and
     * the other stays null.
     */
    private IjkMediaPlayer ijkPlayer;
    private MediaPlayer mediaPlayer;
    /**
     * Set by the completion callbacks, cleared by the prepared callbacks and by start, and read by
     * isCompleted.
     */
    private boolean completed;
    /**
     * Captured once at construction, so every method consults the same config object that chose
     * the player.
     */
    private OCSPlayerConfig playerConfig;

    /**
     * Picks the player here, so the config must already be loaded in PlayerDataManager before an
     * AudioProxy is constructed.
     */
    public AudioProxy(final Context context) {
        playerConfig = PlayerDataManager.getInstance().getPlayerConfig();
        if (playerConfig.isUseThreeIJKPlayer()) {
            initIjkPlayer(context);
        } else {
            initMediaPlayer();
        }
    }

    /**
     * Builds the platform player on the music stream; the data source and prepare step come later,
     * in setDataSource.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {
                completed = true;
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        // Clears completed when the player becomes ready, so a file that finished earlier does not
        // report itself as completed after loading.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                completed = false;
            }
        });
    }

    /**
     * The context is captured by the prepared callback and cast there, so it must be an
     * OCSPlayerActivity or onPrepared throws ClassCastException.
     */
    private void initIjkPlayer(final Context context) {
        ijkPlayer = new IjkMediaPlayer();
        ijkPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ijkPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                completed = true;
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });

        // prepareAsync returns before the media is ready, so this callback is where the activity
        // is told to resume audio and set up its UI.
        ijkPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                completed = false;
                ((OCSPlayerActivity) context).resumeAudio();
                ((OCSPlayerActivity) context).initUIAfterMediaPlayerPrepare();
            }
        });
    }


    /**
     * The MediaPlayer path prepares synchronously, while the ijk path only starts preparation and
     * reports readiness through onPrepared. An IOException from either path is logged and not
     * rethrown.
     */
    @Override
    public void setDataSource(String path) {
        FileInputStream fin;
        try {
            if (playerConfig.isUseThreeIJKPlayer()) {
                setIjkDataSource(path);
            } else {
                File file = new File(path);
                fin = new FileInputStream(file);
                try {
                    //加上偏移值
                    mediaPlayer.setDataSource(fin.getFD(), 2112001L, file.length());
                    // prepare blocks until the player is ready; the finally block closes the
                    // stream whether prepare succeeds or throws.
                    mediaPlayer.prepare();
                } finally {
                    fin.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so it can also be called directly; preparation finishes later in the onPrepared
     * listener set up in initIjkPlayer.
     */
    public void setIjkDataSource(String path) {
        File file = new File(path);
        try {
            ijkPlayer.setDataSource(new FileMediaDataSource(file, false));
            ijkPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears completed before starting, so isCompleted reads false once playback restarts. The
     * isPlaying check makes repeated calls harmless, and an IllegalStateException, such as
     * starting before the player is prepared, is logged.
     */
    @Override
    public void start() {
        completed = false;
        try {
            if (playerConfig.isUseThreeIJKPlayer()) {
                if (!ijkPlayer.isPlaying()) {
                    ijkPlayer.start();
                }
            } else {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses whichever player the config selects; it does nothing if that player was never
     * created.
     */
    @Override
    public void pause() {
        try {
            if (playerConfig.isUseThreeIJKPlayer()) {
                if (ijkPlayer != null) {
                    ijkPlayer.pause();
                }
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * msec is in milliseconds and is passed to the player unchanged; for example, 30000 seeks to
     * the 30-second mark.
     */
    @Override
    public void seekTo(int msec) {
        try {
            if (playerConfig.isUseThreeIJKPlayer()) {
                if (ijkPlayer != null) {
                    ijkPlayer.seekTo(msec);
                }
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(msec);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Frees the selected player's resources; state errors are logged rather than thrown.
     */
    @Override
    public void release() {
        try {
            if (playerConfig.isUseThreeIJKPlayer()) {
                if (ijkPlayer != null) {
                    ijkPlayer.release();
                }
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * The ijk player reports a long, which is narrowed to int, so positions above
     * Integer.MAX_VALUE milliseconds (about 24.8 days) would wrap. Returns 0 when no player exists
     * or any exception is thrown.
     */
    @Override
    public int getCurrentPosition() {
        try {
            if (playerConfig.isUseThreeIJKPlayer()) {
                if (ijkPlayer != null) {
                    return (int) ijkPlayer.getCurrentPosition();
                }
            } else {
                if (mediaPlayer != null) {
                    return mediaPlayer.getCurrentPosition();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Uses the same narrowing and fallback as getCurrentPosition, so a missing player or a failing
     * call both give 0.
     */
    @Override
    public int getDuration() {
        try {
            if (playerConfig.isUseThreeIJKPlayer()) {
                if (ijkPlayer != null) {
                    return (int) ijkPlayer.getDuration();
                }
            } else {
                if (mediaPlayer != null) {
                    return mediaPlayer.getDuration();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns false both when nothing is playing and when the player is missing or throws.
     */
    @Override
    public boolean isPlaying() {
        try {
            if (playerConfig.isUseThreeIJKPlayer()) {
                if (ijkPlayer != null) {
                    return ijkPlayer.isPlaying();
                }
            } else {
                if (mediaPlayer != null) {
                    return mediaPlayer.isPlaying();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Audio has no video surface, so this always returns null.
     */
    @Override
    public SurfaceView getSurfaceView() {
        return null;
    }

    /**
     * Reflects the most recent of the completion, prepared and start events, as described on the
     * completed field.
     */
    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void setSpeed(float speed) {
        try {
            if (playerConfig.isUseThreeIJKPlayer()) {
                if (ijkPlayer != null) {
                    ijkPlayer.setSpeed(speed);
                }
            } else {
                // speed change is only applied with the ijk player
                MediaPlayer player = mediaPlayer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
