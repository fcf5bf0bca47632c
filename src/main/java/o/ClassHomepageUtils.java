package o;

import android.content.Context;

import java.util.List;

/** Helpers of the study home: download progress and the DSP ad slots it shows. */
public final class ClassHomepageUtils {

    private ClassHomepageUtils() {
    }

    /** Percent done, 0 when the total is unknown. */
    /** "downloaded/total" in megabytes, e.g. "1.2M/5.0M". */
    public static String formatProgress(long downloaded, long total) {
        return String.format(java.util.Locale.US, "%.1fM/%.1fM", downloaded / 1048576f, total / 1048576f);
    }

    public static int calcProgress(long downloaded, long total) {
        if (total <= 0) {
            return 0;
        }
        return (int) (downloaded * 100 / total);
    }

    /** Asks the DSP ad stand-in to preload these ad ids; it has nothing to fetch. */
    public static void preloadDsp(List<String> dspIds) {
        AppLogger.i("ClassHomepageUtils", "preload dsp " + dspIds);
    }

    /** Readies the small "bulb" ad; the DSP stand-in needs nothing. */
    public static void prepareBulb(Context context) {
    }

    /** The class-select centre is the page that follows the interest labels (it is in this build). */
    public static boolean isClassCenterEnabled() {
        return true;
    }

    /** The same switch, under the name the sub-label page reads. */
    public static boolean isClassHomepageEnabled() {
        return isClassCenterEnabled();
    }

    /** Percent done, 0 when the total is unknown; same as calcProgress. */
    public static int calculateProgress(long downloaded, long total) {
        return calcProgress(downloaded, total);
    }

    /** Whether the first-study share of this class was shown already (kept per class). */
    public static boolean isClassShown(String classId) {
        return AppPreferences.getInstance(com.quavivik.hjclass.MainApplication.getContext())
                .getBoolean("first_study_shown_" + classId, false);
    }

    public static void markClassShown(String classId) {
        AppPreferences.getInstance(com.quavivik.hjclass.MainApplication.getContext())
                .putBoolean("first_study_shown_" + classId, true);
    }

