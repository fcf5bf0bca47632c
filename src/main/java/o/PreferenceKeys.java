package o;

/** Preference keys kept per account. */
public final class PreferenceKeys {

    private PreferenceKeys() {
    }

    /** Whether this account has chosen its interest tags. */
    public static String getStudyTagKey(AccountManager2 account) {
        return "study_tag_selected_" + AccountManager2.getUserId();
    }

    /** The date on which the new-user gift dialog was last shown to this account. */
    public static String getGiftPackageKey(AccountManager2 account) {
        return "gift_package_date_" + AccountManager2.getUserId();
    }

    /** Whether the user has finished choosing interest labels. */
    public static String getUserLabelFillFinishKey(String userId) {
        return "user_label_fill_finish_" + userId;
    }

    /** Whether the user has submitted sub-labels. */
    public static String getUserLabelKey(String userId) {
        return "user_label_" + userId;
    }

    /** A per-user key of the review lessons' play-online prompt. */
    public static String buildKey(String userId) {
        return "play_online_prompt_" + userId;
    }
}
