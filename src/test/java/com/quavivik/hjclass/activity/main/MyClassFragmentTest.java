/*
 * Tests page 3 of MainActivity, the MyClassFragment shown in main_content, under Robolectric with
 * the shared stub server. Classes reach the list either as rows inserted straight into the local
 * content provider or as rows seeded on the stub, which the page fetches and stores. Helpers read
 * the list back through its cursor and click rows by data position. Header tests sign users in and
 * out through AccountManager and poll with StudyFragmentTest.waitFor until the header, dialogs or
 * popups change. The OpenedScreens rule builds every screen the tests open, and resetServer puts
 * back the stub fields that tests alter.
 */
package com.quavivik.hjclass.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.hjclass.OpenedScreens;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.RowTap;
import com.quavivik.hjclass.activity.UnbindAccountsActivity;
import com.quavivik.hjclass.activity.lesson.LessonListForCursorActivity;
import com.quavivik.hjclass.activity.ordercenter.CommonWebActivity;
import com.quavivik.hjclass.module.MyClassPuncherTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.ClassProviderUris;
import stubserver.HomeEndpoints;
import stubserver.LessonEndpoints;
import stubserver.StubServer;

/** Page 3, my classes: the user's classes from the local table, the sign-in gate, the user-info result codes. */
@RunWith(RobolectricTestRunner.class)
public class MyClassFragmentTest {

    /**
     * Every activity here is opened through this rule, and screens.open(...).get() yields the live
     * activity.
     */
    @Rule
    public final OpenedScreens screens = new OpenedScreens();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This state lives in the shared stub server, so changes a test makes persist until
     * resetServer restores them.
     */
    private final HomeEndpoints.State server = HomeEndpoints.state(StubServer.shared());

    @After
    public void resetServer() {
        // Restores what the other tests assume: no devices, one account on the device, the default
        // photo and sign-up status 2. The user-info, avatar and status-zero tests change these.
        server.devices.clear();
        server.accountsOnDevice = 1;
        server.userPhoto = "";
        server.signupStatus = 2;
    }

    private MainActivity openPage3() {
        // ACTION_MY_CLASS_PAGE in ACTION_SWITCHING makes MainActivity open on the my-class page;
        // each call builds a new MainActivity.
        return screens.open(MainActivity.class, new Intent(context, MainActivity.class)
                .putExtra(MainActivity.ACTION_SWITCHING, LeftMenuFragment.ACTION_MY_CLASS_PAGE)).get();
    }

    /**
     * Writes one class row for the given user straight into the local table through the content
     * provider, bypassing the server. Only rows whose user_id matches the signed-in user are
     * expected on the list. In the first test, the kind 0 row is left off, and the row with
     * ensure_pass "true" opens its agreement instead of the class home.
     */
    private void putClass(String userId, String classId, int kind, String name, String progress, String ensurePass) {
        ContentValues row = new ContentValues();
        row.put("user_id", userId);
        row.put("class_id", classId);
        row.put("class_kind", kind);
        row.put("class_short_name", name);
        row.put("class_study_progress", progress);
        row.put("is_exp_class", "false");
        row.put("ensure_pass", ensurePass);
        row.put("ensure_pass_user", "false");
        context.getContentResolver().insert(ClassProviderUris.CONTENT_URI, row);
    }

