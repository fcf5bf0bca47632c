/*
 * Drives the class note search screen in its two modes, chosen by the "isPublic" extra: shared
 * notes served by the stub server, and the user's own notes inserted into the note content
 * provider. Each test first sets user "7" and seeds class "55", and only then builds the activity.
 * It then opens the screen through open, types words and presses search through search, and checks
 * the row count. Finally it taps the first row and reads the Intent the row asked to start. The
 * detail screen is built from that Intent by hand, because Robolectric records a started activity
 * but does not launch it.
 */
package com.quavivik.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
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
import stubserver.NoteEndpoints;
import stubserver.StubServer;

/** Note search of a class: the public notes on the server or the user's own, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class NoteSearchTest {

    /**
     * Builds the launch Intent with the mode and class "55", then runs the activity up to resumed
     * with setup() and returns the instance.
     */
    private static ClassNoteSearchActivity open(boolean isPublic) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassNoteSearchActivity.class);
        intent.putExtra("isPublic", isPublic);
        intent.putExtra("key_class_id", "55");
        return Robolectric.buildActivity(ClassNoteSearchActivity.class, intent).setup().get();
    }

    private static ListView search(ClassNoteSearchActivity activity, String words) throws Exception {
        ((EditText) activity.findViewById(R.id.et_notesearch)).setText(words);
        activity.findViewById(R.id.iv_notesearch_search).performClick();
        ListView list = activity.findViewById(R.id.lv_notesearch);
        // Waits at most 150 rounds of 20 ms, about 3 seconds, and stops as soon as the adapter
        // exists and has a row. The sleep gives work off the main thread time to post its result,
        // and idle runs what was posted. If time runs out the list is returned anyway, and the
        // caller's count assertion reports the miss.
        for (int i = 0; i < 150 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    public void publicNotesFoundOnTheServerOpenTheirDetail() throws Exception {
        StubServer server = StubServer.shared();
        NoteManager.getInstance().setUserId("7");
        NoteEndpoints.putPublicNote(server, "55", "n1", "现在完成时的用法", "第3课", "小王");
        NoteEndpoints.putPublicNote(server, "55", "n2", "冠词", "第4课", "小李");
        ClassNoteSearchActivity activity = open(true);

        // The search words occur in the text of n1 but not in that of n2, so exactly one row is
        // expected.
        ListView list = search(activity, "完成时");
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassNoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The recorded Intent is started here by hand, and the following idle lets the detail fill
        // its views.
        ClassNoteDetailActivity shown = Robolectric.buildActivity(ClassNoteDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("现在完成时的用法", ((TextView) shown.findViewById(R.id.tv_notedetail_content)).getText().toString());
        // The author shown is the last argument given to putPublicNote for n1.
        assertEquals("小王", ((TextView) shown.findViewById(R.id.tv_notedetail_author)).getText().toString());
    }

    @Test
    public void ownNotesAreSearchedInTheNoteStore() throws Exception {
        StubServer.shared();
        NoteManager.getInstance().setUserId("7");
        NoteBean mine = new NoteBean();
        mine.setClass_id("55");
        mine.setNote_owner_id("7");
        mine.setNote_text("定语从句笔记");
        mine.setNote_local_id("l1");
        mine.setAction("0");
        mine.setNote_status("0");
        // The own note is written straight through the resolver with action "0" and status "0",
        // the same values the other note tests use for a live note.
        RuntimeEnvironment.getApplication().getContentResolver().insert(NoteUris.NOTE_URI, NoteBean.toContentValues(mine));
        ClassNoteSearchActivity activity = open(false);

        ListView list = search(activity, "从句");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The extra defaults to true, so this passes only if the row click put "isOurNote" and set
        // it to false.
        assertTrue(!detail.getBooleanExtra("isOurNote", true));
    }
}
