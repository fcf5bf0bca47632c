/*
 * Turns each screen change or tap into one BIUtils event. The event has a fixed name and, for some
 * methods, parallel key and value arrays that pair up by index. All methods are static and keep no
 * state, so any screen can call them without setup. Most methods fix both the event name and its
 * keys and leave the caller to supply only the values; trackEvent, trackClick and onEvent instead
 * forward a name the caller chooses. Booleans are recorded as the strings "true" or "false".
 */
package common;

import android.content.Context;

import com.quavivik.bi.utils.BIUtils;

/** Usage statistics of screens and player actions, recorded as BI events. */
public class ActivityStatsTracker {

    /**
     * The page value is the runtime class's simple name, so an activity class named LessonActivity
     * is logged as "LessonActivity"; an application context would log the application class name
     * instead.
     */
    public static void onPause(Context c) {
        BIUtils.onEvent(c, "page_pause", new String[]{"page"}, new String[]{c.getClass().getSimpleName()});
    }

    /**
     * Uses the same page key as onPause, so the resume and pause of one screen share the same page
     * value.
     */
    public static void onResume(Context c) {
        BIUtils.onEvent(c, "page_resume", new String[]{"page"}, new String[]{c.getClass().getSimpleName()});
    }

    /**
     * cosware_setstudy carries no values, so only the count of taps is kept.
     */
    public static void onSetStudyClick(Context c) {
        BIUtils.onEvent(c, "cosware_setstudy");
    }

    /**
     * The six values go out in the order given here, lifetime through lessonid; the parameters are
     * all strings, so swapping two arguments swaps what the keys report and the compiler cannot
     * catch it.
     */
    public static void trackSeek(Context c, String lifeTime, String fromPage, String toTime, String toPage,
                                 String classId, String lessonId) {
        BIUtils.onEvent(c, "cosware_seek", new String[]{"lifetime", "frompage", "totime", "topage", "classid", "lessonid"},
                new String[]{lifeTime, fromPage, toTime, toPage, classId, lessonId});
    }

    /**
     * lifetime is the last argument here but the first in trackSeek.
     */
    public static void trackQuit(Context c, String position, String classId, String lessonId, String lifeTime) {
        BIUtils.onEvent(c, "cosware_quit", new String[]{"position", "classid", "lessonid", "lifetime"},
                new String[]{position, classId, lessonId, lifeTime});
    }

    /**
     * Overloaded: this three-value form records cosware_consult, while the two-argument
     * trackConsult records intro_consult.
     */
    public static void trackConsult(Context c, String position, String classId, String lessonId) {
        BIUtils.onEvent(c, "cosware_consult", new String[]{"position", "classid", "lessonid"},
                new String[]{position, classId, lessonId});
    }

    /**
     * The three rating strings are passed on unchanged; no range or format is checked here.
     */
    public static void trackSubmission(Context c, String teacher, String content, String design) {
        BIUtils.onEvent(c, "cosware_rate", new String[]{"teacher", "content", "design"},
                new String[]{teacher, content, design});
    }

    public static void trackGuidePage(Context c, String page) {
        BIUtils.onEvent(c, "guide_page", new String[]{"page"}, new String[]{page});
    }

    /**
     * The guide login and later taps carry no values, unlike trackGuidePage.
     */
    public static void trackGuideLogin(Context c) {
        BIUtils.onEvent(c, "guide_login");
    }

    public static void trackGuideLater(Context c) {
        BIUtils.onEvent(c, "guide_later");
    }

    public static void trackChargeClick(Context c) {
        BIUtils.onEvent(c, "discount_charge");
    }

    /**
     * This key is class_id with an underscore, unlike the classid used by the cosware and intro
     * events, so reports must query each spelling.
     */
    public static void trackClassClick(Context c, String classId) {
        BIUtils.onEvent(c, "class_click", new String[]{"class_id"}, new String[]{classId});
    }

    public static void trackLoginButtonClick(Context c) {
        BIUtils.onEvent(c, "login_click");
    }

    /**
     * from names where the download began; confirm and cancel use the same key, so the two can be
     * compared.
     */
    public static void trackConfirmDownload(Context c, String from) {
        BIUtils.onEvent(c, "download_confirm", new String[]{"from"}, new String[]{from});
    }

    public static void trackCancelDownload(Context c, String from) {
        BIUtils.onEvent(c, "download_cancel", new String[]{"from"}, new String[]{from});
    }

    /**
     * Overloaded: with a classId this records class_open, while the no-argument trackClassOpen
     * records search_class_open.
     */
    public static void trackClassOpen(Context c, String classId) {
        BIUtils.onEvent(c, "class_open", new String[]{"class_id"}, new String[]{classId});
    }

