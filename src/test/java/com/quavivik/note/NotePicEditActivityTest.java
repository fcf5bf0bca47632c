/*
 * Each test runs setUp first. It obtains the stub server, binds a created sync service, sets user
 * "7" and saves a 320 by 180 screenshot with BitmapLoader.saveBitmap. The test then opens
 * NotePicEditActivity with the player's extras, draws one stroke on the board and clicks save.
 * What gets stored depends on the tclass row. A "false" row for class 55 yields one note with the
 * player time and a saved origin picture. A "true" row for 56 stores nothing and shows the buy
 * toast. No row at all for 57 also stores nothing.
 */
package com.quavivik.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.sync.NotePrivateSyncService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import common.NoteUris;
import core.BitmapLoader;
import stubserver.StubServer;

/** A picture note from the player: the player's screenshot is drawn on and stored, for a bought class only. */
@RunWith(RobolectricTestRunner.class)
public class NotePicEditActivityTest {
    private org.robolectric.android.controller.ServiceController<NotePrivateSyncService> syncService;

    /** The sync service's broadcast receivers would otherwise outlive the test. */
    @org.junit.After
    public void stopSyncService() {
        if (syncService != null) {
            syncService.destroy();
        }
    }


    @Before
    public void setUp() {
        StubServer.shared();
        syncService = Robolectric.buildService(NotePrivateSyncService.class).create();
        NotePrivateSyncService service = syncService.get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), NotePrivateSyncService.class),
                service.onBind(new Intent()));
        NoteManager.getInstance().setUserId("7");
        Bitmap shot = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xFF3366CC);
        // Saved before any activity opens, since open() puts no picture in the intent.
        assertTrue(BitmapLoader.saveBitmap(shot));
    }

    private void storeClass(String classId, String isExpClass) {
        ContentValues v = new ContentValues();
        v.put("user_id", 7);
        // Parsed to an int so class_id is stored as a number. A non-numeric id would throw
        // NumberFormatException.
        v.put("class_id", Integer.parseInt(classId));
        v.put("is_exp_class", isExpClass);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.quavivik.hjclass/tclass"), v);
    }

    /** The Intent the v5 player builds for a picture note. */
    private NotePicEditActivity open(String classId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotePicEditActivity.class);
        intent.putExtra("key_class_id", classId);
        intent.putExtra("key_lesson_id", "66");
        intent.putExtra("key_player_time", 12000);
        intent.putExtra("isNewPicNote", true);
        intent.putExtra("isExperience", false);
        intent.putExtra("classOfficialId", classId);
        return Robolectric.buildActivity(NotePicEditActivity.class, intent).setup().get();
    }

    /**
     * One gesture: down at (20,20), a move to (60,50) 10 ms later, and up there at 20 ms. All
     * three share the down time t, so the board sees a single stroke.
     */
    private static void stroke(View board) {
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 50, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 50, 0));
    }

    private int notesOf(String classId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(NoteUris.NOTE_URI, null,
                "class_id = ?", new String[]{classId}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void drawingOnTheScreenshotStoresAPictureNoteOfABoughtClass() {
        storeClass("55", "false");
        NotePicEditActivity activity = open("55");
        stroke(activity.findViewById(R.id.dbo));
        activity.findViewById(R.id.btn_save).performClick();
        // A single idle; the stored row and the toast are checked right after it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, notesOf("55"));
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(NoteUris.NOTE_URI, null,
                "class_id = ?", new String[]{"55"}, null);
        c.moveToFirst();
        assertEquals("12000", c.getString(c.getColumnIndex("player_time")));
        // The column holds the saved picture's name, which BitmapLoader.exists resolves.
        String origin = c.getString(c.getColumnIndex("note_origin_picture"));
        c.close();
        assertTrue(BitmapLoader.exists(origin));
        // A successful save finishes the editor, while the refused save in the next test leaves it
        // open.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTrialClassIsNotBoughtSoNothingIsStored() {
        // "true" marks a trial class, which the editor refuses to store a note for.
        storeClass("56", "true");
        NotePicEditActivity activity = open("56");
        stroke(activity.findViewById(R.id.dbo));
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, notesOf("56"));
        // The toast text comes from the note_need_buy string resource.
        assertEquals(activity.getString(R.string.note_need_buy), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aClassTheUserHasNotStoredIsNotBought() {
        // No storeClass here, so the tclass table has no row for class 57.
        NotePicEditActivity activity = open("57");
        stroke(activity.findViewById(R.id.dbo));
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notesOf("57"));
    }
}
