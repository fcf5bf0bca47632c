/*
 * Stands in for the analytics SDK's facade (BI events): a plain recorder that keeps the latest events
 * (up to MAX_EVENTS), with their parameters, in memory and writes each to the log. Nothing is sent
 * anywhere.
 */
package com.quavivik.bi.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public method here ends in the private record method, directly or through another public
 * method. They differ only in the event name and the keys they pass, so two methods with the same
 * name and keys, such as onClassSearchClick and onClassSearchClicked, leave records that cannot be
 * told apart.
 */
public class BIUtils {

    /** One recorded event: its name and its parameters in the order given. */
    public static final class Event {
        /**
         * Stored exactly as passed; record does not check it, so a null name is kept and prints as
         * null in toString.
         */
        public final String name;
        /**
         * Built by record as a LinkedHashMap, so iteration follows the order the keys were given.
         * A value is null where null was passed, and a repeated key keeps its first position with
         * the last value.
         */
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            // Appends the map's own text form to the name, so an A/B event with test t1 and group
            // B logs as abtest{test=t1, group=B}.
            return name + params;
        }
    }

    /**
     * The cap on stored events; once the list holds this many, each new event pushes out the
     * oldest one.
     */
    private static final int MAX_EVENTS = 500;
    /**
     * Shared by all callers and guarded by the BIUtils.class lock. The static synchronized methods
     * events and clear take the same lock, so none of them sees the list half-changed.
     */
    private static final List<Event> EVENTS = new ArrayList<>();

    /** The events recorded so far, oldest first. */
    public static synchronized List<Event> events() {
        // Copies the list under the lock and wraps the copy, so the caller can iterate it without
        // locking and events recorded later do not appear in it.
        return Collections.unmodifiableList(new ArrayList<>(EVENTS));
    }

    /**
     * Drops every stored event; later records start a fresh list of up to MAX_EVENTS.
     */
    public static synchronized void clear() {
        EVENTS.clear();
    }

    /**
     * Builds the event outside the lock and takes the lock only to change the list, so callers on
     * several threads wait only for the add, not for the map building or the logging.
     */
    private static void record(String name, String[] keys, Object[] values) {
        Map<String, String> params = new LinkedHashMap<>();
        // With either array null the event is stored with an empty map; this is how the
        // no-parameter methods record the name alone.
        if (keys != null && values != null) {
            // Stops at the shorter array: three keys with two values give two entries, and values
            // beyond the last key are dropped.
            for (int i = 0; i < keys.length && i < values.length; i++) {
                // Non-null values go through String.valueOf, so Boolean true becomes "true" and an
                // Integer 12 becomes "12"; a null stays null rather than becoming the text "null".
                params.put(keys[i], values[i] == null ? null : String.valueOf(values[i]));
            }
        }
        Event e = new Event(name, params);
        synchronized (BIUtils.class) {
            // This block is the only place that adds, so the size never passes MAX_EVENTS and the
            // equality test is enough. At 500 events the oldest, at index 0, is removed first and
            // the list stays at 500.
            if (EVENTS.size() == MAX_EVENTS) {
                EVENTS.remove(0);
            }
            EVENTS.add(e);
        }
        // Logged after the lock is released, under the tag BIUtils, using the event's text form.
        Log.d("BIUtils", e.toString());
    }

    /**
     * Returns its varargs array, so a call site can list the keys inline. Together with v it keeps
     * keys and values side by side in the same order.
     */
    private static String[] k(String... keys) {
        return keys;
    }

    private static Object[] v(Object... values) {
        return values;
    }

    // Events by name, with or without parameters

    public static void onEvent(Context c, String event) {
        // Records the event name alone, with an empty parameter map; the other one-argument
        // aliases below do the same.
        record(event, null, null);
    }

    public static void onEvent(Context c, String event, String[] keys, String[] values) {
        // Passes both arrays on unchanged, so the pairing rules of record apply and mismatched
        // lengths lose the extra entries.
        record(event, keys, values);
    }

    public static void onEventWithParams(Context c, String event, String[] keys, String[] values) {
        record(event, keys, values);
    }

    public static void onEventWithoutParams(Context c, String event) {
        record(event, null, null);
    }

    public static void onSimpleEvent(Context c, String event) {
        record(event, null, null);
    }

    public static void trackEvent(Context c, String event) {
        record(event, null, null);
    }

    public static void trackEvent(Context c, String event, String[] keys, String[] values) {
        record(event, keys, values);
    }

    public static void trackEventWithParams(Context c, String event, String[] keys, String[] values) {
        record(event, keys, values);
    }

    public static void trackSimpleEvent(Context c, String event) {
        record(event, null, null);
    }

    public static void track(Context c, String event, String[] keys, String[] values) {
        record(event, keys, values);
    }

    public static void logEvent(Context c, String event) {
        record(event, null, null);
    }

    public static void logEventWithParams(Context c, String event, String[] keys, String[] values) {
        record(event, keys, values);
    }

    public static void recordEvent(Context c, String event) {
        record(event, null, null);
    }

    public static void trackClick(Context c, String event) {
        record(event, null, null);
    }

    public static void onABTestEvent(Context c, String test, String group) {
        // Stores the two strings under the fixed keys test and group, under the event name abtest.
        record("abtest", k("test", "group"), v(test, group));
    }

    // Page lifecycle

    public static void onResume(Context c) {
        // The page key is the simple class name of the Context, so c must not be null; an activity
        // class named LessonActivity records page=LessonActivity.
        record("page_resume", k("page"), v(c.getClass().getSimpleName()));
    }

    public static void onPause(Context c) {
        record("page_pause", k("page"), v(c.getClass().getSimpleName()));
    }

    public static void trackPageView(Context c, Object classId) {
        // classId may be any object and is stored through String.valueOf, so a Long 42 becomes
        // "42" while null stays null.
        record("page_view", k("page", "class_id"), v(c.getClass().getSimpleName(), classId));
    }

    public static void trackPageExit(Context c) {
        record("page_exit", k("page"), v(c.getClass().getSimpleName()));
    }

    public static void onBackClick(Context c, boolean fromKey) {
        // The boolean is stored under key as the text "true" or "false".
        record("back_click", k("page", "key"), v(c.getClass().getSimpleName(), fromKey));
    }

    public static void onBackEvent(Context c, boolean fromKey) {
        // Delegates to onBackClick, so it records the same back_click event; trackBackAction below
        // does the same.
        onBackClick(c, fromKey);
    }

    public static void trackBackAction(Context c, boolean fromKey) {
        onBackClick(c, fromKey);
    }

    // Class centre, intro and experience

    public static void logPunchClick(Context c, boolean punched) {
        // punched is stored as the text "true" or "false".
        record("punch_click", k("punched"), v(punched));
    }

    public static void onBuyClick(Context c, String classId) {
        record("intro_buy", k("class_id"), v(classId));
    }

    public static void onClassInfoShown(Context c) {
        record("intro_info_show", null, null);
    }

    public static void onShareClick(Context c) {
        record("intro_share", null, null);
    }

    public static void onShowInfoClick(Context c) {
        record("intro_info_click", null, null);
    }

    public static void onShowSummaryClick(Context c) {
        record("intro_summary_click", null, null);
    }

    public static void onIntroActivityBannerClick(Context c) {
        record("intro_banner_click", null, null);
    }

    public static void trackClassIntro(Context c, String classId) {
        record("order_class_intro", k("class_id"), v(classId));
    }

    public static void onClassCategorySelected(Context c, Object category) {
        // The category object is stored as its String.valueOf text.
        record("classcenter_category", k("category"), v(category));
    }

    public static void onClassCategoryTabShown(Context c) {
        record("classcenter_category_tab", null, null);
    }

    public static void onClassCenterClose(Context c) {
        record("classcenter_close", null, null);
    }

    public static void onClassSearchClick(Context c) {
        record("classcenter_search", null, null);
    }

    public static void onClassSearchClicked(Context c) {
        // Records the same classcenter_search event as onClassSearchClick.
        record("classcenter_search", null, null);
    }

    public static void onSubCategoryEvent(Context c, Object category) {
        record("classlist_subcategory", k("category"), v(category));
    }

    public static void onExperienceCategoryTabSelected(Context c, boolean byClick) {
        // byClick is stored under the key click; the hot tab method below uses the same key under
        // its own name.
        record("experience_category_tab", k("click"), v(byClick));
    }

    public static void onExperienceHotTabSelected(Context c, boolean byClick) {
        record("experience_hot_tab", k("click"), v(byClick));
    }

    public static void onExperienceClassClick(Context c, Object classId) {
        record("experience_class_click", k("class_id"), v(classId));
    }

    // Extension (lesson delay)

    public static void onExtensionConfirmCancel(Context c) {
        record("extension_confirm_cancel", null, null);
    }

    public static void onExtensionConfirmSubmit(Context c) {
        record("extension_confirm_submit", null, null);
    }

    public static void onExtensionContactService(Context c) {
        record("extension_contact_service", null, null);
    }

    public static void onExtensionExplainRead(Context c) {
        record("extension_explain_read", null, null);
    }

    public static void onExtensionSubmitClick(Context c, Object reason) {
        // The reason object is stored as its String.valueOf text.
        record("extension_submit", k("reason"), v(reason));
    }

    // Forums and questions

    public static void onForumPicClicked(Context c) {
        record("forum_pic_click", null, null);
    }

    public static void onForumPicShow(Context c) {
        record("forum_pic_show", null, null);
    }

    public static void onForumSTPicClick(Context c) {
        record("forum_st_pic_click", null, null);
    }

    public static void onForumSTReplySend(Context c) {
        record("forum_st_reply_send", null, null);
    }

    public static void onForumSTSoundClick(Context c) {
        record("forum_st_sound_click", null, null);
    }

    public static void onForumSoundClicked(Context c) {
        record("forum_sound_click", null, null);
    }

    public static void onForumSoundShow(Context c) {
        record("forum_sound_show", null, null);
    }

    public static void trackMyTopicClick(Context c) {
        record("forum_my_topic", null, null);
    }

    public static void trackNewTopicClick(Context c) {
        record("forum_new_topic", null, null);
    }

    public static void onQuestionAddPicClick(Context c) {
        record("question_add_pic", null, null);
    }

    public static void onQuestionSend(Context c, String titleLength, Object classId) {
        // The title length arrives already as text and is stored unchanged, beside the class id
        // converted with String.valueOf.
        record("question_send", k("title_length", "class_id"), v(titleLength, classId));
    }

    // Lessons and downloads

    public static void onLessonDownloadEvent(Context c, String classId, String lessonId) {
        // Class and lesson ids are stored as given under class_id and lesson_id; lesson_play below
        // uses the same keys.
        record("lesson_download", k("class_id", "lesson_id"), v(classId, lessonId));
    }

    public static void onLessonPlayEvent(Context c, String classId, String lessonId) {
        record("lesson_play", k("class_id", "lesson_id"), v(classId, lessonId));
    }

    // Orders

    private static final String[] ORDER_KEYS = {"from", "order_id", "deal_fee", "discount", "cellphone"};

    public static void onLessonOrderClick(Context c, String from, Object orderId, Object fee, Object discount) {
        // ORDER_KEYS has five keys but only four values are passed, so record stops after discount
        // and the event has no cellphone entry.
        record("order_click", ORDER_KEYS, v(from, orderId, fee, discount));
    }

    public static void trackOrderClick(Context c, String from, Object orderId, Object fee, Object discount) {
        // Records the same order_click event as onLessonOrderClick.
        record("order_click", ORDER_KEYS, v(from, orderId, fee, discount));
    }

    public static void onOrderCancelEvent(Context c, String from, Object orderId, Object fee, Object discount, Object phone) {
        // Five values match the five keys, so the phone value lands under cellphone.
        record("order_cancel", ORDER_KEYS, v(from, orderId, fee, discount, phone));
    }

    public static void trackCancelOrder(Context c, String from, Object orderId, Object fee, Object discount, Object phone) {
        // Same record as onOrderCancelEvent; the pay and repay pairs below follow the same
        // pattern, each pair with its own event name.
        record("order_cancel", ORDER_KEYS, v(from, orderId, fee, discount, phone));
    }

    public static void onOrderPayEvent(Context c, String from, Object orderId, Object fee, Object discount, Object phone) {
        record("order_pay", ORDER_KEYS, v(from, orderId, fee, discount, phone));
    }

    public static void trackPayNow(Context c, String from, Object orderId, Object fee, Object discount, Object phone) {
        record("order_pay", ORDER_KEYS, v(from, orderId, fee, discount, phone));
    }

    public static void onOrderRepayEvent(Context c, String from, Object orderId, Object fee, Object discount, Object phone) {
        record("order_repay", ORDER_KEYS, v(from, orderId, fee, discount, phone));
    }

    public static void trackRepay(Context c, String from, Object orderId, Object fee, Object discount, Object phone) {
        record("order_repay", ORDER_KEYS, v(from, orderId, fee, discount, phone));
    }

    public static void onCurrencyOrderTabSelected(Context c) {
        record("order_currency_tab", null, null);
    }

    public static void trackCouponClick(Context c, Object couponCode) {
        // couponCode is stored through String.valueOf under coupon_code.
        record("coupon_click", k("coupon_code"), v(couponCode));
    }

    // Notes

    public static void onNoteListClick(Context c, String playerTime) {
        // playerTime is kept as the text passed, under player_time.
        record("note_list_click", k("player_time"), v(playerTime));
    }

    public static void onNoteCollectClick(Context c) {
        record("note_collect", null, null);
    }

    public static void onNoteRecommendClick(Context c) {
        record("note_recommend", null, null);
    }

    public static void onNoteDetailDeleteClick(Context c) {
        record("note_detail_delete", null, null);
    }

    public static void onNoteDetailDeleteConfirm(Context c) {
        record("note_detail_delete_confirm", null, null);
    }

    public static void onNoteDetailEditClick(Context c) {
        record("note_detail_edit", null, null);
    }

    public static void onShortcutToolClick(Context c) {
        record("note_shortcut_tool", null, null);
    }

    public static void trackClassNoteDetailClick(Context c) {
        record("note_class_detail", null, null);
    }

    public static void trackPlayerNoteDetailClick(Context c) {
        record("note_player_detail", null, null);
    }

    public static void trackConfirmDelete(Context c) {
        record("note_delete_confirm", null, null);
    }

    public static void trackDeleteClick(Context c) {
        record("note_delete", null, null);
    }

    public static void trackEditClick(Context c) {
        record("note_edit", null, null);
    }

    public static void trackNoteAddClick(Context c) {
        record("note_add", null, null);
    }

    public static void trackNoteFilterClick(Context c) {
        record("note_filter", null, null);
    }

    public static void trackMyNoteSearch(Context c) {
        record("note_search_my", null, null);
    }

    public static void trackOurNoteSearch(Context c) {
        record("note_search_our", null, null);
    }

    public static void trackMyNotesTabSelected(Context c) {
        record("note_tab_my", null, null);
    }

    public static void trackMyNotesTabSelectedInPlayer(Context c) {
        record("note_tab_my_player", null, null);
    }

    public static void trackEveryoneNotesTabSelected(Context c) {
        record("note_tab_everyone", null, null);
    }

    public static void trackEveryoneNotesTabSelectedInPlayer(Context c) {
        record("note_tab_everyone_player", null, null);
    }

    public static void recordAddPrintscreen(Context c) {
        record("note_printscreen_add", null, null);
    }

    public static void recordDeletePrintscreen(Context c) {
        record("note_printscreen_delete", null, null);
    }

    public static void recordRemovePrintscreen(Context c) {
        record("note_printscreen_remove", null, null);
    }

    public static void recordPicAdded(Context c) {
        record("note_pic_added", null, null);
    }

    public static void recordPublicSwitch(Context c) {
        // Records note_public_switch with no parameters; the overload below records the same name
        // with a state key, so both shapes share one name in the list.
        record("note_public_switch", null, null);
    }

    public static void recordPublicSwitch(Context c, String state) {
        record("note_public_switch", k("state"), v(state));
    }

    public static void trackPublicToggle(Context c, String state) {
        // Same record as recordPublicSwitch(c, state).
        record("note_public_switch", k("state"), v(state));
    }

    public static void recordNoteSave(Context c, String hasPic, String state) {
        // Records under note_save, a different name from the note_saved event of recordNoteSaved.
        record("note_save", k("pic", "state"), v(hasPic, state));
    }

    public static void recordNoteSaved(Context c, String hasPic, String state, String time, Object classId,
                                       Object lessonId) {
        // Five keys matched by five values in the same order; time goes under player_time.
        record("note_saved", k("pic", "state", "player_time", "class_id", "lesson_id"),
                v(hasPic, state, time, classId, lessonId));
    }

    public static void trackNoteInsert(Context c, String hasPic, String state, String time, Object classId,
                                       Object lessonId) {
        // Delegates, so a trackNoteInsert call records a note_saved event.
        recordNoteSaved(c, hasPic, state, time, classId, lessonId);
    }

    public static void trackColorSelect(Context c, String color) {
        // The color text is stored as passed under the key color; trackToolSelect does the same
        // with tool.
        record("note_pic_color", k("color"), v(color));
    }

    public static void trackToolSelect(Context c, String tool) {
        record("note_pic_tool", k("tool"), v(tool));
    }

    public static void trackSaveClick(Context c) {
        record("note_pic_save", null, null);
    }

    public static void trackDiscardCancel(Context c) {
        record("note_pic_discard_cancel", null, null);
    }

    public static void trackDiscardConfirm(Context c) {
        // Records note_pic_discard_confirm; trackDiscardCancel above records the matching cancel
        // under its own name.
        record("note_pic_discard_confirm", null, null);
    }
}