    public static void trackMessageItemClick(Context c) {
        BIUtils.onEvent(c, "message_item_click");
    }

    /**
     * The message delete flow logs the delete-all tap, then either cancel or confirm.
     */
    public static void trackDeleteAllClick(Context c) {
        BIUtils.onEvent(c, "message_delete_all");
    }

    public static void trackCancelDelete(Context c) {
        BIUtils.onEvent(c, "message_delete_cancel");
    }

    public static void trackConfirmDelete(Context c) {
        BIUtils.onEvent(c, "message_delete_confirm");
    }

    /**
     * trackEvent, trackClick and onEvent each forward the caller's event name to BIUtils
     * unchanged; they differ only in name.
     */
    public static void trackEvent(Context c, String event) {
        BIUtils.onEvent(c, event);
    }

    /**
     * The arrays go to BIUtils as given, with each key paired to the value at the same index.
     */
    public static void trackEvent(Context c, String event, String[] keys, String[] values) {
        BIUtils.onEvent(c, event, keys, values);
    }

    public static void trackClick(Context c, String event) {
        BIUtils.onEvent(c, event);
    }

    /**
     * Unlike onResume, the page value here is a name the caller supplies, not a class name.
     */
    public static void trackPageEnter(Context c, String page) {
        BIUtils.onEvent(c, "page_enter", new String[]{"page"}, new String[]{page});
    }

    public static void trackPageExit(Context c, String page) {
        BIUtils.onEvent(c, "page_exit", new String[]{"page"}, new String[]{page});
    }

    /**
     * The view is recorded as intro_consult_view, under the same intro prefix as buy and consult.
     */
    public static void trackClassView(Context c, String classId) {
        BIUtils.onEvent(c, "intro_consult_view", new String[]{"classid"}, new String[]{classId});
    }

    public static void trackBuy(Context c, String classId) {
        BIUtils.onEvent(c, "intro_buy", new String[]{"classid"}, new String[]{classId});
    }

    public static void trackConsult(Context c, String classId) {
        BIUtils.onEvent(c, "intro_consult", new String[]{"classid"}, new String[]{classId});
    }

    public static void trackPhoneCall(Context c, String phone) {
        BIUtils.onEvent(c, "intro_telephone", new String[]{"phone"}, new String[]{phone});
    }

    public static void trackDownloadClick(Context c, String lessonId) {
        BIUtils.onEvent(c, "intro_download_click", new String[]{"lessonid"}, new String[]{lessonId});
    }

    public static void trackDownloadStart(Context c, String lessonId) {
        BIUtils.onEvent(c, "intro_download_start", new String[]{"lessonid"}, new String[]{lessonId});
    }

    /**
     * The event name is intro_trial_expand; the method name does not include the trial part.
     */
    public static void trackListExpand(Context c) {
        BIUtils.onEvent(c, "intro_trial_expand");
    }

    public static void trackStartClass(Context c, String classId) {
        BIUtils.onEvent(c, "experience_start_class", new String[]{"classid"}, new String[]{classId});
    }

    /** The payment result page's button back to the home screen. */
    public static void trackEntryMain(Context c) {
        BIUtils.onEvent(c, "pay_result_entry_main");
    }

    /** The payment result page's button to the order centre. */
    public static void trackEntryOrderCenter(Context c) {
        BIUtils.onEvent(c, "pay_result_entry_order_center");
    }

    /** The payment result page's "payment problem" link. */
    public static void trackProblem(Context c) {
        BIUtils.onEvent(c, "pay_result_problem");
    }

    /** The order page's "pay with study coins" switch. */
    public static void onBalanceToggled(Context c) {
        BIUtils.onEvent(c, "order_balance_toggle");
    }

    public static void trackDiscountClick(Context c, String classId) {
        BIUtils.onEvent(c, "order_discount_click", new String[]{"classid"}, new String[]{classId});
    }

    public static void trackPhoneClick(Context c) {
        BIUtils.onEvent(c, "order_phone_click");
    }

    /**
     * The coupon code and phone are passed to BIUtils as given; this method does no check on an
     * empty coupon or phone.
     */
    public static void trackOrderConfirm(Context c, String classId, String couponCode, String phone) {
        BIUtils.onEvent(c, "order_confirm", new String[]{"classid", "coupon", "phone"},
                new String[]{classId, couponCode, phone});
    }

    public static void trackOpenClass(Context c) {
        BIUtils.onEvent(c, "order_open_class");
    }

