/*
 * Checks that notes written through the note provider can be read back by class, owner and action,
 * counted, and edited. note() sets no owner, so the test relies on the insert taking the owner
 * from NoteManager's current user: notes 1 and 2 go in as "u1", and note 3 as "u2". Queries then
 * filter on that owner and on action "2", which marks a deleted note.
 */
package com.quavivik.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.database.Cursor;

import com.quavivik.note.db.NoteProvider;
import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.model.NoteBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import common.NoteUris;

/** Notes stored through the note provider are found again by class, owner and action. */
@RunWith(RobolectricTestRunner.class)
public class NoteStoreTest {
    /**
     * Every note is in class "7" and lesson "70". The edit time is set to the local id, so
     * ordering by note_last_edite_time follows the ids.
     */
    private static NoteBean note(String localId, String action, String text) {
        NoteBean bean = new NoteBean();
        bean.setNote_local_id(localId);
        bean.setClass_id("7");
        bean.setClass_lesson_id("70");
        bean.setAction(action);
        bean.setNote_text(text);
        bean.setNote_last_edite_time(localId);
        return bean;
    }

    @Test
    public void savedNotesAreListedForTheirOwnerWithoutDeletedOnes() {
        NoteManager.getInstance().setUserId("u1");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertNotNull(resolver.insert(NoteUris.NOTE_URI, NoteBean.toContentValues(note("1", "0", "first"))));
        // Action "2" is the value the queries below exclude.
        resolver.insert(NoteUris.NOTE_URI, NoteBean.toContentValues(note("2", "2", "deleted")));
        NoteManager.getInstance().setUserId("u2");
        resolver.insert(NoteUris.NOTE_URI, NoteBean.toContentValues(note("3", "0", "someone else")));

        // Note 1 passes every filter, note 2 fails on action "2", and note 3 fails on owner "u2",
        // so exactly one note, "first", remains.
        Cursor cursor = resolver.query(NoteUris.MY_NOTES_URI, null,
                "action!= ? and class_id  = ? and note_owner_id = ? ", new String[]{"2", "7", "u1"},
                "note_last_edite_time desc ");
        ArrayList<NoteBean> mine = NoteBean.getMyNotes(cursor, false);
        cursor.close();
        assertEquals(1, mine.size());
        assertEquals("first", mine.get(0).getNote_text());

        // The class page counts the class's notes that are not deleted, through its own address (ClassIndex.NOTE_URI).
        Cursor count = resolver.query(android.net.Uri.parse("content://com.quavivik.note/tnote"), new String[]{"count(*)"}, " action != ? and class_id = ? ",
                new String[]{"2", "7"}, null);
        // The filter has no owner here, so notes 1 and 3 both count while deleted note 2 does not:
        // 2.
        count.moveToFirst();
        assertEquals(2, count.getInt(0));
        count.close();

        // The screens also call the store directly; an edit is seen through the resolver.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("note_text", "edited");
        // The provider is made with new rather than reached through the resolver. One row matches
        // local id "1".
        assertEquals(1, new NoteProvider().update(NoteUris.NOTE, values, "note_local_id=?", new String[]{"1"}));
        // The read goes through NOTES_URI, which is not the address the notes were inserted
        // through.
        Cursor edited = resolver.query(NoteUris.NOTES_URI, null, "note_local_id=?", new String[]{"1"}, null);
        assertEquals("edited", NoteBean.cursorToNoteBean(edited).getNote_text());
        edited.close();
    }
}
