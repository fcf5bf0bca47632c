package o;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.hjclass.MainApplication;

/**
 * Media settings of the live classroom: the media user is the signed-in account; a custom engine mode
 * is kept in the preferences "media_config" (key "custom_mode") and counts only when one is stored.
 */
public final class MediaConfigManager {
    private static final MediaConfigManager INSTANCE = new MediaConfigManager();
    private static final String KEY_CUSTOM_MODE = "custom_mode";

    public static MediaConfigManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MainApplication.getContext().getSharedPreferences("media_config", Context.MODE_PRIVATE);
    }

    public int getUserId() {
        return AccountConfig.getInstance().getUserId();
    }

    public boolean isCustomConfig() {
        return prefs().contains(KEY_CUSTOM_MODE);
    }

    public int getCustomMode() {
        return prefs().getInt(KEY_CUSTOM_MODE, 0);
    }
}
