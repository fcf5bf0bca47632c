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

    /** Called with an object kept by put(key, object), on the main thread; null when none is kept. */
    public interface Callback<T> {
        void onLoaded(T cache);
    }

    private java.io.File objectDir;

    /** Sets the folder of the kept objects (one file each in the app's cache folder). */
    public void init(android.content.Context context) {
        objectDir = new java.io.File(context.getCacheDir(), "object_cache");
        objectDir.mkdirs();
    }

    /** Reads the object kept under key off the main thread and hands it to the callback on the main thread. */
    public <T> void getAsync(final String key, final Callback<T> callback) {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T value = readObject(key);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(value);
                    }
                });
            }
        }).start();
    }

    /** Keeps a serializable object under key. */
    public void put(String key, Object value) {
        try (java.io.FileOutputStream file = new java.io.FileOutputStream(new java.io.File(objectDir, key));
             java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(file)) {
            out.writeObject(value);
        } catch (java.io.IOException e) {
            android.util.Log.e("CacheManager", "put " + key + ": " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T readObject(String key) {
        java.io.File file = new java.io.File(objectDir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(file));
            try {
                return (T) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
