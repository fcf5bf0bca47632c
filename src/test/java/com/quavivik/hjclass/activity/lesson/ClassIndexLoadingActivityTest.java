/*
 * Robolectric test for the loading screen that is opened from the class list. The test signs in,
 * gives the stub server newer class data than the row stored on the device, and starts the loading
 * screen. It then waits for that screen to finish itself. Finally it checks three things: the
 * class home intent, the updated row in the provider, and the class id sent in the class index
 * request.
 */
package com.quavivik.hjclass.activity.lesson;

import static com.quavivik.hjclass.activity.lesson.LessonTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.db.ClassPorvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import common.ClassProviderUris;
import o.AccountManager2;
import stubserver.LessonEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClassIndexLoadingActivityTest {

    /** From the class list, signed in: the stored class row is refreshed from the server, then the class home opens. */
    @Test
    public void refreshesTheClassThenOpensItsHome() throws Exception {
        StubServer server = StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(31, "学生", "token-31"));
        // The server row carries a new name and a lesson count, so the refresh can be seen in the
        // stored row.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("class_short_name", "日语N2冲刺");
        row.put("publish_lesson_num", 12);
        LessonEndpoints.classes(server, AccountManager2.getUserId()).put("91", row);
        ContentValues local = new ContentValues();
        local.put("class_id", "91");
        local.put("user_id", AccountManager2.getUserId());
        // The stale local name "旧名字" is overwritten only if the loading screen writes the server's
        // data back.
        local.put("class_short_name", "旧名字");
        ClassPorvider.getInstance().insert(ClassProviderUris.CLASS_URI, local);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ClassIndexLoadingActivity.start(list, "91");
        Intent intent = shadowOf(list).getNextStartedActivity();
        final ClassIndexLoadingActivity loading = Robolectric.buildActivity(ClassIndexLoadingActivity.class, intent).setup().get();
        // The loading screen ends by finishing itself, so isFinishing marks the point where its
        // next intent has been started.
        waitFor(loading::isFinishing);

        Intent next = shadowOf(loading).getNextStartedActivity();
        // The class home is named as a string, because the assertion only compares the component
        // class name.
        assertEquals("com.quavivik.hjclass.activity.lesson.ClassIndex", next.getComponent().getClassName());
        assertEquals("91", next.getStringExtra("class_id"));
        Cursor c = ClassPorvider.getInstance().rawQuery("select class_short_name, publish_lesson_num from tclass where class_id=?",
                new String[]{"91"});
        c.moveToFirst();
        assertEquals("日语N2冲刺", c.getString(0));
        assertEquals(12, c.getInt(1));
        c.close();
        // Only the last matching request is checked, since the shared stub server may have
        // recorded earlier ones.
        java.util.List<StubServer.Request> asked = server.requestsTo("/api/class/index");
        assertEquals("91", asked.get(asked.size() - 1).param("class_id", ""));
    }
}
