/*
 * Calls the data loaders directly on the test thread, through loadInBackground or other public
 * methods. Each test seeds the shared StubServer through HjdataEndpoints, with user 7 signed in
 * before each test and signed out after it. The cursor-returning loaders are checked on the rows
 * they return. The others return models or booleans, and the graduated-class loader also writes a
 * flag that ClassStateStore reads back. Each test closes the cursors it opens.
 */
package com.quavivik.hjclass.loader;

import static org.junit.Assert.assertEquals;
import o.AccountManager2;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.adapter.model.AnonymousCategoryEntity;
import com.quavivik.hjclass.adapter.model.LessonSourceModel;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.MessageContract;
import o.ClassStateStore;
import stubserver.HjdataEndpoints;
import stubserver.StubServer;

/** The data loaders fetch from the API stand-in and store into the app's provider. */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

    /**
     * Logs out after every test, so user 7's session does not carry into other tests that share
     * the AccountManager singleton.
     */
    @After
    public void signOut() {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    private Context context;
    private StubServer server;

    /**
     * Runs before each test. User id 7 matches the user_id column and the ClassStateStore key used
     * below.
     */
    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        server = StubServer.shared();
        AccountManager.getInstance().login(context, new UserInfo(7, "学生", "token-7"));
    }

    /**
     * Turns alternating key and value arguments into an ordered map. Keys must be Strings, an odd
     * argument count throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last
     * value.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void classHomeLoaderRefreshesTheStoredClassFromTheServer() {
        ContentValues row = new ContentValues();
        row.put("class_id", 5);
        row.put("user_id", 7);
        row.put("class_name", "旧名字");
        // A stored row for class 5 with an old name, so the test shows the loader replaces it with
        // the server's data.
        context.getContentResolver().insert(MessageContract.CLASS_URI, row);
        HjdataEndpoints.putClassHome(server, AccountManager2.getUserId(), "5", map("class_name", "日语初级", "publish_lesson_num", 12));

        // loadInBackground runs synchronously here, so the request and the store have finished
        // before it returns.
        Cursor c = new ClassHomeLoader(context, "5", "1").loadInBackground();
        assertTrue(c.moveToFirst());
        assertEquals("日语初级", c.getString(c.getColumnIndex("class_name")));
        assertEquals(12, c.getInt(c.getColumnIndex("publish_lesson_num")));
        c.close();
    }

    @Test
    public void graduatedClassHomeRecordsTheCoursewareExpiryFlag() {
        HjdataEndpoints.putClassHome(server, AccountManager2.getUserId(), "8", map("class_name", "英语毕业班", "coursewareNeverExpire", "true",
                "is_linkedin", "true", "linkedin_link", "hjclass://class/9"));
        Cursor c = new ClassGraduatedHomeLoader(context, "8").loadInBackground();
        assertTrue(c.moveToFirst());
        assertEquals("英语毕业班", c.getString(c.getColumnIndex("class_name")));
        c.close();
        // The flag is read back by user "7" and class "8" as strings.
        assertTrue(ClassStateStore.getAdditionalInfo("7", "8").getData());

        HjdataEndpoints.putClassHome(server, AccountManager2.getUserId(), "8", map("class_name", "英语毕业班", "coursewareNeverExpire", "false"));
        // requestDataFromServer alone updates the stored flag, without going through
        // loadInBackground.
        new ClassGraduatedHomeLoader(context, "8").requestDataFromServer();
        assertFalse(ClassStateStore.getAdditionalInfo("7", "8").getData());
    }

    @Test
    public void lessonListLoaderStoresUnitsAndUnlocksUpToTheNextChapter() {
        List<Map<String, Object>> lessons = new ArrayList<>();
        lessons.add(map("lesson_id", 31, "lesson_name", "第1课", "lesson_num", 1, "lesson_type", 0, "is_lock", "false"));
        lessons.add(map("lesson_id", 32, "lesson_name", "第2课", "lesson_num", 2, "lesson_type", 0, "is_lock", "true"));
        lessons.add(map("lesson_id", 33, "lesson_name", "第1章测验", "lesson_num", 3, "lesson_type", 1, "is_lock", "true"));
        lessons.add(map("lesson_id", 34, "lesson_name", "第4课", "lesson_num", 4, "lesson_type", 0, "is_lock", "true"));
        List<Map<String, Object>> units = new ArrayList<>();
        units.add(map("unit_id", 1, "unit_name", "第一单元", "lesson_list", lessons));
        HjdataEndpoints.putUnits(server, "21", units);

        // Only lesson 31 starts unlocked. Lesson 32 (index 1) and the chapter test 33 (lesson_type
        // 1, index 2) are expected to open, while lesson 34 after the chapter stays locked.
        LessonSourceModel data = new LessonListLoader(context, 21).loadInBackground();
        assertEquals(1, data.unitSource.size());
        assertEquals("第一单元", data.unitSource.get(0).unit_name);
        assertEquals(4, data.lessonSource.get(0).size());
        // lessons after the last unlocked one open up to and including the next chapter
        assertEquals("false", data.lessonSource.get(0).get(1).is_lock);
        assertEquals("false", data.lessonSource.get(0).get(2).is_lock);
        assertEquals("true", data.lessonSource.get(0).get(3).is_lock);
    }

    @Test
    public void classRankLoaderKeepsTheTopThree() {
        List<Map<String, Object>> rows = new ArrayList<>();
        // Five rows with ranks 1 to 5, users 101 to 105 and scores 99 to 95.
        for (int rank = 1; rank <= 5; rank++) {
            rows.add(map("rank", rank, "user_id", 100 + rank, "user_name", "同学" + rank, "score", 100 - rank));
        }
        HjdataEndpoints.putRanks(server, "9", rows);

        Cursor c = new ClassRankLoader(context, "9").loadInBackground();
        // Five rows go in, and the cursor holds three.
        assertEquals(3, c.getCount());
        c.close();
    }

    @Test
    public void cancelOrderLoaderCancelsAnUnpaidOrderOnce() {
        // Seeds the single order A1 for the loader to cancel.
        stubserver.OrdersEndpoints.orders(server, "lesson", "1").add(map("order_orderid", "A1"));
        assertTrue(new CancelOrderLoader(context, "A1").loadInBackground());
        assertEquals("cancelled", HjdataEndpoints.orderState(server, "A1"));
        // Cancelling the same order a second time returns false.
        assertFalse(new CancelOrderLoader(context, "A1").loadInBackground());
    }

    @Test
    public void anonymousCategoriesComeFromTheServer() {
        HjdataEndpoints.putAnonymousCategory(server, map("category_id", "3", "category_name", "日语"));
        AnonymousCategoryEntity entity = new AnonymousCategoriesLoader(context).getCategories();
        assertEquals("0", entity.getStatus());
        String name = null;
        // Every category is scanned, because the list may hold others besides this one. The last
        // match wins.
        for (AnonymousCategoryEntity.AnonymousCategoryDetailBean bean : entity.getContent().getCategory_list()) {
            if ("3".equals(bean.getCategory_id())) {
                name = bean.getCategory_name();
            }
        }
        assertEquals("日语", name);
        // A blank coupon code yields null.
        assertNull(new CheckCouponLoader(context, " ").loadInBackground());
    }
}
