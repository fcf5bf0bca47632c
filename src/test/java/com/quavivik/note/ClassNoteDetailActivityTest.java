/*
 * Stores a note owned by the current user in the note provider and opens its detail page through
 * the static starter. It reads the shown text, then recreates the activity as a rotation would.
 * After recreation the text must still show, and the index container must hold a single child
 * instead of a repeated one.
 */
package com.quavivik.note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.model.NoteBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import common.NoteUris;
import stubserver.StubServer;

/** A note's detail page in a class. */
@RunWith(RobolectricTestRunner.class)
public class ClassNoteDetailActivityTest {

    /**
     * Polls up to 100 times: sleep 20 ms, run main-looper work, then look the view up again, until
     * it has text. Looking it up inside the loop keeps it pointing at the current activity's view.
     */
    private static String shownText(ClassNoteDetailActivity activity) throws Exception {
        TextView content = null;
        for (int i = 0; i < 100 && (content == null || content.getText().length() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            content = activity.findViewById(R.id.tv_notedetail_content);
        }
        return content.getText().toString();
    }

    @Test
    public void ownNoteIsShownOnceAfterThePageIsRecreated() throws Exception {
        StubServer.shared();
        NoteManager.getInstance().setUserId("7");
        NoteBean mine = new NoteBean();
        mine.setClass_id("55");
        // The owner id matches the user id set above, so the page treats the note as the user's
        // own.
        mine.setNote_owner_id("7");
        mine.setNote_text("定语从句");
        // The local id is the key the starter passes to the detail page.
        mine.setNote_local_id("loc-9");
        mine.setAction("0");
        mine.setNote_status("1");
        RuntimeEnvironment.getApplication().getContentResolver().insert(NoteUris.NOTE_URI, NoteBean.toContentValues(mine));

        FragmentActivity list = Robolectric.setupActivity(FragmentActivity.class);
        // The starter calls startActivity on the list activity, so the shadow records the intent
        // instead of launching it.
        ClassNoteDetailActivity.startClassNoteDetailActivity(list, "loc-9", false);
        Intent open = shadowOf(list).getNextStartedActivity();
        ActivityController<ClassNoteDetailActivity> page = Robolectric.buildActivity(ClassNoteDetailActivity.class, open).setup();
        assertEquals("定语从句", shownText(page.get()));

        // turning the phone recreates the page
        page.recreate();
        // After recreate, page.get() returns the new instance, so the text and container are read
        // from the recreated views.
        String shown = shownText(page.get());
        // Exactly one child: recreating the page must not add the note's view a second time.
        assertEquals(1, ((ViewGroup) page.get().findViewById(R.id.notesindex_container)).getChildCount());
        assertEquals("定语从句", shown);
    }
}
