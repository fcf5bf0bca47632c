package common;

/** Extras of the courseware player's activity and arguments of its fragment. */
public final class PlayerConstants {
    public static final String EXTRA_PLAYER_CALLBACK = "ocs_player_callback";
    public static final String EXTRA_UI_CONFIG = "ocs_ui_config";
    public static final String EXTRA_PLAYER_CONFIG = "ocs_player_config";
    public static final String EXTRA_PLAYING_BACKGROUND_ENABLED = "ocs_playing_background_enabled";

    private PlayerConstants() {
    }
}
