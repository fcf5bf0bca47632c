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

    private static AppPreferences prefs() {
        return AppPreferences.getInstance(AppContextProvider.getContext());
    }

    /** The user has joined the head teacher's group from a class home; its dot is read with it. */
    public void markJoined() {
        prefs().putBoolean(key("class_home"), true);
        markDotRead();
    }

    /** The class homepage's tool tab was opened; its title guide is not shown again. */
    public void markToolTabViewed() {
        prefs().putBoolean("home_tool_tab_viewed_" + AccountManager2.getUserId(), true);
    }

    public boolean hasShownTitleGuide() {
        return prefs().getBoolean("home_tool_tab_viewed_" + AccountManager2.getUserId(), false);
    }

    /** Whether the "new" badge of a tool (the live lessons' when live) was dismissed. */
    public boolean isGuideDismissed(boolean live) {
        return prefs().getBoolean((live ? "live_" : "") + "tool_guide_dismissed_" + AccountManager2.getUserId(), false);
    }

    /** Dismisses the live lessons' badge (true), or shows it again (false). */
    public void setGuideDismissed(boolean dismissed) {
        prefs().putBoolean("live_tool_guide_dismissed_" + AccountManager2.getUserId(), dismissed);
    }

    /** The "add head teacher" tool keeps its badge until it is tapped once. */
    public boolean isAddTeacherGuideDismissed() {
        return prefs().getBoolean("add_teacher_guide_dismissed_" + AccountManager2.getUserId(), false);
    }

    public void onAddTeacherClicked() {
        prefs().putBoolean("add_teacher_guide_dismissed_" + AccountManager2.getUserId(), true);
    }
}
