/*
 * Hosts NotesFragment and NotesFragmentFromPlayer in a plain FragmentActivity and checks their two
 * pull-to-refresh lists: the user's notes and the class's shared notes. prepare runs before the
 * fragment is added. It seeds one shared note on the stub server and one own note in the provider,
 * and hands the fragment a bound NotePrivateSyncService. host passes the class id and list width
 * as arguments, commits synchronously, and then pumps the main looper. rows counts only data rows.
 * Each test uses its own class id, and the @After destroys the service prepare created.
 */
package com.quavivik.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.RowTap;
import com.quavivik.note.fragment.NotesFragment;
import com.quavivik.note.fragment.NotesFragmentFromPlayer;
import com.quavivik.note.mgn.NoteManager;
import com.quavivik.note.model.NoteBean;
import com.quavivik.note.sync.NotePrivateSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.NoteUris;
import stubserver.NoteEndpoints;
import stubserver.StubServer;

/** A class's note lists (in the class, and beside the player): my notes from the note store, everyone's from the service. */
@RunWith(RobolectricTestRunner.class)
public class NotesFragmentTest {
    private org.robolectric.android.controller.ServiceController<NotePrivateSyncService> syncService;

    /** The sync service's broadcast receivers would otherwise outlive the test. */
    @org.junit.After
    public void stopSyncService() {
        if (syncService != null) {
            syncService.destroy();
        }
    }


    private void prepare(String classId) {
        StubServer server = StubServer.shared();
        NoteManager.getInstance().setUserId("7");
        // create() runs the service's onCreate so that its binder is ready.
        syncService = Robolectric.buildService(NotePrivateSyncService.class).create();
        NotePrivateSyncService service = syncService.get();
        // Robolectric hands this binder to any bindService call naming this component, so the
        // fragment binds to the instance created above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), NotePrivateSyncService.class),
                service.onBind(new Intent()));
        NoteEndpoints.putPublicNote(server, classId, "q" + classId, "分享的笔记", "第2课", "小赵");
        NoteBean mine = new NoteBean();
        mine.setClass_id(classId);
        mine.setNote_owner_id("7");
        mine.setNote_text("我自己的笔记");
        mine.setNote_local_id("m-59");
        mine.setAction("0");
        mine.setNote_status("0");
        RuntimeEnvironment.getApplication().getContentResolver().insert(NoteUris.NOTE_URI, NoteBean.toContentValues(mine));
    }

    private static int rows(FragmentActivity activity, int listId) {
        ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        // The adapter of a pull-to-refresh list also counts the header and footer views it wraps.
        // For example, one note with one header gives an adapter count of 2, which minus 1 header
        // leaves 1 row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static FragmentActivity host(Fragment fragment, String classId) throws Exception {
        Bundle args = new Bundle();
        args.putString("key_class_id", classId);
        args.putInt("key_list_width", 600);
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Forty rounds of a 30 ms real sleep plus a 50 ms advance of the looper clock. Together
        // these give background loads about 1.2 s of real time and let delayed main-thread tasks
        // of up to 2 s run.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        return activity;
    }

    @Test
    public void classNotesShowMineAndEveryones() throws Exception {
        prepare("591");
        FragmentActivity activity = host(new NotesFragment(), "591");
        assertEquals(1, rows(activity, R.id.pulltorefreshlistview_note_mynotes));
        assertEquals(1, rows(activity, R.id.pulltorefreshlistview_note_ournotes));

        // A tapped note opens its detail.
        RowTap.tap(((PullToRefreshListView) activity.findViewById(R.id.pulltorefreshlistview_note_mynotes)).getRefreshableView(), 0);
        // A row of the user's own notes sends the local id under "_id", while a shared row sends
        // the server id under KEY_NOTEID.
        assertEquals("m-59", shadowOf(activity).getNextStartedActivity().getStringExtra("_id"));
        RowTap.tap(((PullToRefreshListView) activity.findViewById(R.id.pulltorefreshlistview_note_ournotes)).getRefreshableView(), 0);
        assertEquals("q591", shadowOf(activity).getNextStartedActivity().getStringExtra(ClassNoteDetailActivity.KEY_NOTEID));
    }

    @Test
    public void pullingMyNotesWhileEveryonesRefreshDoesNotStallIt() throws Exception {
        prepare("593");
        FragmentActivity activity = host(new NotesFragment(), "593");
        PullToRefreshListView everyones = activity.findViewById(R.id.pulltorefreshlistview_note_ournotes);
        PullToRefreshListView mine = activity.findViewById(R.id.pulltorefreshlistview_note_mynotes);

        // Both lists are set refreshing at the same time. The loop waits up to 100 rounds of 20 ms
        // for both to stop.
        everyones.setRefreshing();
        mine.setRefreshing();
        for (int i = 0; i < 100 && (everyones.isRefreshing() || mine.isRefreshing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(everyones.isRefreshing());
        // A mode other than DISABLED means the shared list can still be pulled after the
        // overlapping refresh.
        assertNotEquals(PullToRefreshBase.Mode.DISABLED, everyones.getMode());
        assertFalse(mine.isRefreshing());
        // The shared list still shows the one note seeded for class "593".
        assertEquals(1, rows(activity, R.id.pulltorefreshlistview_note_ournotes));
    }

    @Test
    public void playerNotesShowMineAndEveryones() throws Exception {
        prepare("592");
        FragmentActivity activity = host(new NotesFragmentFromPlayer(), "592");
        assertEquals(1, rows(activity, R.id.pulltorefreshlistview_note_mynotes));
        assertEquals(1, rows(activity, R.id.pulltorefreshlistview_note_ournotes));
    }
}
