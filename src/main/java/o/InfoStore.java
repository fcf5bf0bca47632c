package o;

/** Small per-item infos kept on the device as JSON (AppPreferences), by a key from InfoKeyBuilder. */
public final class InfoStore {

    private InfoStore() {
    }

    public static void save(String key, Object info) {
        AppPreferences.getInstance(AppContextProvider.getContext()).putString(key, JsonUtils.toJson(info));
    }

    public static <T> T get(String key, Class<T> type) {
        return JsonUtils.fromJson(AppPreferences.getInstance(AppContextProvider.getContext()).getString(key, null), type);
    }
}
