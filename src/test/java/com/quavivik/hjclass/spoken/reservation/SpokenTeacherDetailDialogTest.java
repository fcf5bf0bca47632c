/*
 * Shows the spoken teacher dialog in a FragmentActivity host for a teacher built with
 * SpokenReserveTeacher.create, and lets it fetch the teacher's details from the stub server. The
 * first test checks that the star button switches between follow and followed, both in its label
 * and in the server's set of followed teachers. The second test taps the star before the details
 * of a teacher the server does not know have been applied, and checks that no follow request for
 * that teacher reaches the server.
 */
package com.quavivik.hjclass.spoken.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenReserveTimeQuantumResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** The teacher card loads the teacher's details, and the star button follows and unfollows. */
@RunWith(RobolectricTestRunner.class)
public class SpokenTeacherDetailDialogTest {

    /**
     * Polls at most 200 times, draining the main looper and sleeping 25 ms each round, and returns
     * quietly if the condition never holds.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * The idle after showDialog runs the pending fragment transaction, so getView returns the
     * dialog's views when callers use it.
     */
    private static SpokenTeacherDetailDialog show(String teacherId, String name) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        SpokenTeacherDetailDialog dialog = SpokenTeacherDetailDialog.newInstance(
                SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher.create(teacherId, "", name), "c1");
        dialog.showDialog(host.getSupportFragmentManager(), SpokenTeacherDetailDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void followThenUnfollow() throws Exception {
        StubServer server = StubServer.shared();
        // Seeds teacher 701 with name, gender, a float value and an intro text. The intro is what
        // the dialog's info list is expected to show.
        KidsspokenEndpoints.putTeacher(server, "701", "Lily", "female", 0.9f, "十年口语教学经验");
        SpokenTeacherDetailDialog dialog = show("701", "Lily");
        TextView star = dialog.getView().findViewById(R.id.star_text);
        ListView info = dialog.getView().findViewById(R.id.list_view);
        // Once the details arrive, the info list's adapter has one row, whose intro text comes
        // from the seeded teacher.
        waitFor(() -> info.getAdapter() != null && info.getAdapter().getCount() == 1);
        assertEquals("十年口语教学经验", ((TextView) info.getAdapter().getView(0, null, info).findViewById(R.id.intro_text)).getText().toString());
        assertEquals("关注", star.getText().toString());

        dialog.getView().findViewById(R.id.star_btn).performClick();
        waitFor(() -> "已关注".contentEquals(star.getText()));
        assertTrue(KidsspokenEndpoints.followedTeachers(server).contains("701"));

        Thread.sleep(1100); // the button takes one tap a second
        dialog.getView().findViewById(R.id.star_btn).performClick();
        waitFor(() -> "关注".contentEquals(star.getText()));
        assertFalse(KidsspokenEndpoints.followedTeachers(server).contains("701"));
    }

    @Test
    public void tapBeforeTheDetailsArriveOnlyAsksToWait() throws Exception {
        StubServer server = StubServer.shared();
        SpokenTeacherDetailDialog dialog = show("799", "Nobody");
        // Teacher 799 is never seeded. The tap happens as soon as the info request has been sent,
        // before any details are applied.
        waitFor(() -> !server.requestsTo("/api/teacher/info").isEmpty());
        dialog.getView().findViewById(R.id.star_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The name shown still comes from the model passed to show, because the server's details
        // never replaced it.
        assertEquals("Nobody", ((TextView) dialog.getView().findViewById(R.id.teacher_name)).getText().toString());
        // param with a null default gives null for requests without a teacherId. noneMatch is also
        // true when no follow request was made at all.
        assertTrue(server.requestsTo("/api/teacher/follow").stream().noneMatch(r -> "799".equals(r.param("teacherId", null))));
    }
}