    /**
     * The exam line of a class: not set, finished, or the days left with the number in the given
     * colour (a colour resource).
     */
    public static android.text.SpannableString buildExamInfoText(boolean hasExamInfo, String date, int daysLeft,
            boolean isExamPassed, boolean isExamFinished, int colorRes, long classEndTime) {
        Context context = com.quavivik.hjclass.MainApplication.getContext();
        if (!hasExamInfo) {
            return new android.text.SpannableString(context.getString(com.quavivik.hjclass.R.string.exam_info_not_set));
        }
        if (isExamFinished) {
            return new android.text.SpannableString(context.getString(com.quavivik.hjclass.R.string.exam_info_finished));
        }
        String days = String.valueOf(daysLeft);
        String text = context.getString(com.quavivik.hjclass.R.string.exam_info_days_left, daysLeft);
        android.text.SpannableString span = new android.text.SpannableString(text);
        int start = text.indexOf(days);
        if (start >= 0) {
            span.setSpan(new android.text.style.ForegroundColorSpan(context.getResources().getColor(colorRes)),
                    start, start + days.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** The class's delay (extension) page, its corner icon and whether it may be extended, as the class index gives them. */
    public static void setDelayUrl(String classId, String url) {
        AppPreferences.getInstance(AppContextProvider.getContext()).putString("class_delay_url_" + classId, url);
    }

    public static void setDelayCornerIcon(String classId, String iconUrl) {
        AppPreferences.getInstance(AppContextProvider.getContext()).putString("class_delay_icon_" + classId, iconUrl);
    }

    public static void setCanDelay(String classId, boolean canDelay) {
        AppPreferences.getInstance(AppContextProvider.getContext()).putBoolean("class_can_delay_" + classId, canDelay);
    }

    /** Progress kept within 0..100. */
    public static double clampProgress(double progress) {
        return Math.max(0, Math.min(100, progress));
    }

    /**
     * The class list rows from the list's static data: the user's classes, then the test lessons
     * (as experience classes, type -1, with their start status).
     */
    public static List<com.quavivik.hjclass.model.ClassInfoModel> convertToClassList(
            com.quavivik.hjclass.network.model.ClassListStaticDataBean data) {
        List<com.quavivik.hjclass.model.ClassInfoModel> list = new java.util.ArrayList<>();
        if (data == null) {
            return list;
        }
        if (data.classList != null) {
            for (com.quavivik.hjclass.network.model.ClassListStaticDataBean.ClassItem item : data.classList) {
                com.quavivik.hjclass.model.ClassInfoModel info = new com.quavivik.hjclass.model.ClassInfoModel();
                info.classId = item.classId;
                info.classType = item.classViewType;
                info.classShortName = item.classShortName;
                info.classIcon = item.coverUrl;
                info.classBeginTime = item.beginTime;
                info.classEndTime = item.expiredTime;
                info.classValidDate = item.classValidTerm;
                list.add(info);
            }
        }
        if (data.hitalkTestLessonList != null) {
            for (com.quavivik.hjclass.model.HitalkTestLessonModel lesson : data.hitalkTestLessonList) {
                com.quavivik.hjclass.model.ClassInfoModel info = new com.quavivik.hjclass.model.ClassInfoModel();
                info.classId = lesson.lessonId;
                info.classType = -1;
                info.classShortName = lesson.scheduleName;
                info.classIcon = lesson.iconUrl;
                info.classBeginTime = lesson.beginTime;
                info.classEndTime = lesson.endTime;
                info.reserveStatus = lesson.startStatus;
                info.projectId = lesson.projectId;
                info.spokenExperienceClassType = lesson.testScheduleType;
                list.add(info);
            }
        }
        return list;
    }

    /** Opens a card's link (web page or app scheme) in the app. */
    public static void openLink(android.content.Context context, String url) {
        FreeClassLauncher.launch(context, url);
    }

    public static void openUrl(android.content.Context context, String url) {
        FreeClassLauncher.launch(context, url);
    }

    /** Percent downloaded (see calculateProgress). */
    public static int computeProgress(long downloaded, long total) {
        return calculateProgress(downloaded, total);
    }

    /** Whether a network connection is up. */
    public static boolean isNetworkConnected() {
        return NetworkUtils2.isNetworkAvailable(com.quavivik.hjclass.MainApplication.getContext());
    }

    private static String classListKey() {
        return "class_list_static_" + AccountManager2.getUserId();
    }

    /** The user's class list as last loaded, or null. */
    public static com.quavivik.hjclass.network.model.ClassListStaticDataBean getClassListCache() {
        Object cached = CacheStore.getObject(classListKey());
        return cached instanceof com.quavivik.hjclass.network.model.ClassListStaticDataBean
                ? (com.quavivik.hjclass.network.model.ClassListStaticDataBean) cached : null;
    }

    public static void saveClassListCache(com.quavivik.hjclass.network.model.ClassListStaticDataBean bean) {
        CacheStore.putObject(classListKey(), bean);
    }

    /** The user state sent with the study cards' analytics: the user type, "" when unknown. */
    public static String getBiUserState(String userType) {
        return userType == null ? "" : userType;
    }

    /** Whether a network connection is up; when it is not and showTip is set, says so in a toast. */
    public static boolean checkNetwork(boolean showTip) {
        boolean connected = isNetworkConnected();
        if (!connected && showTip) {
            com.quavivik.hjclass.utils.HJToast.show(com.quavivik.hjclass.R.string.prompt_network_disconnect);
        }
        return connected;
    }

    /** Whether a learning-system task plays a lesson: "1" a lesson, "101" a review lesson. */
    /** The status a lesson's download shows: a download stopped on an error shows its error code (a 4xx status), else its status. */
    public static int computeDownloadStatus(int status, int errorCode) {
        return errorCode != 0 ? errorCode : status;
    }

    public static boolean isLessonType(String taskType) {
        return "1".equals(taskType) || "101".equals(taskType);
    }

    /** The same as isNetworkConnected(). */
    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    /** The url with the page it was opened from as its "source" parameter. */
    public static String buildUrl(String url, String source) {
        try {
            return url + (url.contains("?") ? "&" : "?") + "source=" + java.net.URLEncoder.encode(source, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return url;
        }
    }

    /** Whether the app can open the link itself: one of its own links or a web page. */
    public static boolean isHomepageLink(Context context, String link) {
        return com.quavivik.hjclass.activity.SchemeActivity.validateScheme(link)
                || (link != null && (link.startsWith("http://") || link.startsWith("https://")));
    }

    /** A class is open from its begin date on (a class without a begin date counts as open). */
    public static boolean isClassOpen(com.quavivik.hjclass.adapter.model.ClassModel.ClassDetail detail) {
        if (detail == null || android.text.TextUtils.isEmpty(detail.class_begin_time)) {
            return true;
        }
        return DateUtils.getDaysFromNow(DateUtils.formatDateOnly(detail.class_begin_time)) <= 0;
    }

    /** A day's submit answer as the completed-task dialog reads it. */
    public static com.quavivik.hjclass.adapter.model.TaskPostResutModel toTaskPostResult(
            com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleSubmitSuccessReturnBean bean) {
        com.quavivik.hjclass.adapter.model.TaskPostResutModel result = new com.quavivik.hjclass.adapter.model.TaskPostResutModel();
        result.level = bean.getLevel();
        result.growth_value = bean.getGrowthValue();
        result.cover_small_icon = bean.getCoverSmallIcon();
        result.cover_big_icon = bean.getCoverBigIcon();
        result.finished_days_this_week = bean.getFinishedDaysThisWeek();
        result.need_finish_days_this_week = bean.getNeedFinishDaysThisWeek();
        result.is_week_finished = bean.isWeekFinished();
        result.finished_users = new java.util.ArrayList<>();
        if (bean.getFinishedUsers() != null) {
            for (com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleSubmitSuccessReturnBean.FinishedUsersBean u : bean.getFinishedUsers()) {
                com.quavivik.hjclass.adapter.model.TaskPostResutModel.FinishedTaskUser user =
                        new com.quavivik.hjclass.adapter.model.TaskPostResutModel.FinishedTaskUser();
                user.user_id = u.getUserId();
                user.user_name = u.getUserName();
                user.user_favicon = u.getUserFavicon();
                user.praise_status = u.getPraiseStatus();
                result.finished_users.add(user);
            }
        }
        return result;
    }

    /** The player's selected-word state; "unknow" when none is stored. */
    public static String getSelectedWordState(String playerState) {
        return android.text.TextUtils.isEmpty(playerState) ? "unknow" : playerState;
    }

    /** Whether the class offers its head teacher's WeChat group (a per-class switch kept in AppPreferences). */
    public static boolean isWechatGroupEnabled(String classId) {
        return AppPreferences.getInstance(com.quavivik.hjclass.MainApplication.getContext())
                .getBoolean("wechat_group_enabled_" + classId, false);
    }

    /** Records that the user went on with a class's word task from the study page. */
    public static void trackClass(String classId, String lessonId) {
        com.quavivik.bi.utils.BIUtils.trackEvent(com.quavivik.hjclass.MainApplication.getContext(), "class_homepage_word_task",
                new String[]{"class_id", "lesson_id"}, new String[]{classId, lessonId});
    }

    /** Records that the user opened a lesson's handout from the study page. */
    public static void trackLesson(String classId, String lessonId) {
        com.quavivik.bi.utils.BIUtils.trackEvent(com.quavivik.hjclass.MainApplication.getContext(), "class_homepage_handout",
                new String[]{"class_id", "lesson_id"}, new String[]{classId, lessonId});
    }

    /** Records an entry into the class's WeChat group: the class, what led there and the entry point. */
    public static void trackWechatEntry(Context context, String classId, String trigger, String entry) {
        com.quavivik.bi.utils.BIUtils.trackEvent(context, "class_wechat_group_entry",
                new String[]{"class_id", "trigger", "entry"}, new String[]{classId, trigger, entry});
    }

    /** The day (yyyy-MM-dd) on which this user last closed the study page's bulb, "" if never. */
    public static String getBulbCloseDay(String userId) {
        return AppPreferences.getInstance(AppContextProvider.getContext()).getString("bulb_close_day_" + userId, "");
    }

    /** Whether the new-user gift is switched off on this device (preference "new_user_gift_disabled"). */
    public static boolean isNewUserGiftDisabled() {
        return AppPreferences.getInstance(AppContextProvider.getContext()).getBoolean("new_user_gift_disabled", false);
    }

    /** Keeps the DSP ids of the study page's banner card for this user. */
    public static void saveDspIds(List<String> dspIds) {
        CacheStore.putObject(PreferenceKeys.dspBannerCacheKey(AccountManager2.getUserId()), new java.util.ArrayList<>(dspIds));
    }

    /** Percent downloaded (see calculateProgress). */
    public static int calculatePercent(long downloaded, long total) {
        return calculateProgress(downloaded, total);
    }

    /** Opens a lesson note of the class notes by its id. */
    public static void openNoteDetail(android.app.Activity activity, String noteId) {
        com.quavivik.note.ClassNoteDetailActivity.startClassNoteDetailActivityByScheme(activity, noteId);
    }

    /** Opens a web page in the app; the title is the page's own. */
    public static void openWebPage(android.app.Activity activity, String title, String url) {
        FreeClassLauncher.launch(activity, url);
    }

    /** Whether the live classes rest today: the rest day (yyyy-MM-dd) the app last stored, preference "live_rest_day". */
    public static boolean isRestDay() {
        return DateUtils.getToday().equals(AppPreferences.getInstance(AppContextProvider.getContext()).getString("live_rest_day", ""));
    }

    /** The BI level of an extra package's task: complexity 1 easy, 2 medium, 3 hard; "" for none. */
    public static String getLevel(int complexity) {
        switch (complexity) {
            case 1:
                return "easy";
            case 2:
                return "medium";
            case 3:
                return "hard";
            default:
                return "";
        }
    }

    /** A task's difficulty as text: complexity 1 easy, 2 medium, 3 hard; "" for none. */
    public static String getComplexityText(int complexity) {
        switch (complexity) {
            case 1:
                return "简单";
            case 2:
                return "中等";
            case 3:
                return "困难";
            default:
                return "";
        }
    }

    /**
     * The task home's exam (or graduation) countdown: for an exam, finished, passed or the days
     * left; otherwise the days left until the class ends (graduateDays).
     */
    public static String formatCountdownText(boolean isExam, String title, int daysLeft, boolean isPassed,
                                             boolean isFinished, long graduateDays) {
        Context context = com.quavivik.hjclass.MainApplication.getContext();
        if (!isExam) {
            return context.getString(com.quavivik.hjclass.R.string.graduate_days_left, graduateDays);
        }
        if (isFinished || isPassed) {
            return context.getString(com.quavivik.hjclass.R.string.exam_info_finished);
        }
        return context.getString(com.quavivik.hjclass.R.string.exam_info_days_left, daysLeft);
    }

    /** The intelligent lesson list (type 3) carries the class pre-test entry. */
    public static boolean supportsBreTest(int lessonType) {
        return lessonType == 3;
    }

    /** Whether the class pre-test is behind the user: the outline brought no pending pre-test page. */
    public static boolean hasBreTest(String classId) {
        return android.text.TextUtils.isEmpty(LearningSystemCache.getPreTestUrl(AccountManager2.getInstance(), classId));
    }

    /** Whether the user's class (its row in the local class table) is open for study. */
    public static boolean isClassValid(String classId) {
        com.quavivik.hjclass.adapter.model.ClassModel.ClassDetail detail =
                ClassDetailHelper.getClassDetail(AccountManager2.getUserId(), classId);
        return detail != null && detail.opening;
    }

    /** Whether the teacher survey entrance shows: the class has a survey and this batch was not closed. */
    public static boolean shouldShowSurvey(String classId, boolean hasSurvey, String batchNumber) {
        return hasSurvey && !AppPreferences.getInstance(AppContextProvider.getContext())
                .getBoolean("survey_closed_" + classId + "_" + batchNumber, false);
    }

    /** The user closed the class's survey entrance of this batch. */
    public static void closeSurvey(String classId, String batchNumber) {
        AppPreferences.getInstance(AppContextProvider.getContext())
                .putBoolean("survey_closed_" + classId + "_" + batchNumber, true);
    }

    /** A lesson's start time as the kids pages show it, e.g. "05月01日 19:00" (the text as given when it does not parse). */
    public static String formatTime(String time) {
        java.util.Date date = DateUtils.parseDate(time);
        return date == null ? time : new java.text.SimpleDateFormat("MM月dd日 HH:mm", java.util.Locale.CHINA).format(date);
    }

    /** Records that a kids lesson's handout was opened (the row opens the handout itself). */
    public static void openHandout(String classId, String lessonId) {
        com.quavivik.hjclass.sync.DataSyncManager.getInstance().submit(AccountManager2.getUserId(), ClassHomepageUrls.syncUrl(),
                "{\"classId\":\"" + classId + "\",\"lessonId\":\"" + lessonId + "\",\"item\":\"handout\"}");
    }

    /** Opens a kids lesson's vocabulary page and records the click. */
    public static void openWordList(String classId, String lessonId) {
        com.quavivik.hjclass.sync.DataSyncManager.getInstance().submit(AccountManager2.getUserId(), ClassHomepageUrls.getCichangUrl(),
                SyncKeyUtils.buildKey(classId, lessonId));
        UrlOpener.open(com.quavivik.hjclass.MainApplication.getContext(), ClassHomepageUrls.getWordListUrl(classId, lessonId));
    }

    /** Whether the class is a marketing (experience) class: its row in the class table says so. */
    public static boolean isMarketingClass(com.quavivik.hjclass.adapter.model.ClassModel.ClassDetail detail) {
        return detail != null && detail.class_is_exp;
    }

    public static boolean isMarketingClass(String classId) {
        return isMarketingClass(ClassDetailHelper.getClassDetail(AccountManager2.getUserId(), classId));
    }

    /** Whether the user joined the head teacher's group from a class home. */
    public static boolean isWechatGroupJoined(String classId) {
        return WechatGroupManager.getInstance().isJoined("class_home");
    }

    /** The tool tab offers to add the head teacher while the class's group is on and not joined. */
    public static boolean isAddClassVisible(String classId) {
        return isWechatGroupEnabled(classId) && !isWechatGroupJoined(classId);
    }

    /** Adding the head teacher: the entry is recorded and the group's page opens. */
    public static void openAddClass(Context context, String classId, String trigger, String entry) {
        trackWechatEntry(context, classId, trigger, entry);
        FreeClassLauncher.launch(context, common.ApiUrls.host() + "/class/" + classId + "/wechatgroup");
    }

    /** The class's word book (its link from the tool tab). */
    public static void openWordBook(Context context, String link) {
        FreeClassLauncher.launch(context, link);
    }

    /** The class's validity info; its mark on the tool tab is not shown again. */
    public static void openValidityInfo(Context context, String classId) {
        ClassStateStore.setValidityInfoSeen(AccountManager2.getUserId(), classId);
        FreeClassLauncher.launch(context, common.ApiUrls.host() + "/class/" + classId + "/validity");
    }

    /**
     * The tool tab's days figure: days to the exam when the class has an exam date (a passed one
     * reads "已考试"), else days to the class's end; never below 0.
     */
    public static String getDaysText(boolean withUnit, String examTime, int examDays, boolean isLate, boolean isExamClass, long validDays) {
        long days = android.text.TextUtils.isEmpty(examTime) ? validDays : examDays;
        if (!android.text.TextUtils.isEmpty(examTime) && (isLate || examDays < 0)) {
            return "已考试";
        }
        return Math.max(0, days) + (withUnit ? "天" : "");
    }

    /** Whether a content type may be downloaded: a lesson ("1") or a review lesson ("101"). */
    public static boolean isDownloadableType(String contentType) {
        return isLessonType(contentType);
    }

    /** Whether a user is signed in; when not and toLogin is set, opens the sign-in. */
    public static boolean checkLoginState(boolean toLogin) {
        boolean login = com.quavivik.account.AccountManager.getInstance().isLogin();
        if (!login && toLogin) {
            common.UserHelper.login(com.quavivik.hjclass.MainApplication.getContext());
        }
        return login;
    }

    /** A page refreshes its data on return only while the network is up. */
    public static boolean canRefresh() {
        return isNetworkConnected();
    }

    /** Opens an activity page's link (web page or app scheme) in the app. */
    public static void openActivityLink(Context context, String link) {
        FreeClassLauncher.launch(context, link);
    }
}
