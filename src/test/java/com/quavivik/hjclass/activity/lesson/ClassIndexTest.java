/*
 * Robolectric tests for the class home screen: punching the daily card, the group-chat entry,
 * loading lessons into the provider, and the rank dialog. Each test signs in, seeds the stub
 * server through putClass or the endpoint helpers, and reaches the home through open. open stores
 * the class on the device and goes through the loading screen, as the class list does, so the home
 * gets its intent the way the app builds it. The OpenedScreens rule builds each home screen.
 */
package com.quavivik.hjclass.activity.lesson;

import static com.quavivik.hjclass.activity.lesson.LessonTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.OpenedScreens;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.db.ClassPorvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.ClassProviderUris;
import o.AccountManager2;
import stubserver.HjdataEndpoints;
import stubserver.LessonEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClassIndexTest {

    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    /**
     * Builds one lesson entry; the lock, draft and study flags are strings such as "true" and
     * "false", not booleans.
     */
    private static Map<String, Object> lesson(int id, String name, int num, String studied) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("lesson_id", id);
        l.put("lesson_name", name);
        l.put("lesson_num", num);
        l.put("lesson_type", 1);
        l.put("is_lock", "false");
        l.put("is_draft", "false");
        l.put("is_study", studied);
        return l;
    }

    /** Opened from the class list, through the loading screen, for a class the user has. */
    private ClassIndex open(String classId, String name) throws Exception {
        ContentValues local = new ContentValues();
        local.put("class_id", classId);
        local.put("user_id", AccountManager2.getUserId());
        local.put("class_short_name", name);
        local.put("class_kind", 1);
        ClassPorvider.getInstance().insert(ClassProviderUris.CLASS_URI, local);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ClassIndexLoadingActivity.start(list, classId);
        ClassIndexLoadingActivity loading = Robolectric.buildActivity(ClassIndexLoadingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(loading::isFinishing);
        return screens.open(ClassIndex.class, shadowOf(loading).getNextStartedActivity()).get();
    }

    /**
     * Registers the class for the signed-in user, keyed by that user's id, with an empty unit list
     * so the units request still gets an answer; canCard 1 offers the punch card.
     */
    private static void putClass(String classId, String name, int canCard, String groupChat) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("class_short_name", name);
        row.put("class_kind", 1);
        row.put("is_can_card", canCard);
        row.put("is_group_chat", groupChat);
        LessonEndpoints.classes(StubServer.shared(), AccountManager2.getUserId()).put(classId, row);
        HjdataEndpoints.putUnits(StubServer.shared(), classId, new ArrayList<>());
    }

    /** A class that may be punched: the punch is counted on the server, and opened again that day the card shows it done. */
    @Test
    public void punchesTheClassOnceADay() throws Exception {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(36, "学生", "token-36"));
        putClass("96", "日语入门", 1, "false");
        putClass("97", "法语入门", 1, "false");
        ClassIndex home = open("96", "日语入门");
        final Button punch = home.findViewById(R.id.header_mid_ib_1);
        // The punch button is only waited on until it is visible and enabled, because it depends
        // on class data that arrives after setup.
        waitFor(() -> punch.isShown() && punch.isEnabled());
        assertEquals("打卡", punch.getText().toString());

        punch.performClick();
        waitFor(() -> !punch.isEnabled());
        assertEquals("今天已打卡1次", punch.getText().toString());
        // Punch times are stored under the key "userId:classId", here the signed-in user joined
        // with ":96".
        assertTrue(LessonEndpoints.cardTimes(StubServer.shared()).containsKey(AccountManager2.getUserId() + ":96"));

        ClassIndex again = open("96", "日语入门");
        final Button done = again.findViewById(R.id.header_mid_ib_1);
        waitFor(() -> done.isShown() && !done.isEnabled());
        assertEquals("今天已打卡1次", done.getText().toString());
        // Two openings but one punch request: the reopened card shows a count of one without
        // punching again.
        assertEquals(1, StubServer.shared().requestsTo("/api/class/punch").size());
    }

    /** Two users in turn (signed out between) punch the same class the same day: each card counts the user's own punches. */
    @Test
    public void eachUserCountsOnlyTheirOwnPunchesOfTheDay() throws Exception {
        for (long user : new long[]{4701, 4702}) {
            // Signing out before each sign-in makes the second user's session replace the first
            // user's session.
            AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
            AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(user, "学生", "token-" + user));
            // Classes are stored per user id, so each user needs the class seeded again.
            putClass("4796", "日语入门", 1, "false");
            ClassIndex home = open("4796", "日语入门");
            final Button punch = home.findViewById(R.id.header_mid_ib_1);
            waitFor(() -> punch.isShown() && punch.isEnabled());

            punch.performClick();
            waitFor(() -> !punch.isEnabled());
            // Each user sees a count of 1, not 2, so the other user's punch on the same class is
            // not counted.
            assertEquals("今天已打卡1次", punch.getText().toString());
        }
    }

    /** Punched today on another device (the server's last punch time is today): the card counts that punch, not 0. */
    @Test
    public void aPunchFromAnotherDeviceCountsOnTheCard() throws Exception {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(4801, "学生", "token-4801"));
        putClass("4896", "日语入门", 1, "false");
        // The server's last punch time for this user and class is set to 08:00 on the day getToday
        // returns, so a punch made today elsewhere is seen when the class opens.
        LessonEndpoints.cardTimes(StubServer.shared()).put(AccountManager2.getUserId() + ":4896", o.DateUtils.getToday() + " 08:00:00");
        final Button done = open("4896", "日语入门").findViewById(R.id.header_mid_ib_1);
        waitFor(() -> done.isShown() && !done.isEnabled());
        assertEquals("今天已打卡1次", done.getText().toString());
    }

    /** A class with a group chat: its entry asks the server for the class's group, and no error shows. */
    @Test
    public void groupChatEntryGetsTheClassGroup() throws Exception {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(37, "学生", "token-37"));
        // canCard 0 hides the punch card, and "true" turns on the group-chat entry.
        putClass("98", "韩语入门", 0, "true");
        putClass("99", "德语入门", 0, "true");
        ClassIndex home = open("98", "韩语入门");
        final View entry = home.findViewById(R.id.ll_rongyun_entry);
        waitFor(entry::isShown);

        entry.performClick();
        // The wait needs exactly one group-chat request and the wait dialog closed, so the toast
        // check runs after the reply is handled.
        waitFor(() -> StubServer.shared().requestsTo("/api/class/groupchat").size() == 1 && !home.isBaseWaitDialogShowing());
        assertEquals("98", StubServer.shared().requestsTo("/api/class/groupchat").get(0).param("classId", ""));
        // No toast at all means no error message was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * From the class list (through the loading screen): the class home loads the class's lessons
     * into the provider, shows the class, and its lessons entry opens the class's lesson list.
     */
    @Test
    public void loadsTheLessonsAndItsLessonEntryOpensTheList() throws Exception {
        StubServer server = StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(34, "学生", "token-34"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("class_short_name", "韩语入门");
        row.put("class_kind", 1);
        row.put("publish_lesson_num", 2);
        LessonEndpoints.classes(server, AccountManager2.getUserId()).put("94", row);
        Map<String, Object> unit = new LinkedHashMap<>();
        unit.put("unit_id", 1);
        unit.put("unit_name", "发音");
        // Two lessons in one unit, with only the first marked as studied.
        unit.put("lesson_list", new ArrayList<>(Arrays.asList(lesson(941, "元音", 1, "true"), lesson(942, "辅音", 2, "false"))));
        List<Map<String, Object>> units = new ArrayList<>();
        units.add(unit);
        HjdataEndpoints.putUnits(server, "94", units);
        List<Map<String, Object>> ranks = new ArrayList<>();
        for (int rank = 1; rank <= 3; rank++) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("rank", rank);
            r.put("user_name", "同学" + rank);
            r.put("user_ico", server.baseUrl() + "/icon/" + rank + ".png");
            ranks.add(r);
        }
        HjdataEndpoints.putRanks(server, "94", ranks);
        ClassIndex home = open("94", "韩语入门");

        // The provider is polled until both lessons are stored; each poll closes its cursor in
        // finally, even when the count does not match yet.
        waitFor(() -> {
            Cursor c = ClassPorvider.getInstance().rawQuery("select lesson_name from tlesson_info where class_id=? order by lesson_num",
                    new String[]{"94"});
            try {
                return c.getCount() == 2;
            } finally {
                c.close();
            }
        });
        assertEquals("韩语入门", ((TextView) home.findViewById(R.id.header_mid_ib)).getText().toString());
        // The class's top three show in its rank bar.
        final TextView rankEntry = home.findViewById(R.id.tv_rank_entry_with_rongyun_entry);
        // contentEquals compares against the CharSequence directly, which works for any text type
        // the view holds.
        waitFor(() -> "学霸榜".contentEquals(rankEntry.getText()));
        // Three ranks are seeded, so the third place slot must be visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_class_index_380_rank_third).getVisibility());

        home.findViewById(R.id.lay_lesson).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LessonListForCursorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("94", next.getStringExtra("class_id"));
    }

    /** Among the first three, the user gets the rank dialog (once the first-use guide is behind him), and shares it. */
    @Test
    public void aTopThreeRankShowsItsDialogWhichShares() throws Exception {
        StubServer server = StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(35, "学生", "token-35"));
        // The guide is marked as shown first, because the rank dialog only comes once the
        // first-use guide is behind the user.
        common.PermissionHelper.setGuideShown(RuntimeEnvironment.getApplication(), 10102);
        putClass("951", "法语入门", 0, "0");
        Map<String, Object> first = new LinkedHashMap<>();
        first.put("rank", 1);
        first.put("user_name", "学生");
        HjdataEndpoints.putRanks(server, "951", new ArrayList<>(Arrays.asList(first)));
        Map<String, Object> mine = new LinkedHashMap<>();
        // my_rank "1" puts the user in the top three, which is the condition for the rank dialog.
        mine.put("my_rank", "1");
        mine.put("share_title", "我是学霸");
        mine.put("share_link", server.baseUrl() + "/rank/951");
        HjdataEndpoints.putMyRank(server, "951", mine);
        open("951", "法语入门");

        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof common.RankShareDialog);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rank_dialog_share).performClick();
        // A different latest dialog after the share tap shows that sharing opened a new dialog.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() != dialog);
    }
}
