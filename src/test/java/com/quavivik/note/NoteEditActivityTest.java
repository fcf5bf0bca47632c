/*
 * Covers the note editor and the lesson picker against the app's content provider. Each editor
 * test stores a tclass row tying a user to the class with is_exp_class "false" and binds the note
 * sync service. It then opens NoteEditActivity with the player's extras, clicks done and polls the
 * note table until the row appears. The picker test fills tlesson_info and reads the activity's
 * result. The @After method destroys whatever service bindSyncService created.
 */
package com.quavivik.note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.sync.NotePrivateSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import common.NoteUris;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NoteEditActivityTest {
    /**
     * Set only by bindSyncService. It stays null in the picker test, which is why the teardown
     * checks it.
     */
    private org.robolectric.android.controller.ServiceController<NotePrivateSyncService> syncService;

    /** The sync service's broadcast receivers would otherwise outlive the test. */
    @org.junit.After
    public void stopSyncService() {
        if (syncService != null) {
            syncService.destroy();
        }
    }


    /**
     * Creates the service and registers its binder with the shadow application, so a bindService
     * for that component receives this instance. Both editor tests call it before building the
     * activity.
     */
    private void bindSyncService() {
        syncService = Robolectric.buildService(NotePrivateSyncService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), NotePrivateSyncService.class),
                syncService.get().onBind(new Intent()));
    }

    /**
     * Writes straight into the named table through the provider, with the table name as the last
     * URI path segment.
     */
    private static void insert(String table, ContentValues v) {
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.quavivik.hjclass/" + table), v);
    }

    @Test
    public void aTextNoteWrittenInThePlayerIsStoredWithItsLessonAndTime() throws Exception {
        // The same user id as the tclass row below, so the class counts as this user's.
        NoteManager.getInstance().setUserId("7");
        StubServer.shared();
        bindSyncService();
        ContentValues c = new ContentValues();
        c.put("user_id", 7);
        c.put("class_id", 55);
        // Stored as the text "false". The picture-note test shows that a "true" row, a trial
        // class, is refused.
        c.put("is_exp_class", "false");
        insert("tclass", c);

        // the Intent the v5 player builds for a word note
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteEditActivity.class);
        intent.putExtra("key_class_id", "55");
        intent.putExtra("key_lesson_id", "66");
        // Put as an int; the stored row's player_time column reads back as "12000".
        intent.putExtra("key_player_time", 12000);
        intent.putExtra("isExperience", false);
        intent.putExtra("classOfficialId", "55");
        intent.putExtra("isFromPlayer", true);
        intent.putExtra("action", "new");
        NoteEditActivity activity = Robolectric.buildActivity(NoteEditActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_noteedit)).setText("过去分词的用法");
        // The note row is written after the click returns, so the loop below polls for it.
        activity.findViewById(R.id.tv_noteedit_done).performClick();
        int count = 0;
        // Up to 100 rounds of a 20 ms sleep, a main-looper idle and a query. Row values are only
        // checked once exactly one row matches. Two matching rows would also end the loop and fail
        // the final count.
        for (int i = 0; i < 100 && count == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Cursor cursor = activity.getContentResolver().query(NoteUris.NOTE_URI, null, "class_id = ? and note_text = ?",
                    new String[]{"55", "过去分词的用法"}, null);
            count = cursor.getCount();
            if (count == 1) {
                cursor.moveToFirst();
                assertEquals("66", cursor.getString(cursor.getColumnIndex("class_lesson_id")));
                assertEquals("12000", cursor.getString(cursor.getColumnIndex("player_time")));
            }
            cursor.close();
        }
        assertEquals(1, count);
    }

    @Test
    public void theLessonIsPickedFromTheClassesStoredLessons() {
        // Two lessons of class 55: ids 661 and 662, named with their numbers 1 and 2.
        for (int i = 1; i <= 2; i++) {
            ContentValues v = new ContentValues();
            v.put("class_id", 55);
            v.put("lesson_id", 660 + i);
            v.put("lesson_name", "第" + i + "课");
            insert("tlesson_info", v);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteLessonScreenActivity.class);
        intent.putExtra("key_class_id", "55");
        NoteLessonScreenActivity activity = Robolectric.buildActivity(NoteLessonScreenActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_note_lessons);
        // Creates the list's item views without a real layout, so the item click below has a view
        // to act on.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());

        // Position 1 is the second stored lesson, so the result carries "662" and its name.
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("662", shadowOf(activity).getResultIntent().getStringExtra("key_lesson_id"));
        assertEquals("第2课", shadowOf(activity).getResultIntent().getStringExtra("key_lesson_name"));
    }

    /** A user who just signed in saves a note of a class bought; an empty note is refused first. */
    @Test
    public void aUserJustSignedInSavesANoteOfABoughtClass() throws Exception {
        // Signs in through LoginActivity by typing a name and clicking its button.
        // AccountManager.getUserId then gives the id used for the class row, so the class belongs
        // to the signed-in user rather than to "7".
        Activity host = Robolectric.setupActivity(Activity.class);
        LoginActivity.start(host, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(android.R.id.edit)).setText("hanmeimei");
        login.findViewById(android.R.id.button1).performClick();
        ContentValues c = new ContentValues();
        c.put("user_id", AccountManager.getUserId(host));
        c.put("class_id", 57);
        c.put("is_exp_class", "false");
        insert("tclass", c);
        // Bound after the sign-in, still before the editor is built.
        bindSyncService();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteEditActivity.class);
        intent.putExtra("key_class_id", "57");
        intent.putExtra("key_lesson_id", "67");
        intent.putExtra("isFromPlayer", true);
        // Unlike the first test, no player time or experience flag is given.
        intent.putExtra("action", "new");
        NoteEditActivity activity = Robolectric.buildActivity(NoteEditActivity.class, intent).setup().get();
        // Done with empty text only raises the empty-note toast.
        activity.findViewById(R.id.tv_noteedit_done).performClick();
        assertEquals("请输入笔记内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_noteedit)).setText("现在完成时");
        activity.findViewById(R.id.tv_noteedit_done).performClick();
        int count = 0;
        for (int i = 0; i < 100 && count == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Cursor cursor = activity.getContentResolver().query(NoteUris.NOTE_URI, null, "class_id = ? and note_text = ?",
                    new String[]{"57", "现在完成时"}, null);
            count = cursor.getCount();
            cursor.close();
        }
        assertEquals(1, count);
        // Signs out so the account state does not carry into later tests.
        AccountManager.instance().logout(host);
    }
}
