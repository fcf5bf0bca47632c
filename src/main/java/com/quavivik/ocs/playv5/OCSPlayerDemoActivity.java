/*
 * Drives an OCSPlayerView directly, without the fragment. onCreate reads the intent extras, uses a
 * logging callback when none is supplied, sends control-view events to player actions, and then
 * plays the current item from PlayerManager. onPause records whether playback was running and
 * pauses it, onResume resumes only in that case, and onDestroy releases the player. The window's
 * full-screen flags follow the current orientation and are worked out again on each configuration
 * change.
 */
package com.quavivik.ocs.playv5;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

import common.ControlViewListener;
import common.DebugLog;
import common.PlayerConstants;
import common.PlayerManager;
import common.ScreenUtils;

public class OCSPlayerDemoActivity extends FragmentActivity {
    /**
     * Package-private, and read by the anonymous control listener created in onCreate.
     */
    OCSPlayerView mOCSPlayerView;

    /**
     * Written in onPause and read in onResume; it stays false until the first pause, so the first
     * onResume never resumes.
     */
    private boolean mIsPlayingBeforeBackground;

    /**
     * Fallback used only when the intent carries no callback; every event is only logged, and
     * buffering updates are ignored.
     */
    private OCSPlayerCallback mPlayerCallback = new OCSPlayerCallback() {
        @Override
        public void onConnecting(OCSItemEntity entity) {
            DebugLog.log("onConnecting");
        }

        @Override
        public void onError(OCSItemEntity ent, OCSPlayerErrors error) {
            DebugLog.log("onError:" + error.name());
        }

        @Override
        public void onPause(OCSItemEntity ent, int currentPage, int currentStep) {
            DebugLog.log("onPause");
        }

        @Override
        public void onBufferingUpdate(OCSItemEntity itemEntity, int percent) {
        }

        @Override
        public void onSeek(OCSItemEntity entity, int currentPage, int position, int duration) {
            DebugLog.log("onSeekComplete");
        }

        @Override
        public void onComplete(OCSItemEntity ent, int currentPage) {
            DebugLog.log("onCompletion");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OCSPlayerCallback callback = (OCSPlayerCallback) getIntent().getSerializableExtra(PlayerConstants.EXTRA_PLAYER_CALLBACK);
        OCSPlayerUIConfig uiConfig = (OCSPlayerUIConfig) getIntent().getSerializableExtra(PlayerConstants.EXTRA_UI_CONFIG);
        OCSPlayerConfig config = (OCSPlayerConfig) getIntent().getSerializableExtra(PlayerConstants.EXTRA_PLAYER_CONFIG);

        setScreenConfig(config);

        setContentView(R.layout.ocs_player_demo_activity);

        mOCSPlayerView = (OCSPlayerView) findViewById(R.id.ocsplayer_view);
        if (callback == null) {
            callback = mPlayerCallback;
        }
        mOCSPlayerView.setPlayerCallback(callback);
        // The config is passed as it is, null included, unlike the fragment, which skips a null
        // config.
        mOCSPlayerView.setPlayerConfig(config);
        OCSPlayerControlView controlView = (OCSPlayerControlView) mOCSPlayerView.getControlView();
        controlView.setUIConfig(uiConfig);
        // Captured so the anonymous listener below can finish this activity.
        final Activity activity = this;
        controlView.setControlViewListener(new ControlViewListener() {
            @Override
            public void onNextPage() {
                mOCSPlayerView.goToNextPage();
            }

            @Override
            public void onBackClick() {
                // in landscape, back only leaves full screen
                if (ScreenUtils.isLandscape()) {
                    mOCSPlayerView.enableSensorRotation(false);
                } else {
                    activity.finish();
                }
            }

            @Override
            public void onPlaybackEnd() {
                mOCSPlayerView.handlePlaybackEnd();
            }

            @Override
            public void onFullScreenChanged(boolean fullScreen) {
                // The full-screen state turns sensor rotation on or off with the same boolean.
                mOCSPlayerView.enableSensorRotation(fullScreen);
            }
        });

        // Plays whatever the PlayerManager singleton holds; unlike OCSPlayerActivity, there is no
        // check for a null item first.
        mOCSPlayerView.play(PlayerManager.getInstance().getCurrentItem());
        // Applies the orientation flags again once the layout and player are set up;
        // setScreenConfig has already applied them once.
        setOrientation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsPlayingBeforeBackground) {
            mOCSPlayerView.resumePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Taken before pausing, so a player the user had paused stays paused on return.
        mIsPlayingBeforeBackground = mOCSPlayerView.isPlaying();
        if (mIsPlayingBeforeBackground) {
            mOCSPlayerView.pauseIfPlaying();
        }
        // The page model and record view are cleared on every pause, whether or not playback was
        // running.
        mOCSPlayerView.clearPageModel();
        mOCSPlayerView.clearRecordView();
    }

    @Override
    public void onDestroy() {
        mOCSPlayerView.release2();
        super.onDestroy();
    }

    /**
     * Unlike OCSPlayerActivity, this forces neither landscape nor full screen; it applies
     * keep-screen-on from the config, or from a default config when null, plus the flags for the
     * current orientation.
     */
    private void setScreenConfig(OCSPlayerConfig config) {
        if (config == null) {
            config = new OCSPlayerConfig();
        }
        if (config.isScreenAlwaysOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setOrientation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for changes the activity declares it handles itself; in those
        // cases the flags are refreshed here instead of the activity being recreated.
        setOrientation();
    }

    /**
     * Each branch clears the opposite flag, so the two flags are never left set together; for
     * example, turning from portrait to landscape adds FLAG_FULLSCREEN and removes
     * FLAG_FORCE_NOT_FULLSCREEN.
     */
    private void setOrientation() {
        if (ScreenUtils.isLandscape()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