    private static Cursor cursor(ListView list) {
        // The list carries header views, so its adapter is a HeaderViewListAdapter. The cursor
        // comes from the wrapped support CursorAdapter and is null until a load has been swapped
        // in.
        return ((android.support.v4.widget.CursorAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCursor();
    }

    private static List<String> shownClassIds(ListView list) {
        Cursor c = cursor(list);
        List<String> ids = new ArrayList<>();
        // Walks the cursor from position 0 until moveToPosition fails, so the ids come out in the
        // list's display order. A null cursor gives an empty list, which keeps a polling condition
        // false instead of throwing.
        for (int i = 0; c != null && c.moveToPosition(i); i++) {
            ids.add(c.getString(c.getColumnIndex("class_id")));
        }
        return ids;
    }

    private static void click(ListView list, int row) {
        // Data rows sit after the headers, so with one header, row 1 is position 2. The null view
        // is passed as is; the item listener gets the position and the id the list reports for it.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void classListFromTheLocalTableSortsAndOpensTheClassOrTheAgreement() throws Exception {
        // The server's classes for user 7 are cleared, so the only classes are the rows inserted
        // below.
        LessonEndpoints.classes(StubServer.shared(), "7").clear();
        AccountManager.getInstance().login(context, new UserInfo(7, "学生", "token-7"));
        putClass("7", "501", 1, "日语", "80", "false");
        putClass("7", "502", 1, "英语", "30", "true");
        putClass("7", "503", 0, "旧班", "10", "false");
        // Of these four rows, only 501 and 502 are expected: 503 has kind 0, and 504 belongs to
        // user 8.
        putClass("8", "504", 1, "别人的班", "50", "false");

        MainActivity main = openPage3();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MyClassFragment);
        final ListView list = main.findViewById(R.id.refresh_listview);
        StudyFragmentTest.waitFor(() -> list.getVisibility() == View.VISIBLE && shownClassIds(list).size() == 2);

        // The default tab is tapped first so the progress tab starts from a known state. The first
        // progress tap then sorts ascending (502 at 30 before 501 at 80), and the second tap
        // reverses the order.
        main.findViewById(R.id.tx_default).performClick();
        main.findViewById(R.id.tx_learning_progress).performClick();
        StudyFragmentTest.waitFor(() -> shownClassIds(list).equals(java.util.Arrays.asList("502", "501")));
        main.findViewById(R.id.tx_learning_progress).performClick();
        StudyFragmentTest.waitFor(() -> shownClassIds(list).equals(java.util.Arrays.asList("501", "502")));

        // After the second tap the order is 501, 502, so row 0 is 501, a normal class that opens
        // ClassIndex.
        click(list, 0);
        Intent classIndex = shadowOf(main).getNextStartedActivity();
        assertEquals("com.quavivik.hjclass.activity.lesson.ClassIndex", classIndex.getComponent().getClassName());
        assertEquals("501", classIndex.getStringExtra("class_id"));

        // Row 1 is 502, whose ensure_pass is "true"; tapping it opens the web page whose URL ends
        // in that class's agreement path.
        click(list, 1);
        Intent agreement = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra(CommonWebActivity.COMMON_WEB_KEY_URL).endsWith("/class/502/agreement"));
    }

