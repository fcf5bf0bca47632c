/*
 * Checks SearchActivity's two result lists against the local class provider and the shared stub
 * server. putClass writes class rows into the content provider for a given user. centreClass
 * builds the stub server's centre-class maps, keyed by either the full or the short name. Each
 * test signs in, fills the keyword box and searches by the button or the keyboard. It then waits
 * on the local list, the other-courses fragment or the pager's page.
 */
package com.quavivik.hjclass.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.RowTap;
import com.quavivik.hjclass.activity.ordercenter.CommonWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.ApiUrls;
import common.ClassContract;
import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

/** The class keyword search: the signed-in user's own classes that match, a tap opens the class or the agreement. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * ensure_pass and ensure_pass_user are stored as strings. The first test flips this pair
     * between two matching rows, so one row opens the class and the other opens the agreement
     * page.
     */
    private static void putClass(int classId, String name, int userId, String ensurePass, String ensurePassUser) {
        ContentValues v = new ContentValues();
        v.put("class_id", classId);
        v.put("class_short_name", name);
        v.put("user_id", userId);
        v.put("is_exp_class", "false");
        v.put("ensure_pass", ensurePass);
        v.put("ensure_pass_user", ensurePassUser);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ClassContract.CONTENT_URI, v);
    }

    @Test
    public void keywordFindsOwnClassesAndATapOpensTheClassOrTheUnsignedAgreement() throws Exception {
        // Called only to obtain the shared server; the returned value is not kept.
        StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(57, "学生", "token-57"));
        // Of the four rows, only the two owned by user 57 whose names hold the keyword should be
        // listed. 503 lacks the keyword and 504 belongs to user 99.
        putClass(501, "日语N2冲刺", 57, "false", "true");
        putClass(502, "日语保过班", 57, "true", "false");
        putClass(503, "英语口语", 57, "false", "true");
        putClass(504, "日语入门", 99, "false", "true");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.startClassSearchActivity(caller, false);
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ((EditText) page.findViewById(R.id.edt_keyword)).setText("日语");
        page.findViewById(R.id.ib_search).performClick();

        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.my_local_classes_listview)).getRefreshableView();
        // The results show once the server's answer is in too.
        StudyFragmentTest.waitFor(() -> RowTap.rows(list) == 2 && list.isShown());

        // Rows are taken to be 501, then 502. 501 has ensure_pass false and opens ClassIndex. 502
        // has ensure_pass true and ensure_pass_user false, so it opens the signed-agreement URL
        // built from its id.
        RowTap.tap(list, 0);
        Intent classIndex = shadowOf(page).getNextStartedActivity();
        assertEquals("com.quavivik.hjclass.activity.lesson.ClassIndex", classIndex.getComponent().getClassName());
        assertEquals("501", classIndex.getStringExtra("class_id"));

        RowTap.tap(list, 1);
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(String.format(ApiUrls.SIGNED_AGREEMENT_URL, "502"), web.getStringExtra(CommonWebActivity.COMMON_WEB_KEY_URL));
    }

    @Test
    public void theKeyboardsSearchKeySearches() throws Exception {
        StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(56, "学生", "token-56"));
        putClass(521, "日语N4冲刺", 56, "false", "true");

        SearchActivity page = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        EditText keyword = page.findViewById(R.id.edt_keyword);
        keyword.setText("日语");
        // Firing IME_ACTION_SEARCH on the field runs the search without touching the button.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.my_local_classes_listview)).getRefreshableView();
        StudyFragmentTest.waitFor(() -> RowTap.rows(list) == 1);
    }
    @Test
    public void otherCoursesAreTheCentresClassesWhoseNameHoldsTheKeyword() throws Exception {
        StubServer server = StubServer.shared();
        // The stored centre classes are dropped first, so classes added by earlier tests are not
        // searched.
        server.state.remove("classhome.centerClasses");
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(59, "学生", "token-59"));
        ClasshomeEndpoints.centerClasses(server).add(centreClass("701", "class_name", "日语入门班"));
        ClasshomeEndpoints.centerClasses(server).add(centreClass("702", "class_name", "法语入门班"));
        // A class the server holds without its full name: it is found by its short name.
        ClasshomeEndpoints.centerClasses(server).add(centreClass("703", "class_short_name", "日语N3冲刺"));

        SearchActivity page = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        ((EditText) page.findViewById(R.id.edt_keyword)).setText("日语");
        page.findViewById(R.id.ib_search).performClick();

        MyServerClassesFragment others = null;
        // The last MyServerClassesFragment among the manager's fragments is kept, and it is taken
        // as the other-courses list.
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            others = f instanceof MyServerClassesFragment ? (MyServerClassesFragment) f : others;
        }
        final MyServerClassesFragment list = others;
        StudyFragmentTest.waitFor(() -> list.getListCount() == 2);
        ListView rows = ((PullToRefreshListView) list.getView().findViewById(R.id.class_list)).getRefreshableView();
        java.util.Set<String> ids = new java.util.HashSet<>();
        // Only Cursor rows yield an id and rows of other types are skipped. Collecting into a
        // HashSet makes the check below ignore row order.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof android.database.Cursor) {
                ids.add(((android.database.Cursor) row).getString(((android.database.Cursor) row).getColumnIndex("class_id")));
            }
        }
        // 701 matches the keyword by its full name and 703 by its short name; 702 does not match.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("701", "703")), ids);
    }

    private static java.util.Map<String, Object> centreClass(String id, String nameKey, String name) {
        java.util.Map<String, Object> c = new java.util.LinkedHashMap<>();
        c.put("class_id", id);
        c.put(nameKey, name);
        return c;
    }

    @Test
    public void noOwnClassMatchShowsTheEmptyTipAndTurnsToOtherCourses() throws Exception {
        StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(58, "学生", "token-58"));
        putClass(511, "日语N1冲刺", 58, "false", "true");

        SearchActivity page = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        ((EditText) page.findViewById(R.id.edt_keyword)).setText("法语");
        page.findViewById(R.id.ib_search).performClick();

        final ViewPager pager = page.findViewById(R.id.viewpager_search);
        // No own class holds the keyword, so the pager must move to page 1 before the empty view
        // is checked.
        StudyFragmentTest.waitFor(() -> pager.getCurrentItem() == 1);
        ViewGroup empty = page.findViewById(R.id.my_local_classes_emptyview);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty view's second child holds the tip text.
        assertEquals("没有找到相关班级", ((TextView) empty.getChildAt(1)).getText().toString());
    }
}
