/*
 * Hosts the player fragment in a full-screen, landscape activity. It reads the callback, UI
 * config, player config and background-playback flag from the launching Intent, applies the window
 * settings, sets the layout, then passes the same values to a new OCSPlayerFragment as its
 * arguments. The content to play comes from the PlayerManager singleton, and the activity closes
 * at once when that has no current item. When the activity is recreated from saved state, the
 * fragment it already holds is kept.
 */
package com.quavivik.ocs.playv5;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import common.PlayerConstants;
import common.PlayerManager;

public class OCSPlayerActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any extra may be absent, which gives null or false here; nulls are passed on unchanged,
        // and the fragment skips them.
        OCSPlayerCallback callback = (OCSPlayerCallback) getIntent().getSerializableExtra(PlayerConstants.EXTRA_PLAYER_CALLBACK);
        OCSPlayerUIConfig uiConfig = (OCSPlayerUIConfig) getIntent().getSerializableExtra(PlayerConstants.EXTRA_UI_CONFIG);
        OCSPlayerConfig config = (OCSPlayerConfig) getIntent().getSerializableExtra(PlayerConstants.EXTRA_PLAYER_CONFIG);
        boolean isPlayingBackgroundEnabled = getIntent().getBooleanExtra(PlayerConstants.EXTRA_PLAYING_BACKGROUND_ENABLED, false);
        setScreenConfig(config);

        setupContentView();

        // The layout is already set at this point, but with no current item there is nothing to
        // play, so the activity finishes before any fragment is created.
        if (PlayerManager.getInstance().getCurrentItem() == null) {
            finish();
            return;
        }

        // A fragment restored from saved state is kept as it is.
        if (getSupportFragmentManager().findFragmentById(R.id.player_root) != null) {
            return;
        }

        OCSPlayerFragment fragment = new OCSPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PlayerConstants.EXTRA_PLAYER_CALLBACK, callback);
        bundle.putSerializable(PlayerConstants.EXTRA_UI_CONFIG, uiConfig);
        bundle.putSerializable(PlayerConstants.EXTRA_PLAYER_CONFIG, config);
        bundle.putBoolean(PlayerConstants.EXTRA_PLAYING_BACKGROUND_ENABLED, isPlayingBackgroundEnabled);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the add go ahead even after state has been saved, at the
        // price of the transaction being lost if the activity is later restored from that state.
        getSupportFragmentManager().beginTransaction().add(R.id.player_root, fragment).commitAllowingStateLoss();
    }

    /**
     * Subclasses may override this to use another layout, but the fragment is added into
     * R.id.player_root, so that id must exist in it.
     */
    protected void setupContentView() {
        setContentView(R.layout.ocs_player_activity);
    }

    /**
     * A null config falls back to a default OCSPlayerConfig, which then decides keep-screen-on
     * alone; full screen and landscape are applied whatever the config says.
     */
    private void setScreenConfig(OCSPlayerConfig config) {
        if (config == null) {
            config = new OCSPlayerConfig();
        }
        if (config.isScreenAlwaysOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
