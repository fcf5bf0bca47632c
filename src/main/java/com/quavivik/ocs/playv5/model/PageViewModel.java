package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

/** What a page is playing: its audio or video element that plays now, if any. */
public class PageViewModel {
    private AudioVideoView playing;

    public AudioVideoView getPlayingAudioVideoView() {
        return playing;
    }

    public void setPlayingAudioVideoView(AudioVideoView view) {
        playing = view;
    }

    public boolean isPlaying() {
        return playing != null && playing.isPlaying();
    }

    /** Stops the playing element and forgets it. */
    public void release() {
        if (playing != null) {
            playing.pause();
            playing = null;
        }
    }
}
