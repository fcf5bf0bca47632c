package o;

/** Whether the live-lesson calendar shows its "ten-minute break" tip (a switch the app keeps in AppPreferences). */
public final class TipsConfig {

    private TipsConfig() {
    }

    public static boolean isShowTips() {
        return AppPreferences.getInstance(AppContextProvider.getContext()).getBoolean("live_rest_tips_shown", false);
    }
}
