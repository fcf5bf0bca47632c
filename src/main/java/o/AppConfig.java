package o;

import com.quavivik.hjclass.MainApplication;

/** App-wide settings of the live module. */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    /** The pass-guarantee agreement page of a class (format: the class id). */
    public static final String AGREEMENT_DETAIL_URL = common.ApiUrls.host() + "/agreement/detail?classId=%s";

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** A setting by name: the H5 courseware player's address (ppt_player_host) is on the API host; others are empty. */
    public String getString(String key) {
        return "ppt_player_host".equals(key) ? common.ApiUrls.host() + "/ppt/player/index.html" : "";
    }

    /** The small icon of the app's notifications: the app's own icon. */
    public int getSmallIconRes() {
        int icon = MainApplication.getContext().getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.stat_notify_sync;
    }
}
