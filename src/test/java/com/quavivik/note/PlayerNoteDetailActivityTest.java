/*
 * Exercises the player-side note screens against one own note written by storeNote. The first test
 * opens PlayerNoteDetailActivity with the extras the player's note list sends and checks the text
 * and the back button. The second opens PlayerNoteSearchActivity and checks that a search for part
 * of that text finds the note. Both tests call StubServer.shared() before storing. Both wait for
 * their screens by sleeping and idling the main looper in bounded loops.
 */
package com.quavivik.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.model.NoteBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.NoteUris;
import stubserver.StubServer;

/** The player's note screens: a note's detail over the player, and the note search from the player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerNoteDetailActivityTest {

    /**
     * Sets user "7" first, then inserts a live note owned by "7" in class "55", with local id
     * "loc-1", an editor name and player_time "65000".
     */
    private static void storeNote() {
        NoteManager.getInstance().setUserId("7");
        NoteBean mine = new NoteBean();
        mine.setClass_id("55");
        mine.setNote_owner_id("7");
        mine.setNote_text("被动语态要点");
        mine.setNote_local_id("loc-1");
        mine.setNote_edite_user_name("小张");
        mine.setPlayer_time("65000");
        mine.setAction("0");
        mine.setNote_status("0");
        RuntimeEnvironment.getApplication().getContentResolver().insert(NoteUris.NOTE_URI, NoteBean.toContentValues(mine));
    }

    @Test
    public void ownNoteFromThePlayersListShowsItsText() throws Exception {
        StubServer.shared();
        storeNote();
        // the Intent the player's note list builds for one of the user's notes
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerNoteDetailActivity.class);
        // For an own note the Intent carries the local id "loc-1" under "_id", together with
        // isOurNote false.
        intent.putExtra("_id", "loc-1");
        intent.putExtra("isOurNote", false);
        intent.putExtra("action", "edit");
        PlayerNoteDetailActivity activity = Robolectric.buildActivity(PlayerNoteDetailActivity.class, intent).setup().get();
        TextView content = null;
        // Waits up to 100 rounds of 20 ms until the content view shows text, looking the view up
        // again each round.
        for (int i = 0; i < 100 && (content == null || content.getText().length() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            content = activity.findViewById(R.id.tv_notedetail_content);
        }
        assertEquals("被动语态要点", content.getText().toString());

        // The back arrow is expected to finish the detail.
        activity.findViewById(R.id.iv_notedetail_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchFromThePlayerFindsTheUsersNotes() throws Exception {
        StubServer.shared();
        storeNote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerNoteSearchActivity.class);
        intent.putExtra("key_class_id", "55");
        // The stored note sets no lesson, yet the test expects it to be found with lesson "66" in
        // the Intent.
        intent.putExtra("key_lesson_id", "66");
        PlayerNoteSearchActivity activity = Robolectric.buildActivity(PlayerNoteSearchActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.et_notesearch)).setText("被动");
        activity.findViewById(R.id.iv_notesearch_search).performClick();
        ListView list = activity.findViewById(R.id.lv_notesearch);
        // Same bounded wait as the class search: up to 150 rounds of 20 ms, ending once the
        // adapter has a row.
        for (int i = 0; i < 150 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
    }
}