    public static void trackAddCouponClick(Context c) {
        BIUtils.onEvent(c, "order_add_coupon_click");
    }

    /**
     * The clear-all flow logs three events: the tap, then either cancel or confirm.
     */
    public static void trackClearAllClick(Context c) {
        BIUtils.onEvent(c, "lessonlist_clearall");
    }

    public static void trackClearAllCancel(Context c) {
        BIUtils.onEvent(c, "lessonlist_clearall_cancel");
    }

    public static void trackClearAllConfirm(Context c) {
        BIUtils.onEvent(c, "lessonlist_clearall_confirm");
    }

    /**
     * page identifies the screen that raised the download prompt; cancel and confirm share this
     * key.
     */
    public static void trackPromptCancel(Context c, String page) {
        BIUtils.onEvent(c, "download_prompt_cancel", new String[]{"page"}, new String[]{page});
    }

    public static void trackPromptConfirm(Context c, String page) {
        BIUtils.onEvent(c, "download_prompt_confirm", new String[]{"page"}, new String[]{page});
    }

    /**
     * fromLessonList becomes "true" or "false" under the fromlist key; the String overload of
     * trackStudyClick records a different event, classindex_studycircle.
     */
    public static void trackStudyClick(Context c, boolean fromLessonList) {
        BIUtils.onEvent(c, "lessonlist_study", new String[]{"fromlist"}, new String[]{String.valueOf(fromLessonList)});
    }

    public static void onEvent(Context c, String event) {
        BIUtils.onEvent(c, event);
    }

    /** The player's note list opened at a play time (the value). */
    public static void onEventWithValue(Context c, String value) {
        BIUtils.onEvent(c, "onclick_player_note", new String[]{"value"}, new String[]{value});
    }

    /** The player's shortcut tool opened. */
    public static void onToolClick(Context c) {
        BIUtils.onEvent(c, "onclick_player_tool");
    }

    // The class search (SearchActivity and its my-classes list).
    public static void trackSearch(Context c, String keyword) {
        // The keyword goes out as the caller passes it; the tab, cancel, open, refresh and enter
        // events that follow carry no values.
        BIUtils.onEvent(c, "search", new String[]{"keyword"}, new String[]{keyword});
    }

    public static void trackLocalTab(Context c) {
        BIUtils.onEvent(c, "search_tab_local");
    }

    public static void trackServerTab(Context c) {
        BIUtils.onEvent(c, "search_tab_server");
    }

    public static void trackCancel(Context c) {
        BIUtils.onEvent(c, "search_cancel");
    }

    public static void trackForumsOpen(Context c) {
        BIUtils.onEvent(c, "search_forums_open");
    }

    public static void trackQuestionOpen(Context c) {
        BIUtils.onEvent(c, "search_question_open");
    }

    public static void trackNotesOpen(Context c) {
        BIUtils.onEvent(c, "search_notes_open");
    }

    public static void trackSearchRefresh(Context c) {
        BIUtils.onEvent(c, "search_refresh");
    }

    public static void trackClassOpen(Context c) {
        BIUtils.onEvent(c, "search_class_open");
    }

    public static void trackForumsEnter(Context c) {
        BIUtils.onEvent(c, "search_forums_enter");
    }

    public static void trackNotesEnter(Context c) {
        BIUtils.onEvent(c, "search_notes_enter");
    }

    // The classic class home's entries.

    public static void trackRankClick(Context c) {
        // The class home events share the classindex_ prefix; trackEducationClick records
        // classindex_extension, not a name containing education.
        BIUtils.onEvent(c, "classindex_rank");
    }

    public static void trackDiscussionClick(Context c) {
        BIUtils.onEvent(c, "classindex_discussion");
    }

    public static void trackEducationClick(Context c) {
        BIUtils.onEvent(c, "classindex_extension");
    }

    public static void trackNoticeClick(Context c) {
        BIUtils.onEvent(c, "classindex_notice");
    }

    public static void trackBookClick(Context c) {
        BIUtils.onEvent(c, "classindex_book");
    }

    public static void trackLessonClick(Context c) {
        BIUtils.onEvent(c, "classindex_lesson");
    }

    public static void trackHomeworkClick(Context c) {
        BIUtils.onEvent(c, "classindex_homework");
    }

    public static void trackAnsweringClick(Context c) {
        BIUtils.onEvent(c, "classindex_answering");
    }

    public static void trackNoteClick(Context c) {
        BIUtils.onEvent(c, "classindex_note");
    }

    public static void trackRankDialogClose(Context c) {
        BIUtils.onEvent(c, "classindex_rankdialog_close");
    }

