package com.quavivik.ocs.player.activity;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

/**
 * The old player's activity, kept for its callers (AudioProxy, the old page views, the note
 * player): the v5 host, with the old audio calls made on the OCSPlayerView its fragment shows.
 */
public class OCSPlayerActivity extends com.quavivik.ocs.playv5.OCSPlayerActivity {

    private OCSPlayerView playerView() {
        return (OCSPlayerView) findViewById(R.id.ocsplayer_view);
    }

    public void resumeAudio() {
        OCSPlayerView view = playerView();
        if (view != null) {
            view.resumePlayback();
        }
    }

    public void pauseAudio() {
        OCSPlayerView view = playerView();
        if (view != null) {
            view.pauseIfPlaying();
        }
    }

    public boolean isOCSPlaying() {
        OCSPlayerView view = playerView();
        return view != null && view.isPlaying();
    }

    public int getCurrentTime() {
        OCSPlayerView view = playerView();
        return view == null ? 0 : (int) view.getCurrentPosition();
    }

    /** Once the audio is prepared, the page and control bar are given its position and length. */
    public void initUIAfterMediaPlayerPrepare() {
        OCSPlayerView view = playerView();
        if (view != null) {
            view.onDurationUpdate((int) view.getCurrentPosition(), (int) view.getDuration());
        }
    }

    public void goNextPage() {
        OCSPlayerView view = playerView();
        if (view != null) {
            view.goToNextPage();
        }
    }

    public void goPrePage() {
        OCSPlayerView view = playerView();
        if (view != null) {
            view.goToPreviousPage();
        }
    }
}
