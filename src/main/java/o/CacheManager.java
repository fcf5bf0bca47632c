package o;

import com.quavivik.hjclass.MainApplication;

import common.PreferenceUtils;

/** The app's small kept flags (SharedPreferences of the application). */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** Whether the class intro's consult guide was shown once already. */
    public boolean isConsultGuideShown() {
        return PreferenceUtils.getBoolean(MainApplication.getContext(), "consult_guide_shown", false);
    }

    public void setConsultGuideShown(boolean shown) {
        PreferenceUtils.putBoolean(MainApplication.getContext(), "consult_guide_shown", shown);
    }

    /** A kept text by key ("" when none). */
    public String getString(String key) {
        return AppPreferences.getInstance(MainApplication.getContext()).getString(key, "");
    }

    public void putString(String key, String value) {
        AppPreferences.getInstance(MainApplication.getContext()).putString(key, value);
    }

    /** The phone number last given for an order. */
    public String getTelNumber() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext())
                .getString("order_tel_number", "");
    }

    public void setTelNumber(String number) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext()).edit()
                .putString("order_tel_number", number).apply();
    }

    /**
     * Keeps a searched key word at the front of the search history named by key (the default
     * history when key is null), without repeats, at most 10 words.
     */
    public void saveHistory(String keyword, String key, android.content.Context context) {
        String name = key == null ? "search_history" : "search_history_" + key;
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        java.util.List<String> words = new java.util.ArrayList<String>();
        words.add(keyword);
        for (String word : prefs.getString(name, "").split("\n")) {
            if (word.length() > 0 && !word.equals(keyword) && words.size() < 10) {
                words.add(word);
            }
        }
        prefs.edit().putString(name, android.text.TextUtils.join("\n", words)).apply();
    }

    /** The class home's top picture, and the one a shake turns it to (pictures on the API host). */
    public String getBgUrlFirst() {
        return common.ApiUrls.host() + "/images/class_index_bg_1.jpg";
    }

    public String getBgUrlSecond() {
        return common.ApiUrls.host() + "/images/class_index_bg_2.jpg";
    }

    /** The my-class header's background picture (on the API host). */
    public String getBackgroundUrl() {
        return common.ApiUrls.host() + "/images/myclass_header_bg.jpg";
    }
    /** Keeps a text for the given number of seconds. */
    public void put(String key, String value, int seconds) {
        AppPreferences prefs = AppPreferences.getInstance(MainApplication.getContext());
        prefs.putString(key, value);
        prefs.putLong(key + "_expires", System.currentTimeMillis() + seconds * 1000L);
    }

    /** A text kept by put, null when there is none or its time is over. */
    public String get(String key) {
        AppPreferences prefs = AppPreferences.getInstance(MainApplication.getContext());
        if (prefs.getLong(key + "_expires") < System.currentTimeMillis()) {
            return null;
        }
        return prefs.getString(key, null);
    }

}
