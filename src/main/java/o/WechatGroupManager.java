package o;

import android.content.Context;

/** Which challenge WeChat groups the user has joined (kept in AppPreferences). */
public final class WechatGroupManager {

    private static final WechatGroupManager INSTANCE = new WechatGroupManager();

    private WechatGroupManager() {
    }

    public static WechatGroupManager getInstance() {
        return INSTANCE;
    }

    private static String key(String groupId) {
        return "wechat_group_joined_" + AccountManager2.getUserId() + "_" + groupId;
    }

    /** The WeChat group entry over the player shows until it is hidden once. */
    public boolean shouldShowEntry() {
        return !AppPreferences.getInstance(AppContextProvider.getContext()).getBoolean("wechat_group_entry_hidden_" + AccountManager2.getUserId(), false);
    }

    public void hideEntry() {
        AppPreferences.getInstance(AppContextProvider.getContext()).putBoolean("wechat_group_entry_hidden_" + AccountManager2.getUserId(), true);
    }

    public boolean isJoined(String groupId) {
        Context context = AppContextProvider.getContext();
        return AppPreferences.getInstance(context).getBoolean(key(groupId), false);
    }

    /** Keeps the class-center categories (as JSON) for the next start. */
    public void saveCategories(java.util.ArrayList<com.quavivik.hjclass.model.ClassCategoryModel> categories) {
        Context context = AppContextProvider.getContext();
        AppPreferences.getInstance(context).putString("class_center_categories", JsonUtils.toJson(categories));
    }

    /** The kept class-center categories; null when none were kept. */
    public java.util.ArrayList<com.quavivik.hjclass.model.ClassCategoryModel> loadCategories() {
        Context context = AppContextProvider.getContext();
        String json = AppPreferences.getInstance(context).getString("class_center_categories", null);
        if (json == null) {
            return null;
        }
        return new com.google.gson.Gson().fromJson(json,
                new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.quavivik.hjclass.model.ClassCategoryModel>>() {
                }.getType());
    }

    /** The class home's WeChat group dot, shown until the user opens the group once. */
    public boolean isDotDismissed() {
        return AppPreferences.getInstance(AppContextProvider.getContext()).getBoolean("wechat_group_dot_read_" + AccountManager2.getUserId(), false);
    }

    public void markDotRead() {
        AppPreferences.getInstance(AppContextProvider.getContext()).putBoolean("wechat_group_dot_read_" + AccountManager2.getUserId(), true);
    }
}
