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

    /**
     * A setting by name, on the API host: the H5 courseware player's address (ppt_player_host),
     * the web pages' base (ct_web_browser_url_v6, ct_web_url_v6, ending in /) and the class
     * evaluation page (school_evaluation_submit_url); others are empty.
     */
    public String getString(String key) {
        if ("ppt_player_host".equals(key)) {
            return common.ApiUrls.host() + "/ppt/player/index.html";
        }
        if ("ct_web_browser_url_v6".equals(key) || "ct_web_url_v6".equals(key)) {
            return common.ApiUrls.host() + "/";
        }
        if ("school_evaluation_submit_url".equals(key)) {
            return common.ApiUrls.host() + "/school/evaluation/submit";
        }
        return "";
    }

    /** The same as getString. */
    public String getValue(String key) {
        return getString(key);
    }

    /** The small icon of the app's notifications: the app's own icon. */
    public int getSmallIconRes() {
        int icon = MainApplication.getContext().getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.stat_notify_sync;
    }
}
