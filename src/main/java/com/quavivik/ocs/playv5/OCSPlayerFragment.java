/*
 * Owns an OCSPlayerView and configures it from its arguments bundle, which OCSPlayerActivity fills
 * from its intent extras. onCreateView inflates the layout, and setupViews applies whichever of
 * the UI config, callback and player config are non-null and sends control-view events to the
 * player. Pause and resume bookkeeping happens only when background playback is disabled;
 * otherwise the player keeps running while the fragment is paused. onDestroy releases the player.
 */
package com.quavivik.ocs.playv5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.base.BaseFragment;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

import common.ControlViewListener;
import common.PlayerConstants;
import common.PlayerManager;

public class OCSPlayerFragment extends BaseFragment {

    /**
     * Holds the inflated view and is visible to subclasses.
     */
    protected View root = null;

    private OCSPlayerView mOCSPlayerView;
    private boolean mIsPlayingBeforeBackground;
    private boolean mPlayingBackgroundEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = setupContentView(inflater);

        setupViews(root);

        return root;
    }

    /**
     * Inflated with no parent, so subclass layouts must still contain R.id.ocsplayer_view, which
     * setupViews looks up.
     */
    protected View setupContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ocs_player_fragment, null);
    }

    private void setupViews(View view) {
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle, as OCSPlayerActivity does.
        OCSPlayerCallback callback = (OCSPlayerCallback) getArguments().getSerializable(PlayerConstants.EXTRA_PLAYER_CALLBACK);
        OCSPlayerUIConfig uiConfig = (OCSPlayerUIConfig) getArguments().getSerializable(PlayerConstants.EXTRA_UI_CONFIG);
        OCSPlayerConfig config = (OCSPlayerConfig) getArguments().getSerializable(PlayerConstants.EXTRA_PLAYER_CONFIG);
        // A missing key reads as false, so background playback is off unless it was asked for.
        mPlayingBackgroundEnabled = getArguments().getBoolean(PlayerConstants.EXTRA_PLAYING_BACKGROUND_ENABLED);
        mOCSPlayerView = (OCSPlayerView) view.findViewById(R.id.ocsplayer_view);
        OCSPlayerControlView controlView = (OCSPlayerControlView) mOCSPlayerView.getControlView();
        // Null values are skipped, so the view keeps its own defaults for anything not supplied.
        if (uiConfig != null) {
            controlView.setUIConfig(uiConfig);
        }
        if (callback != null) {
            mOCSPlayerView.setPlayerCallback(callback);
        }
        if (config != null) {
            mOCSPlayerView.setPlayerConfig(config);
        }
        controlView.setControlViewListener(new ControlViewListener() {
            @Override
            public void onNextPage() {
                mOCSPlayerView.goToNextPage();
            }

            @Override
            public void onBackClick() {
                // Back always closes the host activity; there is no landscape case here, unlike
                // the demo activity.
                getActivity().finish();
            }

            @Override
            public void onPlaybackEnd() {
                mOCSPlayerView.handlePlaybackEnd();
            }

            @Override
            public void onFullScreenChanged(boolean fullScreen) {
                mOCSPlayerView.enableSensorRotation(fullScreen);
            }
        });
        // The starting rotation state is taken from the PlayerManager singleton rather than from
        // the arguments.
        mOCSPlayerView.enableSensorRotation(PlayerManager.getInstance().isSensorRotationEnabled());

    }

    @Override
    public void onResume() {
        super.onResume();
        // With background playback enabled, the flag is never set in onPause and stays false, so
        // this branch only runs when that option is off.
        if (!mPlayingBackgroundEnabled && mIsPlayingBeforeBackground) {
            mOCSPlayerView.resumePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When background playback is enabled, the player is not paused and keeps playing while
        // the fragment is paused.
        if (!mPlayingBackgroundEnabled) {
            mIsPlayingBeforeBackground = mOCSPlayerView.isPlaying();
            if (mIsPlayingBeforeBackground) {
                mOCSPlayerView.pauseIfPlaying();
            }
        }
        // Cleared on every pause, whatever the background setting.
        mOCSPlayerView.clearPageModel();
        mOCSPlayerView.clearRecordView();
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where the fragment is destroyed before onCreateView has
        // run.
        if (mOCSPlayerView != null) {
            mOCSPlayerView.release2();
        }
        super.onDestroy();
    }
}
