/*
 * Checks that a question sent from AddQuestionActivity reaches the stub server exactly once. In
 * between, the activity is paused and stopped right after the send, then restarted and resumed.
 * asked counts the server's recorded questions whose content equals the given text.
 */
package com.quavivik.note.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quavivik.note.R;
import com.quavivik.note.mgn.NoteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import stubserver.NoteEndpoints;
import stubserver.StubServer;

/** Asking a question in a lesson. */
@RunWith(RobolectricTestRunner.class)
public class AddQuestionActivityTest {

    private static int asked(StubServer server, String text) {
        int n = 0;
        // The count iterates while holding the question list's own monitor, so it never overlaps
        // other code that locks the same list.
        synchronized (NoteEndpoints.questions(server)) {
            for (Map<String, Object> q : NoteEndpoints.questions(server)) {
                if (text.equals(q.get("content"))) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void aQuestionSentJustBeforeLeavingTheAppIsAskedOnce() throws Exception {
        StubServer server = StubServer.shared();
        NoteManager.getInstance().setUserId("7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddQuestionActivity.class);
        intent.putExtra("key_class_id", "60");
        intent.putExtra("key_lesson_id", "602");
        ActivityController<AddQuestionActivity> page = Robolectric.buildActivity(AddQuestionActivity.class, intent).setup();
        ((EditText) page.get().findViewById(R.id.et_add_question)).setText("现在完成时和过去时有何不同？");
        page.get().findViewById(R.id.btn_add_question_send).performClick();

        // the user switches to another app and comes back
        page.pause().stop();
        // While the activity is stopped, this waits up to 50 rounds of 20 ms for the question to
        // arrive. It does not idle the looper, so main-thread callbacks stay queued until the
        // activity resumes.
        for (int i = 0; i < 50 && asked(server, "现在完成时和过去时有何不同？") == 0; i++) {
            Thread.sleep(20);
        }
        page.restart().resume();
        // After the restart and resume, the looper is pumped up to 150 rounds of 20 ms until the
        // activity finishes.
        for (int i = 0; i < 150 && !page.get().isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.get().isFinishing());
        // The extra 200 ms gives a second send time to arrive before the count is taken, so a
        // duplicate would show as 2.
        Thread.sleep(200);
        assertEquals(1, asked(server, "现在完成时和过去时有何不同？"));
    }
}
