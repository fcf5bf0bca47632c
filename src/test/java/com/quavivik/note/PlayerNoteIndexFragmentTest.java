package com.quavivik.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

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
        final boolean[] back = {false};
        PlayerNoteIndexFragment panel = new PlayerNoteIndexFragment();
        Bundle args = new Bundle();
        args.putString("key_class_id", "58");
        args.putBoolean("is_player", true);
        panel.setArguments(args);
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
        assertEquals(1, myNotes.getAdapter().getCount());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        idle();
        PullToRefreshListView everyone = activity.findViewById(R.id.listview);
        ListView list = everyone.getRefreshableView();
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        RowTap.tap(list, 0);
        assertEquals("p1", shadowOf(activity).getNextStartedActivity().getStringExtra("noteid"));

        activity.findViewById(R.id.linearlayout_notelist_left_view).performClick();
        assertTrue(back[0]);
    }
}
