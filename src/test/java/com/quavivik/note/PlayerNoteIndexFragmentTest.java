/*
 * Tests PlayerNoteIndexFragment, the player's note panel. Page 0 of its ViewPager lists the user's
 * notes from the provider, and page 1 lists the class's shared notes from the stub server. Each
 * test seeds data, adds the panel with "is_player" true to a plain FragmentActivity, pumps with
 * idle, and turns the pager to page 1 before reading the shared list. Details are opened by
 * tapping a row with RowTap and building the recorded Intent by hand. The tests cover row and
 * detail play times, the "closePlayerNote" broadcast, a like stored back in the provider, and the
 * back callback.
 */
package com.quavivik.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.RowTap;
import com.quavivik.note.fragment.PlayerNoteIndexFragment;
import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.model.NoteBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.GotoDetailListener;
import common.NoteUris;
import stubserver.NoteEndpoints;
import stubserver.StubServer;

/** The player's note panel: my notes from the note store, everyone's from the note service; back hands the player back. */
@RunWith(RobolectricTestRunner.class)
public class PlayerNoteIndexFragmentTest {

    /**
     * Ten rounds of a 30 ms real sleep and a main-looper idle, about 300 ms per call.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void panelListsMyNotesAndEveryonesAndGoesBackToThePlayer() throws Exception {
        StubServer server = StubServer.shared();
        NoteManager.getInstance().setUserId("7");
        NoteEndpoints.putPublicNote(server, "58", "p1", "大家分享的笔记", "第1课", "小周");
        NoteBean mine = new NoteBean();
        mine.setClass_id("58");
        mine.setNote_owner_id("7");
        mine.setNote_text("我的笔记一");
        mine.setNote_local_id("m-1");
        mine.setAction("0");
        mine.setNote_status("0");
        RuntimeEnvironment.getApplication().getContentResolver().insert(NoteUris.NOTE_URI, NoteBean.toContentValues(mine));

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // A one-element array so the anonymous listener can set a flag the test then reads.
        final boolean[] back = {false};
        PlayerNoteIndexFragment panel = new PlayerNoteIndexFragment();
        Bundle args = new Bundle();
        args.putString("key_class_id", "58");
        args.putBoolean("is_player", true);
        panel.setArguments(args);
        // Only noteListBack records anything. The detail and search callbacks are left empty.
        panel.setGotoDetailListener(new GotoDetailListener() {
            @Override
            public void gotoDetail(String id, boolean isOurNote) {
            }

            @Override
            public void gotoSearchFragment() {
            }

            @Override
            public void noteListBack() {
                back[0] = true;
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        idle();

        ListView myNotes = activity.findViewById(R.id.lv_my_notes);
        // The own list is a plain ListView, so its adapter count is the row count with nothing to
        // subtract.
        assertEquals(1, myNotes.getAdapter().getCount());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Page 1 holds the shared notes, and the idle after it lets that page load.
        pager.setCurrentItem(1);
        idle();
        PullToRefreshListView everyone = activity.findViewById(R.id.listview);
        ListView list = everyone.getRefreshableView();
        // Header and footer views are subtracted, as in NotesFragmentTest: one note is expected.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        RowTap.tap(list, 0);
        // A shared row sends the server id under "noteid".
        assertEquals("p1", shadowOf(activity).getNextStartedActivity().getStringExtra("noteid"));

        // The header's left view acts as back and is expected to reach noteListBack.
        activity.findViewById(R.id.linearlayout_notelist_left_view).performClick();
        assertTrue(back[0]);
    }

    /** The player's note panel in the activity, turned to everyone's notes of the class: their list. */
    private static ListView everyonesList(FragmentActivity activity, String classId) throws Exception {
        // This is the same panel setup as the first test, but with no listener set.
        PlayerNoteIndexFragment panel = new PlayerNoteIndexFragment();
        Bundle args = new Bundle();
        args.putString("key_class_id", classId);
        args.putBoolean("is_player", true);
        panel.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        idle();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        return ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
    }

