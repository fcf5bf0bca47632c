/*
 * Shows CompletedTaskDialog for a result built by result() and checks the level text and the
 * paging of finished classmates. It also sends a praise through the shared StubServer, whose state
 * records praised keys of the form "classId/userId". The praise test clears the stored "tasks"
 * state, idles the main looper so the pager builds its grid, and clicks the second cell. It then
 * polls until the LikeButton turns liked, because the reply arrives asynchronously.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.TaskPostResutModel;
import com.quavivik.hjclass.widgets.likebutton.LikeButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.StubServer;
import stubserver.TasksEndpoints;

/** The completed-task dialog: level text, one row of classmates, a praise sent once and marked. */
@RunWith(RobolectricTestRunner.class)
public class CompletedTaskDialogTest {

    /**
     * Builds a level-3 result with users classmates whose ids count up from 101; for example,
     * users=2 gives ids 101 and 102.
     */
    private static TaskPostResutModel result(int users) {
        TaskPostResutModel r = new TaskPostResutModel();
        r.level = 3;
        r.growth_value = "30/120";
        r.finished_users = new ArrayList<>();
        for (int i = 1; i <= users; i++) {
            TaskPostResutModel.FinishedTaskUser u = new TaskPostResutModel.FinishedTaskUser();
            u.user_id = 100 + i;
            u.user_name = "同学" + i;
            r.finished_users.add(u);
        }
        return r;
    }

    @Test
    public void praisesAClassmateOnce() throws Exception {
        StubServer server = StubServer.shared();
        // Removing the "tasks" entry starts from empty server state, so a praise left from an
        // earlier run cannot satisfy the contains check.
        server.state.remove("tasks");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CompletedTaskDialog dialog = new CompletedTaskDialog(activity, "c7", activity.getSupportLoaderManager(), result(2));
        dialog.show();
        assertEquals("升到第3级", ((TextView) dialog.findViewById(R.id.dialog_task_level)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_task_radio).getVisibility());
        // Runs pending main-thread work so that the ViewPager page holding the grid exists before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) ((android.support.v4.view.ViewPager) dialog.findViewById(R.id.dialog_task_viewpager))
                .findViewById(R.id.task_finished_gridView1);
        // Two classmates give two columns on the single page, and the page indicator stays GONE.
        assertEquals(2, grid.getNumColumns());
        // Builds the view for position 1, the classmate with id 102, and clicks it as the grid
        // itself would.
        View cell = grid.getAdapter().getView(1, null, grid);
        grid.performItemClick(cell, 1, 1);
        LikeButton like = (LikeButton) cell.findViewById(R.id.task_finished_praised_view);
        // Polls for up to ten seconds, running main-looper tasks every 20 ms, since the like state
        // changes only once the server reply is handled.
        long end = System.currentTimeMillis() + 10000;
        while (!like.isLiked() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(like.isLiked());
        assertEquals(View.VISIBLE, like.getVisibility());
        // The server key joins the class id and user id, so "c7/102" matches the clicked cell.
        assertTrue(TasksEndpoints.state(server).praised.contains("c7/102"));
    }

    @Test
    public void moreThanThreeClassmatesGetTwoPages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CompletedTaskDialog dialog = new CompletedTaskDialog(activity, "c7", activity.getSupportLoaderManager(), result(8));
        dialog.show();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) dialog.findViewById(R.id.dialog_task_viewpager);
        // Eight classmates give two pages, and the dialog_task_radio indicator becomes visible.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_task_radio).getVisibility());
    }
}
