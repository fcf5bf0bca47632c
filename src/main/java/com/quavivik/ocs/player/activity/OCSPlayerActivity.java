package com.quavivik.ocs.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.ui.PlayerControlPane;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

import core.BitmapCapture;
import common.PlayerConstants;
import common.PlayerManager;
import o.ScreenshotCallback;

/**
 * The old player's activity, kept for its callers (AudioProxy, the old page views, the note
 * player): the v5 host, with the old audio calls made on the OCSPlayerView its fragment shows.
 * Once the fragment's player exists it plays the current item; a subclass adds its views to the
 * screen and the control pane's top bar in setupExtendViews.
 */
public class OCSPlayerActivity extends com.quavivik.ocs.playv5.OCSPlayerActivity {

    /** The lesson being played. */
    protected OCSItemEntity curOCSItemEntity;

    /** Set once the player has prepared the lesson's media. */
    protected boolean isPlayerPrepared;

    protected PlayerControlPane mPlayerControlPane;

    /** Answers BitmapCapture.capture (a note's screenshot) with a picture of the player's page. */
    private final BroadcastReceiver captureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OCSPlayerView view = playerView();
            if (view != null) {
                view.attachCallback(new ScreenshotCallback() {
                    @Override
                    public void onCaptured(Bitmap bitmap) {
                        if (bitmap != null) {
                            BitmapCapture.save(bitmap);
                        }
                    }
                });
            }
        }
    };
    private boolean captureRegistered;

    private OCSPlayerView playerView() {
        return (OCSPlayerView) findViewById(R.id.ocsplayer_view);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's views exist after onStart; with no current item the activity is closing.
        OCSPlayerView view = playerView();
        if (view == null) {
            return;
        }
        curOCSItemEntity = PlayerManager.getInstance().getCurrentItem();
        mPlayerControlPane = ((OCSPlayerControlView) view.getControlView()).getControlPanel();
        OCSPlayerCallback host = (OCSPlayerCallback) getIntent().getSerializableExtra(PlayerConstants.EXTRA_PLAYER_CALLBACK);
        view.setPlayerCallback(new PreparedCallback(host != null ? host : new OCSPlayerCallback() {
        }));
        registerReceiver(captureReceiver, new IntentFilter(BitmapCapture.ACTION_CAPTURE));
        captureRegistered = true;
        setupExtendViews();
        view.play(curOCSItemEntity);
    }

    @Override
    protected void onDestroy() {
        if (captureRegistered) {
            unregisterReceiver(captureReceiver);
        }
        super.onDestroy();
    }

    /** A subclass's own views, set up before the lesson starts; nothing by default. */
    protected void setupExtendViews() {
    }

    /** Puts the view at the right of the control pane's top bar. */
    protected void setupExtendTopBar(View view, LinearLayout.LayoutParams params) {
        ((ViewGroup) findViewById(R.id.top_right_layout)).addView(view, params);
    }

    /** Seeks the lesson to the time in milliseconds and plays on. */
    public void setSeekTime(int msec) {
        OCSPlayerView view = playerView();
        if (view != null) {
            view.seekTo(msec, true);
        }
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

    /** The play time in whole seconds. */
    public int getCurrentTime() {
        OCSPlayerView view = playerView();
        return view == null ? 0 : (int) (view.getCurrentPosition() / 1000);
    }

    /** Once the audio is prepared, the page and control bar are given its position and length. */
    public void initUIAfterMediaPlayerPrepare() {
        isPlayerPrepared = true;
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

    /** Hands every event on to the host's callback and notes when the lesson is prepared. */
    private class PreparedCallback extends OCSPlayerCallback {
        private final OCSPlayerCallback host;

        PreparedCallback(OCSPlayerCallback host) {
            this.host = host;
        }

        @Override
        public void onInitialized(OCSItemEntity item) {
            curOCSItemEntity = item;
            isPlayerPrepared = true;
            host.onInitialized(item);
        }

        @Override
        public void onConnecting(OCSItemEntity item) {
            host.onConnecting(item);
        }

        @Override
        public void onOpen(OCSItemEntity item) {
            host.onOpen(item);
        }

        @Override
        public void onPlay(OCSItemEntity item, int playPosition) {
            host.onPlay(item, playPosition);
        }

        @Override
        public void onPause(OCSItemEntity item, int playPosition, int duration) {
            host.onPause(item, playPosition, duration);
        }

        @Override
        public void onSeek(OCSItemEntity item, int fromPosition, int toPosition, int duration) {
            host.onSeek(item, fromPosition, toPosition, duration);
        }

        @Override
        public void onBufferingUpdate(OCSItemEntity item, int percent) {
            host.onBufferingUpdate(item, percent);
        }

        @Override
        public void onProgressChanged(OCSItemEntity item, int progress, int secondaryProgress) {
            host.onProgressChanged(item, progress, secondaryProgress);
        }

        @Override
        public void onComplete(OCSItemEntity item, int playPosition) {
            host.onComplete(item, playPosition);
        }

        @Override
        public void onCompleteLearning(OCSItemEntity item) {
            host.onCompleteLearning(item);
        }

        @Override
        public void onClose(OCSItemEntity item, int duration, int playPosition, int studyTime, int pageIndex) {
            host.onClose(item, duration, playPosition, studyTime, pageIndex);
        }

        @Override
        public void onReset(OCSItemEntity item, int duration, int playPosition, int studyTime, int pageIndex) {
            host.onReset(item, duration, playPosition, studyTime, pageIndex);
        }

        @Override
        public void onError(OCSItemEntity item, int errorCode, String msg) {
            host.onError(item, errorCode, msg);
        }

        @Override
        public void onError(OCSItemEntity item, OCSPlayerErrors error) {
            host.onError(item, error);
        }

        @Override
        public void onEnterSummaryPage() {
            host.onEnterSummaryPage();
        }

        @Override
        public void onShowSummaryElement(OCSItemEntity item) {
            host.onShowSummaryElement(item);
        }

        @Override
        public void onSubmitSummaryPage(OCSItemEntity item, int satisfactionValue, int mostFeedbackFlag, int leastFeedbackFlag) {
            host.onSubmitSummaryPage(item, satisfactionValue, mostFeedbackFlag, leastFeedbackFlag);
        }

        @Override
        public void onRestudyBI(OCSItemEntity item) {
            host.onRestudyBI(item);
        }

        @Override
        public void onNotWifiResume(boolean isResume) {
            host.onNotWifiResume(isResume);
        }

        @Override
        public void onBusinessData(String businessData, RelativeLayout parentView) {
            host.onBusinessData(businessData, parentView);
        }

        @Override
        public boolean onOfflineCheck(int errorCode, String msg, RelativeLayout parentView) {
            return host.onOfflineCheck(errorCode, msg, parentView);
        }

        @Override
        public String onRefreshUserSign(OCSItemEntity item) {
            return host.onRefreshUserSign(item);
        }

        @Override
        public void deleteLesson() {
            host.deleteLesson();
        }
    }
}