    /** A finger's tap on the middle of the view, through its window. */
    private static void tap(View view) throws Exception {
        // The view's top-left corner in window coordinates.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The point is the view's centre. For example, a view at (100, 200) of size 80×40 is
        // tapped at (140, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 10 ms apart at the same point are sent through the root view. The touch
        // therefore goes to whichever view lies there, unlike performClick on one chosen view.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Everyone's note with a play time shows it in the list and in its row, whose tap takes the player there; without one only the time goes. */
    @Test
    public void everyonesNoteShowsItsPlayTimeRowOnlyWithATime() throws Exception {
        StubServer server = StubServer.shared();
        NoteManager.getInstance().setUserId("7");
        // put on the returned map adds a play time to the shared note. Here "75" is expected to
        // show as "01:15", that is 75 seconds as 1 minute 15, while "-1" stands for no time.
        NoteEndpoints.putPublicNote(server, "60", "p60a", "虚拟语气的笔记", "第3课", "小李").put("player_time", "75");
        NoteEndpoints.putPublicNote(server, "60", "p60b", "倒装句的笔记", "第3课", "小李").put("player_time", "-1");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ListView list = everyonesList(activity, "60");
        assertEquals(2, RowTap.rows(list));
        assertEquals("01:15", ((TextView) RowTap.row(list, 0).findViewById(R.id.textview_noteslist_playertime)).getText().toString());
        // The row of the note with "-1" hides its play-time view.
        assertFalse(RowTap.row(list, 1).findViewById(R.id.textview_noteslist_playertime).isShown());

        // The note without a time is opened first. Its detail hides the play time but shows the
        // content, lesson and update time.
        PlayerNoteDetailActivity detail = openRow(activity, list, 1);
        assertEquals("倒装句的笔记", ((TextView) detail.findViewById(R.id.tv_notedetail_content)).getText().toString());
        assertTrue(detail.findViewById(R.id.tv_notedetail_content).isShown());
        assertFalse(detail.findViewById(R.id.tv_notedetail_playtime).isShown());
        assertTrue(detail.findViewById(R.id.tv_notedetail_lessonname).isShown());
        assertTrue(detail.findViewById(R.id.tv_notedetail_updatetime).isShown());

        detail = openRow(activity, list, 0);
        assertEquals("01:15", ((TextView) detail.findViewById(R.id.tv_notedetail_playtime)).getText().toString());
        // A tap on the content alone must leave the detail open.
        tap(detail.findViewById(R.id.tv_notedetail_content));
        assertFalse(detail.isFinishing());
        // A tap on the play time's parent is expected to broadcast "closePlayerNote" carrying the
        // seconds and to finish the detail. get(0) is the first broadcast sent in this test.
        tap((View) detail.findViewById(R.id.tv_notedetail_playtime).getParent());
        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("closePlayerNote", jump.getAction());
        assertEquals(75, jump.getIntExtra("notePlayerTime", -1));
        assertTrue(detail.isFinishing());
    }

    /** The detail over the player that a tap on the list's row opens. */
    private static PlayerNoteDetailActivity openRow(FragmentActivity activity, ListView list, int row) throws Exception {
        // The row tap only records an Intent, so the detail is built from it here and idled until
        // it has loaded.
        RowTap.tap(list, row);
        PlayerNoteDetailActivity detail = Robolectric.buildActivity(PlayerNoteDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        return detail;
    }

    /** A public note tapped in everyone's list opens its detail over the player; a like counts once. */
    @Test
    public void everyonesNoteOpensItsDetailAndTakesALike() throws Exception {
        StubServer server = StubServer.shared();
        NoteManager.getInstance().setUserId("7");
        NoteEndpoints.putPublicNote(server, "59", "p9", "定语从句的笔记", "第2课", "小王");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PlayerNoteDetailActivity detail = openRow(activity, everyonesList(activity, "59"), 0);
        assertEquals("定语从句的笔记", ((TextView) detail.findViewById(R.id.tv_notedetail_content)).getText().toString());
        // One click on like is expected to show "1". The provider row for "p9" under OUR_NOTES_URI
        // is expected to hold note_recommend_num "1".
        detail.findViewById(R.id.rl_notedetail_like).performClick();
        idle();
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_notedetail_like)).getText().toString());
        Cursor stored = activity.getContentResolver().query(NoteUris.OUR_NOTES_URI, new String[]{"note_recommend_num"},
                "note_id = ?", new String[]{"p9"}, null);
        assertTrue(stored.moveToFirst());
        assertEquals("1", stored.getString(0));
        stored.close();
    }
}
