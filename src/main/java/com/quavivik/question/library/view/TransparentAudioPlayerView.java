package com.quavivik.question.library.view;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

/**
 * A play button over a transparent background for one audio: a tap tells the callback and plays
 * the audio (from its downloaded file when one is given, else from its address); a second tap
 * while playing stops it.
 */
public class TransparentAudioPlayerView extends ImageView implements View.OnClickListener {

    /** Told when the user taps play. */
    public interface Callback {
        void onClickPlay();
    }

    private Callback callback;
    private String downloadUrl;
    private MediaPlayer player;

    public TransparentAudioPlayerView(Context context) {
        this(context, null);
    }

    public TransparentAudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(android.R.drawable.ic_media_play);
        setContentDescription("播放");
        setOnClickListener(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    public boolean isPlaying() {
        return player != null;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying()) {
            stop();
            return;
        }
        if (callback != null) {
            callback.onClickPlay();
        }
        playAudio(downloadUrl, null);
    }

    /** Plays the audio: the local file when given, else the address. */
    public void playAudio(String url, String filePath) {
        stop();
        String source = !TextUtils.isEmpty(filePath) ? filePath : url;
        if (TextUtils.isEmpty(source)) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        try {
            mp.setDataSource(source);
        } catch (IOException | RuntimeException e) {
            mp.release();
            return;
        }
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                p.start();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                stop();
            }
        });
        player = mp;
        setImageResource(android.R.drawable.ic_media_pause);
        mp.prepareAsync();
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        setImageResource(android.R.drawable.ic_media_play);
    }
}