    public static void trackFansClick(Context c) {
        BIUtils.onEvent(c, "classindex_fans");
    }

    /**
     * fromStart is logged under the start key as "true" or "false"; lessonNum is a string, so the
     * caller must convert a number first.
     */
    public static void trackContinueLearn(Context c, boolean fromStart, String classId, String lessonNum) {
        BIUtils.onEvent(c, "classindex_continue", new String[]{"start", "classid", "lessonnum"},
                new String[]{String.valueOf(fromStart), classId, lessonNum});
    }

    /**
     * For example, trackPlay(c, false, "12", "34") logs online=false, classid=12, lessonid=34.
     */
    public static void trackPlay(Context c, boolean online, String classId, String lessonId) {
        BIUtils.onEvent(c, "classindex_play", new String[]{"online", "classid", "lessonid"},
                new String[]{String.valueOf(online), classId, lessonId});
    }

    /**
     * bySwipe separates a swipe-back from other back actions under the same classindex_back event.
     */
    public static void trackBackPressed(Context c, boolean bySwipe) {
        BIUtils.onEvent(c, "classindex_back", new String[]{"swipe"}, new String[]{String.valueOf(bySwipe)});
    }

    /**
     * Records the group-chat entry as classindex_groupchat with the class id.
     */
    public static void trackRongyunEntryClick(Context c, String classId) {
        BIUtils.onEvent(c, "classindex_groupchat", new String[]{"classid"}, new String[]{classId});
    }

    /** The class's study circle (its community). */
    public static void trackStudyClick(Context c, String communityId) {
        BIUtils.onEvent(c, "classindex_studycircle", new String[]{"communityid"}, new String[]{communityId});
    }

    /**
     * The rank dialog's share records the userId passed in; closing the dialog is logged
     * separately as classindex_rankdialog_close.
     */
    public static void trackRankShareClick(Context c, String userId) {
        BIUtils.onEvent(c, "classindex_rankdialog_share", new String[]{"userid"}, new String[]{userId});
    }

    // The my-class page (MyClassFragment and its header and list).
    public static void trackSelectClassClick(Context c) {
        BIUtils.onEvent(c, "myclass_select_class");
    }

    public static void trackExperienceEntryClick(Context c) {
        BIUtils.onEvent(c, "myclass_experience_entry");
    }

    public static void trackExperienceCenterClick(Context c) {
        BIUtils.onEvent(c, "myclass_experience_center");
    }

    public static void trackAddClassClick(Context c) {
        BIUtils.onEvent(c, "myclass_add_class");
    }

    public static void trackClassEnter(Context c) {
        BIUtils.onEvent(c, "myclass_class_enter");
    }

    public static void trackForumsEntry(Context c) {
        BIUtils.onEvent(c, "myclass_forums_entry");
    }

    public static void trackQuestionAnswerEntry(Context c) {
        BIUtils.onEvent(c, "myclass_qa_entry");
    }

    public static void trackNotesEntry(Context c) {
        BIUtils.onEvent(c, "myclass_notes_entry");
    }

    public static void trackForumsOpened(Context c) {
        BIUtils.onEvent(c, "myclass_forums_open");
    }

    public static void trackNotesOpened(Context c) {
        BIUtils.onEvent(c, "myclass_notes_open");
    }

    /**
     * Closing the continue-learn entry logs myclass_continue_close, separate from the continue
     * click below.
     */
    public static void trackCloseContinueLearn(Context c) {
        BIUtils.onEvent(c, "myclass_continue_close");
    }

    public static void recordMessageClick(Context c) {
        BIUtils.onEvent(c, "myclass_message");
    }

    public static void recordLoginClick(Context c) {
        BIUtils.onEvent(c, "myclass_login");
    }

    public static void recordSearchClick(Context c) {
        BIUtils.onEvent(c, "myclass_search");
    }

    public static void recordHeadClick(Context c) {
        BIUtils.onEvent(c, "myclass_head");
    }

    public static void recordHeadEditClick(Context c) {
        BIUtils.onEvent(c, "myclass_head_edit");
    }

    /**
     * recordCourseClick records myclass_study_record, not a name containing course.
     */
    public static void recordCourseClick(Context c) {
        BIUtils.onEvent(c, "myclass_study_record");
    }

    /**
     * This is the only my-class event that carries a value: the class id, under the underscored
     * class_id key.
     */
    public static void trackContinueLearnClick(Context c, String classId) {
        BIUtils.onEvent(c, "myclass_continue_learn", new String[]{"class_id"}, new String[]{classId});
    }
}
