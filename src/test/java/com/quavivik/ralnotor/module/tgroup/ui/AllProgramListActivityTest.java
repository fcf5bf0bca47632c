/*
 * Drives the group's full programme list screen in Robolectric against 25 programmes stored in the
 * interaction repository. The tests open the screen through the registered popup helper, then
 * check paging and sorting, that a row opens the live room, and that a row's menu adds its
 * programme to the board. setUp swaps the IO scheduler and registers the helper before each test,
 * and tearDown undoes both, so screens built inside a test find their data and dependencies ready.
 * Rows are read by binding view holders straight from the adapter rather than through layout.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.live.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import o.InteractionManager;
import o.ProgramListPopHelper;
import o.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AllProgramListActivityTest {
    /**
     * Group id under which setUp stores the programmes, and the subject id every test passes to
     * the screen.
     */
    private static final int GROUP = 4321;
    private List<GroupProgramListItemVo> programs;

    @Before
    public void setUp() {
        // With IO work trampolined onto the calling thread, repository loads finish before the
        // next assertion instead of racing the checks.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The board's whole-list call looks the helper up through ServiceLocator, so it must be
        // registered before any test calls show.
        ServiceLocator.getInstance().register(ProgramListPopHelper.class, new AllProgramListPopHelper());
        programs = new ArrayList<>();
        // Builds programmes 1 to 25, each with a play count of ten times its id, so programme 25
        // has both the largest id and the largest play count (250).
        for (int i = 1; i <= 25; i++) {
            GroupProgramListItemVo vo = new GroupProgramListItemVo(i, "节目" + i, 11);
            vo.setPlayCount(i * 10);
            programs.add(vo);
        }
        InteractionManager.getInstance().getProgramRepository().setPrograms(GROUP, programs);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // Registering null clears the helper so later tests do not find this one.
        ServiceLocator.getInstance().register(ProgramListPopHelper.class, null);
    }

    private static String rowName(RecyclerView list, int position) {
        // Creating and binding a holder through the adapter reads any position without scrolling
        // or layout; the row's name view supplies the text.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.program_name)).getText().toString();
    }

    @Test
    public void boardWholeListShowsTheGroupsProgrammesPageByPageAndSorts() {
        Activity board = Robolectric.buildActivity(Activity.class).setup().get();
        // the board's "whole list", as BoardProgramListFragment.showProgramListPop asks for it
        ServiceLocator.getInstance().getService(ProgramListPopHelper.class).show(board, GROUP);
        // show is expected to start the list screen; its intent is reused below so the screen gets
        // exactly the extras the helper set.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AllProgramListActivity.class.getName(), intent.getComponent().getClassName());

        AllProgramListActivity activity = Robolectric.buildActivity(AllProgramListActivity.class, intent).setup().get();
        // Running queued main-looper work lets the first page load and bind before the counts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.lv_recycle_view);
        assertEquals("全部节目（25）", ((TextView) activity.findViewById(R.id.all_count)).getText().toString());
        // 25 programmes with a page of 20 give 20 rows plus one footer row, hence 21.
        assertEquals(21, list.getAdapter().getItemCount()); // the first page of 20 and the footer
        assertEquals("节目1", rowName(list, 0));

        activity.findViewById(R.id.btn_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Programme 25 leads after sorting, but it has both the highest id and the highest play
        // count, so this check cannot tell which key sorts. The count stays 21, so sorting does
        // not load the second page.
        assertEquals("节目25", rowName(list, 0));
        assertEquals(21, list.getAdapter().getItemCount());
    }

    /** Taps the row's more button and returns the row menu's entry with this text. */
    private static TextView menuEntry(RecyclerView list, int position, String text) {
        // Each call binds a fresh holder and taps its more button, so a new row menu dialog is
        // searched. A null result means no view in it carries that text.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.program_more).performClick();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    @Test
    public void aProgrammeOnLiveOpensTheGroupsLiveRoom() {
        // Status 10 replaces 11 on the first programme, and the list is stored again, giving the
        // test its row on live; the other rows keep status 11.
        programs.set(0, new GroupProgramListItemVo(1, "节目1", 10));
        InteractionManager.getInstance().getProgramRepository().setPrograms(GROUP, programs);
        // The subject id is put as a long, matching the long that the live intent is read back
        // with below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllProgramListActivity.class).putExtra("extra_subject_id", (long) GROUP);
        AllProgramListActivity activity = Robolectric.buildActivity(AllProgramListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.lv_recycle_view);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(holder, 0);
        // Tapping the whole row, not one of its buttons, is what should open the group's live
        // screen.
        holder.itemView.performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupComponentActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(GROUP, live.getLongExtra("extra_subject_id", 0));
    }

    @Test
    public void rowMenuAddPutsTheProgrammeOnTheBoard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllProgramListActivity.class).putExtra("extra_subject_id", (long) GROUP);
        AllProgramListActivity activity = Robolectric.buildActivity(AllProgramListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.lv_recycle_view);

        menuEntry(list, 2, "加入课表").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The check reads the test's own list, so it expects the add to show on the same objects
        // that setUp handed to setPrograms.
        assertTrue(programs.get(2).isInBoard()); // the repository's programme 3
        // After the add, the same row's menu is expected to offer the remove entry in place of the
        // add entry.
        assertTrue(menuEntry(list, 2, "移出课表") != null);
    }
}
