/*
 * Holds at most one MediaPlayer: a tap with none creates, prepares and starts one, and a tap while
 * one exists releases it. stop is the single way out, used by the second tap, the end of playback,
 * a failure to play, a new path and detaching from the window, and it always sets the text back to
 * play.
 */
package com.quavivik.hjclass.spoken.train.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;

/**
 * The card screen's button that plays back the user's latest recording: hidden until a recording is
 * set, a tap plays it and a second tap (or the end) stops.
 */
public class PlayBtn extends TextView implements View.OnClickListener {

    private String audioPath;
    private MediaPlayer player;

    public PlayBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Starts hidden, as a null path does.
        setAudioPath(null);
    }

    public void setAudioPath(String path) {
        stop();
        audioPath = path;
        setVisibility(path == null ? View.GONE : View.VISIBLE);
    }

    public boolean isPlaying() {
        // A player exists only from a tap until stop, so its presence means playing.
        return player != null;
    }

    @Override
    public void onClick(View v) {
        if (player != null) {
            stop();
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(audioPath);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // prepare runs on the calling thread; any exception, such as one from an unreadable
            // path, releases the player and leaves the button ready to try again.
            player.prepare();
            player.start();
            setText(R.string.spoken_training_stop_play);
        } catch (Exception e) {
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        setText(R.string.spoken_training_play_record);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
