/*
 * Drives the class home screen for class "15" with home data served by the StubServer and checks
 * the score, note count and graduation date it shows, then that its notes entry opens the notes
 * screen for that class. The user signs in before the test and is signed out after it, and a local
 * class row linking user 7 to class 15 is inserted beforehand. The screen loads its data
 * asynchronously, so the test polls the main looper until the score appears.
 */
package com.quavivik.hjclass.activity.classselect;

import static org.junit.Assert.assertEquals;
import o.AccountManager2;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.note.fragment.NotesFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import common.NoteLauncher;
import stubserver.HjdataEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClassHomeActivityTest {

    @After
    public void signOut() {
        // Signing out after the test keeps user 7's session from leaking into later tests.
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheClassCountsFromTheServerAndOpensItsNotes() throws Exception {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(7, "学生", "token-7"));
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("class_id", 15);
        row.put("user_id", 7);
        // Adds a row to the local class table that links user 7 to class 15.
        RuntimeEnvironment.getApplication().getContentResolver().insert(common.MessageContract.CLASS_URI, row);
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("score", "88");
        home.put("my_note_num", "4");
        home.put("class_end_time", "2026-12-31");
        HjdataEndpoints.putClassHome(StubServer.shared(), AccountManager2.getUserId(), "15", home);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassHomeActivity.class);
        intent.putExtra("class_id", "15");
        // The short name comes only from this extra; the served home data carries no name, yet the
        // header is expected to show it.
        intent.putExtra("class_short_name", "日语中级");
        ClassHomeActivity activity = Robolectric.buildActivity(ClassHomeActivity.class, intent).setup().get();
        TextView scores = activity.findViewById(R.id.class_home_scores);
        // The wait lasts at most 10 seconds; each pass runs queued main-looper work, then sleeps
        // 20 ms, and the asserts below report a timeout as a mismatch.
        long end = System.currentTimeMillis() + 10000;
        while (!"88".contentEquals(scores.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("日语中级", ((TextView) activity.findViewById(R.id.class_home_name)).getText().toString());
        assertEquals("88", scores.getText().toString());
        // The note count is expected after a fixed label, and the end date is expected before a
        // graduation suffix.
        assertEquals("我的笔记 4", ((TextView) activity.findViewById(R.id.class_home_my_notes)).getText().toString());
        assertEquals("2026-12-31 毕业", ((TextView) activity.findViewById(R.id.class_state_graduations)).getText().toString());

        activity.findViewById(R.id.class_home_notes).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteLauncher.NotesActivity.class.getName(), next.getComponent().getClassName());
        // The class id reaches the notes screen under the key NotesFragment defines.
        assertEquals("15", next.getStringExtra(NotesFragment.KEY_CLASS_ID));
    }
}