    @Test
    public void theChosenSortTabIsUnderlined() throws Exception {
        AccountManager.getInstance().login(context, new UserInfo(7, "学生", "token-7"));
        MainActivity main = openPage3();
        // The chosen tab's line view is shown and the other is hidden, as the last two assertions
        // check after switching back to default.
        main.findViewById(R.id.tx_learning_progress).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.line_learning_progress).getVisibility());
        main.findViewById(R.id.tx_default).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.line_default).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.line_learning_progress).getVisibility());
    }

    /** The pull header is out of sight until the list is pulled, and again once the pull is taken back. */
    @Test
    public void thePullHeaderShowsOnlyWhilePulled() throws Exception {
        LessonEndpoints.classes(StubServer.shared(), "7").clear();
        AccountManager.getInstance().login(context, new UserInfo(7, "学生", "token-7"));
        putClass("7", "501", 1, "日语", "80", "false");
        MainActivity main = openPage3();
        final ListView list = main.findViewById(R.id.refresh_listview);
        StudyFragmentTest.waitFor(() -> list.getVisibility() == View.VISIBLE && shownClassIds(list).size() == 1);
        // Child 0 is the pull header, which keeps zero height while the list is at rest.
        assertEquals(0, list.getChildAt(0).getHeight());

        // Touch down at y 100, drag to 300 to pull the header open, drag back to 50 above the
        // start point, then lift at 50. The pull is taken back before release, so the header is
        // expected to be back at zero height.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            // obtain takes down time, event time, action, x, y and meta state; x stays at 10 and
            // only y changes. The main looper is idled after each event so posted layout and
            // animation steps run between touches.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 10, touch[1], 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(0, list.getChildAt(0).getHeight());
    }

    /** Signed in with two classes on the server (another user has a third) and none on the device: both are listed, and a tapped row opens its class home. */
    @Test
    public void theServersClassesAreListedAndARowOpensItsClassHome() throws Exception {
        Map<String, Map<String, Object>> classes = LessonEndpoints.classes(StubServer.shared(), "13");
        classes.clear();
        // Two classes for user 13 on the stub. The next step copies 701's row as class 703 of user
        // 14, which must not show up for user 13.
        for (String[] c : new String[][]{{"701", "西语入门"}, {"702", "德语入门"}}) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("class_short_name", c[1]);
            row.put("class_kind", 1);
            row.put("is_exp_class", "false");
            classes.put(c[0], row);
        }
        LessonEndpoints.classes(StubServer.shared(), "14").put("703", new LinkedHashMap<>(classes.get("701")));
        AccountManager.getInstance().login(context, new UserInfo(13, "学生", "token-13"));
        // The request count is taken before the page opens, so the later assertion counts only
        // this page's fetches of the class list.
        int asked = StubServer.shared().requestsTo("/api/class/list/static").size();

        MainActivity main = openPage3();
        final ListView list = main.findViewById(R.id.refresh_listview);
        StudyFragmentTest.waitFor(() -> list.getVisibility() == View.VISIBLE && shownClassIds(list).size() == 2);
        // The page's two loads (from its view and its resume) fetch and store the classes once.
        assertEquals(asked + 1, StubServer.shared().requestsTo("/api/class/list/static").size());
        for (String id : new String[]{"701", "702"}) {
            // Each class is expected to be stored exactly once for user 13; storing it on both
            // loads would give a count of 2. Each cursor is closed after its check.
            Cursor stored = o.ClassStateStore.query("13", id);
            assertEquals(1, stored.getCount());
            stored.close();
        }
        // Lays the list out so its rows become children that can be found by name.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (String[] c : new String[][]{{"701", "西语入门"}, {"702", "德语入门"}}) {
            View row = null;
            // Scans the laid-out children for the row whose my_class_name matches; children
            // without that view yield null and the scan continues.
            for (int i = 0; row == null && i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.my_class_name);
                row = name != null && c[1].equals(name.getText().toString()) ? list.getChildAt(i) : null;
            }
            // getPositionForView gives the adapter position, headers included, which the item
            // click must carry to open the right class.
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(c[0], open.getStringExtra("class_id"));
            // The intent is opened as a real ClassIndex so its header can be checked against the
            // class name.
            Activity home = screens.open(com.quavivik.hjclass.activity.lesson.ClassIndex.class, open).get();
            assertEquals(c[1], ((TextView) home.findViewById(R.id.header_mid_ib)).getText().toString());
        }
    }

    @Test
    public void aVisitorIsAskedToSignInOrChooseClasses() throws Exception {
        AccountManager.getInstance().logout(context);
        MainActivity main = openPage3();

        // A visitor sees the not-logged-in panel and the sign-in button, and the user-tools row is
        // hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.not_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lin_user_tool).getVisibility());

        main.findViewById(R.id.go_select).performClick();
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), select.getComponent().getClassName());
        // Choosing classes reopens MainActivity on the selected-class page.
        assertEquals(LeftMenuFragment.ACTION_SELECTED_CLASS_PAGE, select.getIntExtra(MainActivity.ACTION_SWITCHING, 0));

        main.findViewById(R.id.btn_login).performClick();
        // The login page is only started; below, the test signs users in directly through
        // AccountManager.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Signed in (two users in a row, each with two classes on the server), the list shows the user's classes,
        // though the visitor's load had marked the class list fetched.
        final ListView list = main.findViewById(R.id.refresh_listview);
        // Waits for the visitor's load to finish first, so the sign-ins below happen after the
        // list has been marked fetched.
        StudyFragmentTest.waitFor(() -> cursor(list) != null);
        // Each entry is a user id followed by the two class ids seeded for that user. The second
        // entry checks that the list is replaced again after another sign-out and sign-in.
        for (String[] user : new String[][]{{"15", "705", "706"}, {"16", "707", "708"}}) {
            AccountManager.getInstance().logout(context);
            Map<String, Map<String, Object>> classes = LessonEndpoints.classes(StubServer.shared(), user[0]);
            classes.clear();
            for (String id : new String[]{user[1], user[2]}) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("class_short_name", "班" + id);
                row.put("class_kind", 1);
                classes.put(id, row);
            }
            AccountManager.getInstance().login(context, new UserInfo(Long.parseLong(user[0]), "学生", "token-" + user[0]));
            // The comparison is against both ids in seeded order, so a list still showing the
            // previous user's classes keeps the wait going.
            StudyFragmentTest.waitFor(() -> shownClassIds(list).equals(java.util.Arrays.asList(user[1], user[2])));
        }
        // The header shows the user in place of the sign-in button.
        StudyFragmentTest.waitFor(() -> main.findViewById(R.id.btn_login).getVisibility() == View.GONE);
        // The header's name text for a signed-in user here is 学员, not the name passed to UserInfo.
        assertEquals("学员", ((TextView) main.findViewById(R.id.username_tv)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_user_tool).getVisibility());
    }

    /**
     * Two users in turn sign in on page 3 and out the app's way (AccountManager.logout, as the privacy
     * page's 注销): the header turns back to the visitor's, with no rating prompt for him.
     */
    @Test
    public void aSignOutTurnsTheHeaderBackToTheVisitors() throws Exception {
        AccountManager.getInstance().login(context, new UserInfo(4711, "学生", "token-4711"));
        final MainActivity main = openPage3();
        final TextView name = main.findViewById(R.id.username_tv);
        // Two rounds: 4711 is signed out and 4712 signed in, then 4712 is signed out. The 0 only
        // marks the last round, after which nobody signs in again.
        for (long next : new long[]{4712, 0}) {
            StudyFragmentTest.waitFor(() -> main.findViewById(R.id.btn_login).getVisibility() == View.GONE
                    && "学员".equals(name.getText().toString()));
            assertEquals(View.VISIBLE, main.findViewById(R.id.lin_user_tool).getVisibility());
            // The latest alert dialog before the sign-out. Afterwards the latest must be the same
            // object, so the sign-out opened no new alert such as a rating prompt.
            android.app.AlertDialog prompt = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();

            AccountManager.getInstance().logout(context);
            StudyFragmentTest.waitFor(() -> main.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
            // After the sign-out, the name reverts to 未登录 and the user-tools row hides.
            assertEquals("未登录", name.getText().toString());
            assertEquals(View.GONE, main.findViewById(R.id.lin_user_tool).getVisibility());
            assertEquals(prompt, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
            if (next != 0) {
                AccountManager.getInstance().login(context, new UserInfo(next, "学生", "token-" + next));
            }
        }
    }

    /** A user whose sign-up status is 0 signs in on page 3 after another: the header is told on the main thread, shows him and the punch guide. */
    @Test
    public void aStatusZeroUserSigningInAfterAnotherIsShown() throws Exception {
        AccountManager.getInstance().login(context, new UserInfo(481, "学生", "token-481"));
        final MainActivity main = openPage3();
        final TextView name = main.findViewById(R.id.username_tv);
        // The first user is signed in and shown before the stub's status is changed.
        StudyFragmentTest.waitFor(() -> "学员".equals(name.getText().toString()));

        AccountManager.getInstance().logout(context);
        // The status is set between sign-out and sign-in, so only the second user's info reports
        // sign-up status 0.
        server.signupStatus = 0;
        AccountManager.getInstance().login(context, new UserInfo(482, "学生", "token-482"));
        // The popup is looked up on the application's shadow; it must exist and be showing, along
        // with the updated header.
        StudyFragmentTest.waitFor(() -> main.findViewById(R.id.btn_login).getVisibility() == View.GONE && "学员".equals(name.getText().toString())
                && shadowOf(main.getApplication()).getLatestPopupWindow() != null && shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void userInfoResultCodesShowTheUserOrTheUnbindAndServiceDialogs() throws Exception {
        AccountManager.getInstance().login(context, new UserInfo(9, "学生", "token-9"));
        // Four devices are seeded on the account before the page loads, the case the comment below
        // marks as result code 11.
        for (int i = 1; i <= 4; i++) {
            Map<String, String> device = new LinkedHashMap<>();
            device.put("device_id", "d" + i);
            device.put("device_name", "手机" + i);
            server.devices.add(device);
        }
        final MainActivity main = openPage3();

        // 11: too many devices on the account; "去解绑" opens the device list.
        StudyFragmentTest.waitFor(() -> findButton(ShadowDialog.getLatestDialog(), "去解绑") != null);
        findButton(ShadowDialog.getLatestDialog(), "去解绑").performClick();
        Intent unbind = shadowOf(main).getNextStartedActivity();
        assertEquals(UnbindAccountsActivity.class.getName(), unbind.getComponent().getClassName());

        // The device list page is opened from the intent the dialog started.
        UnbindAccountsActivity devices = screens.open(UnbindAccountsActivity.class, unbind).get();
        final ListView deviceList = devices.findViewById(R.id.unbind_device_list);
        StudyFragmentTest.waitFor(() -> deviceList.getAdapter().getCount() == 4);
        // A click at position 0 unbinds the first device; both the page's list and the stub's
        // device list drop to three.
        deviceList.performItemClick(null, 0, 0);
        StudyFragmentTest.waitFor(() -> deviceList.getAdapter().getCount() == 3);
        assertEquals(3, server.devices.size());

        // 12: too many accounts on this device; the service dialog offers customer service.
        server.accountsOnDevice = 6;
        // The broadcast makes the page ask for the user info again; with six accounts on the
        // device, the service dialog is expected next.
        main.sendBroadcast(new Intent("BROAD_CAST_UPDATE_USERINFO"));
        StudyFragmentTest.waitFor(() -> findButton(ShadowDialog.getLatestDialog(), "联系客服") != null);

        // 0: the user's name and numbers are shown.
        findButton(ShadowDialog.getLatestDialog(), "退出登录").performClick();
        // After 退出登录 closes the service dialog, the account count goes back to 1 and the user info
        // is asked for once more.
        server.accountsOnDevice = 1;
        main.sendBroadcast(new Intent("BROAD_CAST_UPDATE_USERINFO"));
        StudyFragmentTest.waitFor(() -> "学员".equals(((TextView) main.findViewById(R.id.username_tv)).getText().toString()));
        // The coin text and the punch view are checked once the name has appeared.
        assertEquals("12", ((TextView) main.findViewById(R.id.coin_tv)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.puncher).getVisibility());
    }

    /** Two devices tapped in a row, before the first unbind has answered: both are unbound and both leave the list. */
    @Test
    public void twoDevicesTappedInARowAreTheOnesUnbound() throws Exception {
        AccountManager.getInstance().login(context, new UserInfo(9, "学生", "token-9"));
        // Three devices; both taps below are issued before either unbind has answered.
        for (int i = 1; i <= 3; i++) {
            Map<String, String> device = new LinkedHashMap<>();
            device.put("device_id", "d" + i);
            device.put("device_name", "手机" + i);
            server.devices.add(device);
        }
        UnbindAccountsActivity devices = screens.open(UnbindAccountsActivity.class, new Intent(context, UnbindAccountsActivity.class)).get();
        final ListView deviceList = devices.findViewById(R.id.unbind_device_list);
        StudyFragmentTest.waitFor(() -> RowTap.rows(deviceList) == 3);
        View first = RowTap.row(deviceList, 0);
        View second = RowTap.row(deviceList, 1);
        // Each click uses the position of its own row view, taken before any removal, so the taps
        // target 手机1 and 手机2. If the second were matched against the list after the first removal,
        // position 1 would be 手机3.
        deviceList.performItemClick(first, deviceList.getPositionForView(first), 0);
        deviceList.performItemClick(second, deviceList.getPositionForView(second), 0);

        StudyFragmentTest.waitFor(() -> RowTap.rows(deviceList) == 1 && server.devices.size() == 1);
        // Only 手机3 should remain, both on screen and on the stub; the row view itself is a
        // TextView.
        assertEquals("手机3", ((TextView) RowTap.row(deviceList, 0)).getText().toString());
        assertEquals("d3", server.devices.get(0).get("device_id"));
    }

    /** The header's punch state once page 3 has loaded the user: 摇一摇打卡 (may punch) or 查看打卡 (punched today). */
    private String punchState(MainActivity main) throws Exception {
        final TextView shake = main.findViewById(R.id.header_mid_ib_content0);
        final TextView punched = main.findViewById(R.id.header_mid_ib_content1);
        // && binds tighter than ||, so this waits until either label is shown with text. If the
        // shake label is shown, its text is returned; otherwise the punched label's.
        StudyFragmentTest.waitFor(() -> shake.isShown() && shake.length() > 0 || punched.isShown() && punched.length() > 0);
        return shake.isShown() ? shake.getText().toString() : punched.getText().toString();
    }

    /** Two users in a row punch on page 3's header: each one's card starts today, and page 3 keeps each one punched today. */
    @Test
    public void aPunchOnTheHeaderStaysTheUsersForTheDay() throws Exception {
        for (String user : new String[]{"471", "472"}) {
            // Signing out first makes each login a switch from another user, not a repeat of the
            // same one.
            AccountManager.getInstance().logout(context);
            AccountManager.getInstance().login(context, new UserInfo(Long.parseLong(user), "学生", "token-" + user));
            MainActivity main = openPage3();
            assertEquals("摇一摇打卡", punchState(main));
            // header_mid_ib_0 is the shake-to-punch control; the test then waits for the punch
            // result dialog to show.
            main.findViewById(R.id.header_mid_ib_0).performClick();

            StudyFragmentTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof common.PunchResultDialog && ShadowDialog.getLatestDialog().isShowing());
            org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // the light moves onto today's card
            // Day 1 is the first card, and this user's new streak puts the +1 there.
            assertEquals("+1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.puncher_day_1)).getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
            // A fresh page 3 must show the punched state for the same user.
            assertEquals("查看打卡", punchState(openPage3()));
            // The stub's punches table for the user holds exactly one date: today's.
            assertEquals(java.util.Collections.singletonList(o.DateUtils.getToday()), stubserver.HjdataEndpoints.table(StubServer.shared(), "punches").get(user));
        }
        AccountManager.getInstance().logout(context);
        // Signing 471 back in after 472 shows the punched state is kept per user, not only for the
        // last one who punched.
        AccountManager.getInstance().login(context, new UserInfo(471, "学生", "token-471"));
        assertEquals("查看打卡", punchState(openPage3()));
    }

    /** A user who punched on each of the given number of days before today punches on page 3's header; the dialog has flipped. */
    private MainActivity punchAfter(String user, int days) throws Exception {
        List<String> punched = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Dates from the given number of days ago up to yesterday, oldest first. For example, 9
        // gives nine dates, and today's punch makes the streak 10.
        for (int i = days; i > 0; i--) {
            punched.add(java.time.LocalDate.now().minusDays(i).toString());
        }
        stubserver.HjdataEndpoints.table(StubServer.shared(), "punches").put(user, punched);
        AccountManager.getInstance().login(context, new UserInfo(Long.parseLong(user), "学生", "token-" + user));
        MainActivity main = openPage3();
        assertEquals("摇一摇打卡", punchState(main));
        main.findViewById(R.id.header_mid_ib_0).performClick();
        StudyFragmentTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof common.PunchResultDialog && ShadowDialog.getLatestDialog().isShowing());
        // Two seconds of main-looper time let the light move and the flip clocks finish before
        // callers look.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the light moves, the clocks flip
        return main;
    }

    /** The streak the dialog's clocks show, thousands (clock 1) to ones (clock 4). */
    private static String streak(Dialog dialog) {
        String shown = "";
        // Clocks run from thousands to ones. Each shown clock adds the text of its last child, and
        // hidden clocks add nothing, so a streak of 1000 reads 1, 0, 0, 0 and joins to "1000".
        for (int id : new int[]{R.id.puncherFlipClock1, R.id.puncherFlipClock2, R.id.puncherFlipClock3, R.id.puncherFlipClock4}) {
            ViewGroup clock = dialog.findViewById(id);
            shown += clock.isShown() ? ((TextView) clock.getChildAt(clock.getChildCount() - 1)).getText() : "";
        }
        return shown;
    }

    /** A streak of 10 days: the light sits on the last card, today's. */
    @Test
    public void aLongStreaksLightSitsOnTodaysCard() throws Exception {
        punchAfter("473", 9);
        // Nine earlier days plus today make a streak of 10.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The light is the puncherDayAnim view; its centre must match day 7's, the last card.
        assertEquals(MyClassPuncherTest.centre(dialog.findViewById(R.id.puncher_day_7)),
                MyClassPuncherTest.centre(dialog.findViewById(R.id.puncherDayAnim)));
    }

    /** A streak of 10: the punch's dialog closed, 查看打卡 on the same page shows 10 again. */
    @Test
    public void theStreakShowsAgainOnTheSamePage() throws Exception {
        MainActivity main = punchAfter("474", 9);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("查看打卡", punchState(main));
        // header_mid_ib_1 is the 查看打卡 control, which opens the punch dialog again without a new
        // punch.
        main.findViewById(R.id.header_mid_ib_1).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("10", streak(ShadowDialog.getLatestDialog()));
    }

    /** A streak of 1000: the four clocks stand in one row, thousands to ones. */
    @Test
    public void theStreaksDigitsStandInARow() throws Exception {
        punchAfter("475", 999);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 999 earlier days plus today give 1000, so all four clocks show a digit.
        assertEquals("1000", streak(dialog));
        int[] before = null;
        for (int id : new int[]{R.id.puncherFlipClock1, R.id.puncherFlipClock2, R.id.puncherFlipClock3, R.id.puncherFlipClock4}) {
            int[] at = new int[2];
            dialog.findViewById(id).getLocationInWindow(at);
            // Each clock must share the previous one's y in the window and sit further right,
            // which places all four in one row from thousands to ones.
            assertTrue(before == null || before[1] == at[1] && before[0] < at[0]);
            before = at;
        }
    }

    @Test
    public void theLastStudiedClassIsPromptedOnceAndOpensItsLessons() {
        AccountManager.getInstance().login(context, new UserInfo(11, "学生", "token-11"));
        putClass("11", "601", 1, "法语", "20", "false");
        ContentValues study = new ContentValues();
        study.put("user_id", "11");
        study.put("class_id", "601");
        study.put("last_study_name", "第3课");
        study.put("last_study_time", "2026-12-01 10:00:00");
        // The last-study row goes into the study-info table for the same user and class as the
        // class row.
        context.getContentResolver().insert(ClassProviderUris.STUDY_INFO_URI, study);

        MainActivity main = openPage3();
        View bar = main.findViewById(R.id.lin_continue_to_learn);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.tx_continue_to_learn)).getText().toString().contains("第3课"));
        bar.performClick();
        Intent lessons = shadowOf(main).getNextStartedActivity();
        assertEquals(LessonListForCursorActivity.class.getName(), lessons.getComponent().getClassName());
        assertEquals("601", lessons.getStringExtra("class_id"));
        // The lesson list is told it was opened from the global continue prompt.
        assertTrue(lessons.getBooleanExtra("globalContinuesLearn", false));

        // A second page 3 hides the bar, so the prompt is shown only once.
        assertEquals(View.GONE, openPage3().findViewById(R.id.lin_continue_to_learn).getVisibility());
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsUploaded() throws Exception {
        AccountManager.getInstance().login(context, new UserInfo(12, "学生", "token-12"));
        MainActivity main = openPage3();
        main.findViewById(R.id.userheader_iv).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectHeadActivity.class.getName(), pick.getComponent().getClassName());

        final SelectHeadActivity picker = screens.open(SelectHeadActivity.class, pick).get();
        picker.findViewById(R.id.select_head_album).performClick();
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        // The album choice asks the system for content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        java.io.File photo = java.io.File.createTempFile("avatar", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // A temp file of three bytes is returned as the picked image; receiveResult delivers its
        // file Uri to the picker as a successful result.
        shadowOf(picker).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));

        // The picker is expected to finish after the upload. The stub then holds a photo URL under
        // its own images path, and the avatarExtra preference is set above zero.
        StudyFragmentTest.waitFor(picker::isFinishing);
        assertTrue(server.userPhoto.startsWith(StubServer.shared().baseUrl() + "/images/avatar_"));
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(context).getLong("avatarExtra", 0) > 0);
    }

    private static Button findButton(Dialog dialog, String text) {
        // Returns null for an absent or hidden dialog, so polling before the dialog appears stays
        // false instead of throwing. Otherwise the search starts at the dialog window's decor
        // view.
        return dialog == null || !dialog.isShowing() ? null : findButton(dialog.getWindow().getDecorView(), text);
    }

    private static Button findButton(View view, String text) {
        // Depth-first in child order: the first Button whose text equals the string is returned,
        // and null when none matches.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
