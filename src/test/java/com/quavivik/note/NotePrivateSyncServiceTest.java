package com.quavivik.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.model.NoteBean;
import com.quavivik.note.sync.NotePrivateSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import common.NoteUris;
import stubserver.NoteEndpoints;
import stubserver.StubServer;

/** A sync request sends the user's unsynced notes of the class and stores the server's list. */
@RunWith(RobolectricTestRunner.class)
public class NotePrivateSyncServiceTest {
    private static NoteBean note(String localId, String action, String text) {
        NoteBean bean = new NoteBean();
        bean.setNote_id("0");
        bean.setNote_local_id(localId);
        bean.setClass_id("31");
        bean.setAction(action);
        bean.setNote_status("0");
        bean.setNote_text(text);
        bean.setNote_is_public("0");
        return bean;
    }

    @Test
    public void syncUploadsNewNotesAndDropsDeletedOnes() throws Exception {
        StubServer server = StubServer.shared();
        Context app = RuntimeEnvironment.getApplication();
        NoteManager.getInstance().setUserId("sync-user");
        ContentResolver resolver = app.getContentResolver();
        resolver.insert(NoteUris.NOTE_URI, NoteBean.toContentValues(note("a1", "0", "新笔记")));
        resolver.insert(NoteUris.NOTE_URI, NoteBean.toContentValues(note("a2", "2", "删掉的")));

        Robolectric.buildService(NotePrivateSyncService.class).create().get();
        final String[] done = {null};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0] = intent.getStringExtra("key_class_id");
            }
        }, new IntentFilter("intent_private_note_sync_completed"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("intent_sync_data").putExtra("key_class_id", "31"));
        for (int i = 0; i < 200 && done[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("31", done[0]);

        Map<String, Map<String, Object>> onServer = NoteEndpoints.notes(server, "sync-user", "31");
        assertTrue(onServer.containsKey("a1"));
        assertFalse(onServer.containsKey("a2"));

        Cursor c = resolver.query(NoteUris.NOTE_URI, null, "class_id = ? and note_owner_id = ?",
                new String[]{"31", "sync-user"}, null);
        assertEquals(1, c.getCount());
        NoteBean synced = NoteBean.cursorToNoteBean(c);
        c.close();
        assertEquals("新笔记", synced.getNote_text());
        assertEquals(String.valueOf(onServer.get("a1").get("note_id")), synced.getNote_id());
        assertEquals("-1", synced.getNote_status());
        assertFalse(app.getSharedPreferences("note_sync", Context.MODE_PRIVATE).getString("servertime_31", "").isEmpty());
    }

    @Test
    public void refusedSyncStillReportsCompletionAndKeepsLocalNotes() throws Exception {
        StubServer.shared();
        Context app = RuntimeEnvironment.getApplication();
        // No signed-in user: the server refuses the sync.
        NoteManager.getInstance().setUserId("");
        ContentResolver resolver = app.getContentResolver();
        resolver.insert(NoteUris.NOTE_URI, NoteBean.toContentValues(note("b1", "0", "离线笔记")));

        NotePrivateSyncService service = Robolectric.buildService(NotePrivateSyncService.class).create().get();
        final String[] done = {null};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0] = intent.getStringExtra("key_class_id");
            }
        }, new IntentFilter("intent_private_note_sync_completed"));
        service.syncAll("31");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("31", done[0]);

        Cursor c = resolver.query(NoteUris.NOTE_URI, null, "note_local_id = ?", new String[]{"b1"}, null);
        NoteBean kept = NoteBean.cursorToNoteBean(c);
        c.close();
        assertEquals("0", kept.getNote_status());
        assertEquals("0", kept.getNote_id());
        assertTrue(app.getSharedPreferences("note_sync", Context.MODE_PRIVATE).getString("servertime_31", "").isEmpty());
    }
}
