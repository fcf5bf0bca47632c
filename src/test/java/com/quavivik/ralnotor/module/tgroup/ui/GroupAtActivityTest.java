/*
 * Robolectric tests for GroupAtActivity, the member picker that returns a chosen group member to
 * its caller. openPicker() seeds group 5 and its two members into the singleton InteractionManager
 * before launching, so the activity's first load finds them. It then calls layout(), which
 * measures and lays out the RecyclerView so its rows exist as children. The tests cover picking a
 * row, searching with and without matches, and closing on a kick notice for this group only.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupMemberIndexVo;
import com.quavivik.ralnotor.model.business.GroupVo;

import java.util.Arrays;

import o.InteractionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupAtActivityTest {
    /**
     * Rebuilt before each test by openPicker, together with its member list.
     */
    private GroupAtActivity activity;
    private RecyclerView list;

    @Before
    public void openPicker() {
        // The group and its members go in before the activity is built, since the picker reads
        // them when it starts.
        GroupVo group = new GroupVo();
        group.setGroupId(5);
        group.setMemberCount(2);
        InteractionManager.getInstance().getGroupManager().putGroup(group);
        // Alice has an empty third name field and is listed as "Alice", while Bob is listed and
        // returned as "小鲍", so a non-empty group nickname wins over the plain name.
        InteractionManager.getInstance().getGroupMemberManager().putMembers(5, Arrays.asList(
                new GroupMemberIndexVo(11, "alice01", "Alice", "", 2, "A"),
                new GroupMemberIndexVo(12, "bob02", "Bob", "小鲍", 0, "B")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupAtActivity.class);
        intent.putExtra("extra_group_id", 5);
        // visible() attaches the window, so clicks and the side bar's visibility behave as on
        // screen.
        activity = Robolectric.buildActivity(GroupAtActivity.class, intent).setup().visible().get();
        list = activity.findViewById(R.id.recyclerView);
        layout();
    }

    /**
     * Posted adapter updates run on idle, and a RecyclerView creates no child rows until it is
     * measured and laid out. A fixed 480x800 frame gives room for both rows.
     */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Indexes laid-out children, so it depends on layout() having run after the last data change.
     */
    private String nameAt(int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_member_name)).getText().toString();
    }

    @Test
    public void tappingAMemberReturnsHimToTheCaller() {
        assertEquals(2, list.getChildCount());
        assertEquals("Alice", nameAt(0));
        assertEquals("小鲍", nameAt(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sideBar).getVisibility());

        // Clicking Bob's row finishes the picker with RESULT_OK and returns his id 12, user name
        // "bob02" and nickname "小鲍".
        list.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(12, result.getIntExtra("at_user_id", 0));
        assertEquals("bob02", result.getStringExtra("at_user_name"));
        assertEquals("小鲍", result.getStringExtra("at_gnick_name"));
    }

    @Test
    public void searchFiltersTheMembersOrShowsTheEmptyView() {
        // The search box is opened first. The query "BOB" still matches Bob, so matching ignores
        // case, and the side bar is hidden while results are filtered.
        activity.findViewById(R.id.rl_search).performClick();
        EditText edit = activity.findViewById(R.id.group_member_search_edit);
        edit.setText("BOB");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        layout();
        assertEquals(1, list.getChildCount());
        assertEquals("小鲍", nameAt(0));
        assertEquals(View.GONE, activity.findViewById(R.id.sideBar).getVisibility());

        // A query with no match shows the empty view, echoing the query text.
        edit.setText("carol");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchEmptyView).getVisibility());
        assertEquals("carol", ((TextView) activity.findViewById(R.id.searchEmptyTextView)).getText().toString());
    }

    @Test
    public void beingKickedFromTheGroupClosesThePicker() {
        // The kick notice is delivered through the main looper. Group 4's notice leaves the picker
        // open, and only group 5's, the picker's own group, closes it.
        InteractionManager.getInstance().getObserverManager().getGroupUserKickObservable().notifyObservers(4L);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.isFinishing());
        InteractionManager.getInstance().getObserverManager().getGroupUserKickObservable().notifyObservers(5L);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
