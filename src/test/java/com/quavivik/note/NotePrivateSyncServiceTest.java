/*
 * Runs the note sync service against the stub server. Notes for class 31 are inserted with action
 * codes, the service is created, and a sync is started either by the "intent_sync_data" local
 * broadcast or by calling syncAll directly. The end is seen through the
 * "intent_private_note_sync_completed" broadcast, which carries the class id. The test then
 * compares the server's notes (read through NoteEndpoints) with the local rows and the
 * "servertime_31" preference in "note_sync". The last test follows a picture note from sync into
 * ImageShowerActivity.
 */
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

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
import core.BitmapLoader;
import stubserver.NoteEndpoints;
import stubserver.StubServer;

/** A sync request sends the user's unsynced notes of the class and stores the server's list. */
@RunWith(RobolectricTestRunner.class)
public class NotePrivateSyncServiceTest {
    /**
     * Stored in the field so the teardown destroys the service each test created.
     */
    private org.robolectric.android.controller.ServiceController<NotePrivateSyncService> syncService;

    /** The sync service's broadcast receivers would otherwise outlive the test (and sync the next test's notes again). */
    @org.junit.After
    public void stopSyncService() {
        if (syncService != null) {
            syncService.destroy();
        }
    }

    /**
     * note_id "0" and status "0" are the unsynced state. The first test expects a note with action
     * "0" to reach the server and one with action "2" not to.
     */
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

    /** Asks the sync service to sync class 31, as the note screens do, and waits until it is done. */
    private void sync(Context app) throws Exception {
        // Created before the broadcast is sent, so the service is running to receive it.
        syncService = Robolectric.buildService(NotePrivateSyncService.class).create();
        // A one-element array lets the anonymous receiver hand the class id back to this method; a
        // plain local would have to be effectively final.
        final String[] done = {null};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0] = intent.getStringExtra("key_class_id");
            }
        }, new IntentFilter("intent_private_note_sync_completed"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("intent_sync_data").putExtra("key_class_id", "31"));
        // Up to 200 rounds of a main-looper idle and a 25 ms sleep, ending as soon as the
        // completion broadcast arrives.
        for (int i = 0; i < 200 && done[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Still null if the wait timed out, which fails here.
        assertEquals("31", done[0]);
    }

    @Test
    public void syncUploadsNewNotesAndDropsDeletedOnes() throws Exception {
        StubServer server = StubServer.shared();
        Context app = RuntimeEnvironment.getApplication();
        NoteManager.getInstance().setUserId("sync-user");
        ContentResolver resolver = app.getContentResolver();
        resolver.insert(NoteUris.NOTE_URI, NoteBean.toContentValues(note("a1", "0", "新笔记")));
        resolver.insert(NoteUris.NOTE_URI, NoteBean.toContentValues(note("a2", "2", "删掉的")));

        sync(app);

        // The server's stored notes for this user and class, keyed by local id.
        Map<String, Map<String, Object>> onServer = NoteEndpoints.notes(server, "sync-user", "31");
        assertTrue(onServer.containsKey("a1"));
        assertFalse(onServer.containsKey("a2"));

        Cursor c = resolver.query(NoteUris.NOTE_URI, null, "class_id = ? and note_owner_id = ?",
                new String[]{"31", "sync-user"}, null);
        // One local row remains: the action-"2" note is gone locally as well.
        assertEquals(1, c.getCount());
        NoteBean synced = NoteBean.cursorToNoteBean(c);
        c.close();
        assertEquals("新笔记", synced.getNote_text());
        // The local note now carries the server-assigned id. String.valueOf is used because the
        // server map holds plain Objects.
        assertEquals(String.valueOf(onServer.get("a1").get("note_id")), synced.getNote_id());
        // After a sync the status is "-1", where it was "0" when inserted.
        assertEquals("-1", synced.getNote_status());
        // A non-empty server time records the finished sync; the refused test expects it to stay
        // empty.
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

        syncService = Robolectric.buildService(NotePrivateSyncService.class).create();
        NotePrivateSyncService service = syncService.get();
        final String[] done = {null};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0] = intent.getStringExtra("key_class_id");
            }
        }, new IntentFilter("intent_private_note_sync_completed"));
        // Called directly instead of by broadcast. One idle is enough for the completion broadcast
        // to be delivered.
        service.syncAll("31");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("31", done[0]);

        Cursor c = resolver.query(NoteUris.NOTE_URI, null, "note_local_id = ?", new String[]{"b1"}, null);
        NoteBean kept = NoteBean.cursorToNoteBean(c);
        c.close();
        // Both status and note_id keep their inserted "0", so the refused sync changed nothing
        // locally.
        assertEquals("0", kept.getNote_status());
        assertEquals("0", kept.getNote_id());
        // No server time is saved when the server refuses.
        assertTrue(app.getSharedPreferences("note_sync", Context.MODE_PRIVATE).getString("servertime_31", "").isEmpty());
    }

    /** A picture note's picture is uploaded by the sync, and the picture viewer shows it from the note service. */
    @Test
    public void aSyncedNotesPictureShowsInTheViewer() throws Exception {
        StubServer.shared();
        Context app = RuntimeEnvironment.getApplication();
        NoteManager.getInstance().setUserId("pic-user");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        // Saved under "c1origin", the name the note's origin-picture column refers to before the
        // sync.
        assertTrue(BitmapLoader.saveFile(picture, "c1origin"));
        NoteBean note = note("c1", "0", "看图笔记");
        note.setNote_origin_picture("c1origin");
        app.getContentResolver().insert(NoteUris.NOTE_URI, NoteBean.toContentValues(note));
        sync(app);

        Cursor c = app.getContentResolver().query(NoteUris.NOTE_URI, null, "note_local_id = ?", new String[]{"c1"}, null);
        // Whatever the sync left in the origin-picture column is handed to the viewer unchanged.
        String url = NoteBean.cursorToNoteBean(c).getNote_origin_picture();
        c.close();
        Intent intent = new Intent(app, ImageShowerActivity.class);
        intent.putExtra("origin", url);
        intent.putExtra("isFromPlayer", true);
        ImageShowerActivity viewer = Robolectric.buildActivity(ImageShowerActivity.class, intent).setup().get();
        final ImageView shown = viewer.findViewById(R.id.iv_notedetail_show);
        // Polls up to 200 times, 25 ms apart, until the view's drawable becomes a BitmapDrawable.
        for (int i = 0; i < 200 && !(shown.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("the placeholder shows", shown.getDrawable() instanceof BitmapDrawable);
        // Width 40 matches the picture saved before the sync, tying what is shown to that picture.
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }
}
