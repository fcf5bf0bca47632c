package shared;

import android.app.ActivityThread;
import android.app.Application;

import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

/** Process-wide settings of the courseware player: its config and where user signs come from. */
public class OCSRuntime {

    /** Gives a user sign for a user, tenant and lesson (or barrage business) id. */
    public interface UserSignProvider {
        String getUserSign(String userId, String tenantId, int id);
    }

    private static OCSRuntime instance;

    public UserSignProvider userSignProvider;
    private OCSPlayerConfig playerConfig = new OCSPlayerConfig();

    public static synchronized OCSRuntime getInstance() {
        if (instance == null) {
            instance = new OCSRuntime();
        }
        return instance;
    }

    public Application getApplication() {
        return ActivityThread.currentApplication();
    }

    public OCSPlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public void setPlayerConfig(OCSPlayerConfig config) {
        playerConfig = config == null ? new OCSPlayerConfig() : config;
    }
}
