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

    public boolean isJoined(String groupId) {
        Context context = AppContextProvider.getContext();
        return AppPreferences.getInstance(context).getBoolean(key(groupId), false);
    }
}
