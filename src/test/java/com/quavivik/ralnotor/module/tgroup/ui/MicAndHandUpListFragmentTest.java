/*
 * Robolectric tests for MicAndHandUpListFragment, the list of the lecturer, the users on the mic
 * and the raised hands. Display names come from UserInfoCache, seated users, hands and seat limits
 * from the InteractionManager singleton, and the lecturer and grants from GroupInfoManager.
 * micList() hosts the fragment with callbacks that record into `room`, and rows() measures and
 * lays out the RecyclerView so its view holders can be read. The cases cover row order and clicks,
 * the empty-list prompt when the mic is open or closed, and a video view replaced in a student's
 * row.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.ralnotor.module.group.ActivityInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.FeatureSwitch;
import common.MicAndHandUpPresenter;

import o.GroupInfoManager;
import o.InteractionManager;
import o.LiveStateManager;
import o.ServiceLocator;
import o.UserInfoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MicAndHandUpListFragmentTest {
    /**
     * Tags from the list and row callbacks, so tests can check what the list reported to the room.
     */
    private final List<String> room = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(88, "学生", "token-88"));
        // Each test runs with a FeatureSwitch answering true registered in the service locator.
        ServiceLocator.getInstance().register(FeatureSwitch.class, () -> true);
        // Names for ids 21 to 23, which the rows show in place of user names.
        UserInfoCache.putUserInfo(new UserInfoVo(21, "teacher21", "王老师"));
        UserInfoCache.putUserInfo(new UserInfoVo(22, "student22", "小李"));
        UserInfoCache.putUserInfo(new UserInfoVo(23, "student23", "小张"));
        // The static click time is zeroed so an earlier test's click cannot affect the row and
        // follow clicks here.
        java.lang.reflect.Field last = util.ClickHelper.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private MicAndHandUpListFragment micList(int groupId) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MicAndHandUpListFragment list = new MicAndHandUpListFragment();
        Bundle args = new Bundle();
        args.putInt("extra_group_id", groupId);
        list.setArguments(args);
        // The list callback records the mic count with the row count, and the lecturer id. The row
        // callback records video and head-icon clicks with the user and position.
        list.registerListener(new MicAndHandUpListFragment.MicListCallback() {
            @Override
            public void onRefresh(int micCount, List<TGroupMicAndHandupItemVo> itemVoList, List<TGroupMicUpVo> mics) {
                room.add("mics " + micCount + " rows " + itemVoList.size());
            }

            @Override
            public void onRefresh(int lectureId) {
                room.add("lecturer " + lectureId);
            }

            @Override
            public void onRecoverMic(boolean recover) {
            }
        }, new MicAndHandUpPresenter.MicAndHandUpCallback() {
            @Override
            public void onVideoClick(TGroupMicAndHandupItemVo itemVo) {
                room.add("video " + itemVo.getUserVo().getUid());
            }

            @Override
            public void onUserHeadIconClick(int userId, int position) {
                room.add("card " + userId + " at " + position);
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The first load is posted to the main looper, so it is drained before the fragment is
        // handed to the test.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Measures and lays out on every call, so calling it again after data changes rebinds the rows
     * before they are read.
     */
    private static RecyclerView rows(MicAndHandUpListFragment list) {
        RecyclerView rows = list.getView().findViewById(R.id.fragment_mic_recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 300);
        return rows;
    }

    /**
     * Reads a text view of the row at an adapter position; that row must be laid out, or the
     * holder lookup returns null.
     */
    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theLecturerComesFirstThenTheMicThenTheRaisedHands() {
        // Users 22 and 21 are on the mic, and 23 has a hand raised. Lecturer 21 is also seated yet
        // appears only once, first, so there are three rows: lecturer, mic, hand.
        InteractionManager.getInstance().getMicManager().getSeated(920).addAll(Arrays.asList(22, 21));
        InteractionManager.getInstance().getMicManager().getHands(920).add(23);
        com.ralnotor.module.group.UserInfo lecturer = new com.ralnotor.module.group.UserInfo();
        lecturer.setUserId(21);
        ActivityInfo activity = new ActivityInfo();
        activity.setLecturer(lecturer);
        GroupInfoManager.INSTANCE.putActivityInfo(920, activity);
        GroupInfoManager.INSTANCE.grant(920, 2);

        MicAndHandUpListFragment list = micList(920);
        RecyclerView rows = rows(list);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("王老师", text(rows, 0, R.id.tv_mic_name));
        assertEquals("讲师", text(rows, 0, R.id.tv_mic_state));
        assertEquals("小李", text(rows, 1, R.id.tv_mic_name));
        assertEquals("麦上", text(rows, 1, R.id.tv_mic_state));
        assertEquals("小张", text(rows, 2, R.id.tv_mic_name));
        assertEquals("举手", text(rows, 2, R.id.tv_mic_state));
        assertEquals(View.GONE, list.getView().findViewById(R.id.text_empty_prompt).getVisibility());
        // The mic count is 2 because it counts both seated users, the lecturer included, while the
        // row count is 3.
        assertTrue(room.contains("mics 2 rows 3"));
        assertTrue(room.contains("lecturer 21"));
        assertEquals(3, list.getUserStatus(22));
        assertTrue(list.isUserHandUp(23));

        // Clicking a row's body opens the user card for user 23 at position 2.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("card 23 at 2", room.get(room.size() - 1));

        // The follow button on the lecturer's row shows a toast and marks 21 as followed. Once the
        // rows are laid out again, the button is gone.
        View follow = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_mic_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(InteractionManager.getInstance().getFollowManager().isFollowed(21));
        assertEquals(View.GONE, rows(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_mic_follow).getVisibility());
    }

    @Test
    public void anEmptyMicTellsWhetherTheMicIsOpen() {
        MicAndHandUpListFragment list = micList(921);
        TextView prompt = list.getView().findViewById(R.id.text_empty_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("上麦发言，和老师互动吧", prompt.getText().toString());

        // A seat limit of 0 plus the forbidden flag turns the empty prompt into the closed text
        // after a refresh event; the flag is reset afterwards because the state manager is a
        // singleton.
        InteractionManager.getInstance().getMicManager().setSeatLimit(921, 0);
        LiveStateManager.getInstance().setMicForbidden(921, true);
        list.onRefreshEvent(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("老师已关闭上麦", prompt.getText().toString());
        LiveStateManager.getInstance().setMicForbidden(921, false);
    }

    @Test
    public void aStudentsSmallWindowUpdatedBesideTheLecturersKeepsBothRows() {
        com.ralnotor.module.group.UserInfo lecturer = new com.ralnotor.module.group.UserInfo();
        lecturer.setUserId(21);
        ActivityInfo activity = new ActivityInfo();
        activity.setLecturer(lecturer);
        GroupInfoManager.INSTANCE.putActivityInfo(922, activity);
        MicAndHandUpListFragment list = micList(922);
        View studentCamera = new View(list.getActivity());
        View lecturerCamera = new View(list.getActivity());
        View studentCameraAgain = new View(list.getActivity());

        // as the live room fills its two small windows: the student's in window 0, the lecturer's in window 1
        list.updateVideoContent(22, ContentInfo.Type.video_student, 0, studentCamera);
        list.updateVideoContent(21, ContentInfo.Type.video_teacher, 1, lecturerCamera);
        RecyclerView rows = rows(list);
        assertEquals("王老师", text(rows, 0, R.id.tv_mic_name));
        assertEquals("小李", text(rows, 1, R.id.tv_mic_name));

        // Updating the student's window again with a new view keeps two rows in the same order.
        // The student's row now holds the newest view as the first child of its video container.
        list.updateVideoContent(22, ContentInfo.Type.video_student, 0, studentCameraAgain);
        rows = rows(list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("王老师", text(rows, 0, R.id.tv_mic_name));
        assertEquals("小李", text(rows, 1, R.id.tv_mic_name));
        ViewGroup video = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_container);
        assertSame(studentCameraAgain, video.getChildAt(0));
    }
}
