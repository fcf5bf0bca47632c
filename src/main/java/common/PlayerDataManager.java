package common;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import shared.OCSRuntime;

/** The player data that overlays read: the lesson playing and the player's config. */
public final class PlayerDataManager {
    private static final PlayerDataManager INSTANCE = new PlayerDataManager();

    private PlayerDataManager() {
    }

    public static PlayerDataManager getInstance() {
        return INSTANCE;
    }

    public OCSItemEntity getCurrentItem() {
        return OCSManager.getInstance().getCurrentItem();
    }

    public OCSPlayerConfig getPlayerConfig() {
        return OCSRuntime.getInstance().getPlayerConfig();
    }
}
