/*
 * Tests the message page against the app's message content provider. A row is inserted with
 * is_read 0, and the page is opened with the URL, the title and that row's id as extras. The test
 * then checks the header, the URL loaded into the Cordova web view, and that is_read turns to 1. A
 * second test checks that a link in the app's own scheme goes to SchemeActivity and another
 * non-web link goes to MainActivity, with the page finishing in each case.
 */
package com.quavivik.hjclass.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.MessageContract;

/** The message page: it shows the message's web page and marks the message read; other links leave it. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * The id is put as an int while provider ids are longs, so callers cast; -1 is passed where no
     * stored message is meant.
     */
    private static Intent open(String url, int id) {
        return new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("message_url", url).putExtra("message_title", "开课提醒").putExtra("message_id", id);
    }

    /**
     * Reads is_read of one row by _id, and try-with-resources closes the cursor. The result of
     * moveToFirst is not checked, so the row must exist or getInt fails.
     */
    private static int isRead(Context context, long id) {
        try (Cursor c = context.getContentResolver().query(MessageContract.CONTENT_URI, new String[]{"is_read"},
                "_id = ?", new String[]{String.valueOf(id)}, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void showsThePageAndMarksTheMessageRead() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        ContentValues row = new ContentValues();
        row.put("msg_title", "开课提醒");
        row.put("is_read", 0);
        Uri inserted = context.getContentResolver().insert(MessageContract.CONTENT_URI, row);
        final long id = ContentUris.parseId(inserted);

        // The inserted long id is cast to int to match the extra built by open.
        MessageActivity page = Robolectric.buildActivity(MessageActivity.class, open("http://127.0.0.1/msg/1", (int) id)).setup().get();
        assertEquals("开课提醒", ((TextView) page.findViewById(R.id.header_text)).getText().toString());
        CordovaWebView web = page.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/msg/1", shadowOf(web).getLastLoadedUrl());
        // The read mark is polled rather than asserted at once, so the test also passes if the
        // update lands after setup.
        StudyFragmentTest.waitFor(() -> isRead(context, id) == 1);
    }

    @Test
    public void appLinksGoToTheRouterAndOtherLinksToTheHomeScreen() {
        // The custom-scheme link must be handed to the SchemeActivity router, and the message page
        // closes itself.
        MessageActivity scheme = Robolectric.buildActivity(MessageActivity.class, open("hujiangclass3://classindex?classId=5", -1)).setup().get();
        assertEquals(SchemeActivity.class.getName(), shadowOf(scheme).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scheme.isFinishing());

        // A link that is neither a web address nor the app's own scheme sends the user to
        // MainActivity instead.
        MessageActivity other = Robolectric.buildActivity(MessageActivity.class, open("market://details", -1)).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
