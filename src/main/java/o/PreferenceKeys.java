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

    // The class-select centre's module caches, per user.
    /** Whether the class-select centre's tag guide is still to be shown to this user. */
    public static String tagGuideShownKey(String userId) {
        return "class_select_center_tag_guide_" + userId;
    }

    public static String teacherLiveCacheKey(String userId) {
        return "class_select_center_teacher_live_" + userId;
    }

    public static String dspInfosCacheKey(String userId) {
        return "class_select_center_dsp_infos_" + userId;
    }

    public static String topMarketingCacheKey(String userId) {
        return "class_select_center_top_marketing_" + userId;
    }

    public static String guessWhatYouLikeCacheKey(String userId) {
        return "class_select_center_guess_like_" + userId;
    }

    public static String exploreGoodClassCacheKey(String userId) {
        return "class_select_center_explore_good_class_" + userId;
    }

    public static String heartChooseClassCacheKey(String userId) {
        return "class_select_center_heart_choose_class_" + userId;
    }

    public static String bannerCacheKey(String userId) {
        return "class_select_center_banner_" + userId;
    }

    public static String tenIconsCacheKey(String userId) {
        return "class_select_center_ten_icons_" + userId;
    }

    public static String dspBannerCacheKey(String userId) {
        return "class_select_center_dsp_banner_" + userId;
    }

    /** A per-user key of the review lessons' play-online prompt. */
    public static String buildKey(String userId) {
        return "play_online_prompt_" + userId;
    }

    /** Whether this user still has a study-home card waiting (LessonCard). */
    public static String getUserCardKey(String userId) {
        return "user_pending_card_" + userId;
    }

    /** The push settings of the interest this user chose in the new-user guide (JSON). */
    public static String interestPushKey(String userId) {
        return "interest_push_" + userId;
    }

    /** When this user saved the chosen interest. */
    public static String interestSaveTimeKey(String userId) {
        return "interest_save_time_" + userId;
    }

    /** Whether the user chose the standard list (true) over the intelligent one in the v4 lesson list, per class. */
    public static String getClassKey(String userId, String classId) {
        return "lesson_list_standard_" + userId + "_" + classId;
    }

    /** When the class's lesson list was last cached for the user. */
    public static String getLessonCacheKey(AccountManager2 account, String classId) {
        return "lesson_list_cache_time_" + AccountManager2.getUserId() + "_" + classId;
    }

    /** Whether the kids home's points tip was closed, per class and user. */
    public static String tipsKey(String classId, String userId) {
        return "kids_tips_" + classId + "_" + userId;
    }

    /** Whether the kids home's study-rule dialog was shown, per user and class. */
    public static String ruleDialogKey(String userId, String classId) {
        return "kids_rule_dialog_" + userId + "_" + classId;
    }

    /** Whether the user has opened the kids home's delay guide. */
    public static String delayGuideKey(String userId) {
        return "kids_delay_guide_" + userId;
    }

    /** The reservation page's last chosen tab (by date, by teacher), per user. */
    public static String tabSelectionKey(String userId) {
        return "kids_reserve_tab_" + userId;
    }

    /** Whether the forum reply's "best" mark is still new to this user (its red dot shows). */
    public static String userKey(String userId) {
        return "forum_first_set_best_" + userId;
    }

    /** Whether the kids home's bulletin red dot still shows for this user. */
    public static String getBulletinRedDotKey(String userId) {
        return "kids_bulletin_red_dot_" + userId;
    }

    /** Whether the class task home's bulletin red dot still shows for this user. */
    public static String getRedDotKey(String userId) {
        return "task_module_bulletin_red_dot_" + userId;
    }

    /** Set while the class's task list has sections left, so that finishing them reveals the submit button with an animation. */
    public static String getTaskTipShownKey(String classId) {
        return "task_tip_shown_" + classId;
    }

    /** Whether the day list has shown this user its confirm-before-submit dialog (it asks once). */
    public static String getCommitDialogKey(String userId) {
        return "task_module_commit_dialog_" + userId;
    }

    /** Whether the user has opened a spoken class's study rule (per user name and class). */
    public static String viewRuleKey(String userName, String classId) {
        return "spoken_view_rule_" + userName + "_" + classId;
    }

    /** Whether the spoken class home's reserve guide may still show (per user). */
    public static String guideKey(String userId) {
        return "spoken_reserve_guide_" + userId;
    }

    /** Whether the spoken task submit confirmation has been shown (per user). */
    public static String confirmKey(String userId) {
        return "spoken_submit_confirm_" + userId;
    }

    /** The old study tab's article task of a user: "date,state" (state 0 not done). */
    public static String articleTaskKey(String userId) {
        return "article_task_" + userId;
    }

    /** When the smart-class home last fetched a class's tasks from the server (per user and class). */
    public static String lastTaskRequestTimeKey(String userId, String classId) {
        return "last_task_request_time_" + userId + "_" + classId;
    }
}
