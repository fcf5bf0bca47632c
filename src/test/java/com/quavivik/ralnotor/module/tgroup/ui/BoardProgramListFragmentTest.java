/*
 * Exercises BoardProgramListFragment, the group's programme board, in a bare host activity. The
 * header shows one programme of a list, and each programme page has a reserve button. What that
 * button does depends on who is signed in and whether the group charges. updateProgramBoardContent
 * is called directly with prepared lists, and the pager is measured and laid out by hand so its
 * pages' views exist. Reservations and groups live in the InteractionManager and GroupInfoManager
 * singletons, which the tests fill before building the board.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListVo;
import com.quavivik.ralnotor.business.content.vo.UserInfoVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.widget.HJRecyclerViewPager;
import com.ralnotor.module.group.GroupSelfInfo;

import java.util.Arrays;

import o.GroupInfoManager;
import o.InteractionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BoardProgramListFragmentTest {

    /** The board's taps share util.ClickHelper's last-tap time with every other screen: a tap of an earlier test
     *  (on its own clock) must not count as the one just before. */
    @Before
    public void forgetTheLastTap() throws Exception {
        // lastClick is static, hence the null receiver passed to setLong.
        java.lang.reflect.Field last = util.ClickHelper.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private static BoardProgramListFragment board(int groupId) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BoardProgramListFragment board = new BoardProgramListFragment();
        Bundle args = new Bundle();
        args.putInt("extra_group_id", groupId);
        board.setArguments(args);
        // commitNow builds the board's view before the test calls updateProgramBoardContent on it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, board).commitNow();
        return board;
    }

    private static GroupProgramListItemVo program(long id, String name, int status) {
        GroupProgramListItemVo vo = new GroupProgramListItemVo(id, name, status);
        // Every programme gets the same author and forecast window, so the header's author and
        // time are the same whichever programme it picks.
        vo.setUserInfo(new UserInfoVo(5, "teacher5", "王老师"));
        vo.setForecastDate("2026-12-20 19:00:00", "2026-12-20 20:00:00");
        return vo;
    }

    private static TextView reserveButton(BoardProgramListFragment board, int position) {
        HJRecyclerViewPager pager = board.getView().findViewById(R.id.contentVp);
        // A RecyclerView creates holders only when laid out, so the pager is measured and laid out
        // at 1080 by 600 first. Without that, findViewHolderForAdapterPosition returns null.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 600);
        return pager.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_program_reserve);
    }

    @Test
    public void theBoardShowsTheLatestProgrammeAndAPlannedOneIsReserved() {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(88, "学生", "token-88"));
        BoardProgramListFragment board = board(901);
        // Programmes 11, 12 and 13 have statuses 10, 0 and 11; the header is expected to show
        // programme 12, the only one with status 0.
        board.updateProgramBoardContent(new GroupProgramListVo(Arrays.asList(
                program(11, "日语入门第一课", 10), program(12, "日语入门第二课", 0), program(13, "复习课", 11))));

        View view = board.getView();
        assertEquals("日语入门第二课", ((TextView) view.findViewById(R.id.tv_content_name)).getText().toString());
        assertEquals("王老师", ((TextView) view.findViewById(R.id.tv_content_author)).getText().toString());
        // The time label is built from the forecast start and end: month and day, then the start
        // and end times joined by a dash.
        assertEquals("12月20日 19:00-20:00", ((TextView) view.findViewById(R.id.tv_content_time)).getText().toString());

        // Position 1 is programme 12's page, the one shown in the header.
        TextView reserve = reserveButton(board, 1);
        assertEquals("预约", reserve.getText().toString());
        reserve.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reservations are keyed by the signed-in user's id and the programme id, both as strings.
        assertTrue(InteractionManager.getInstance().getLiveReserveManager().isReserved("88", "12"));
        assertEquals("预约成功，开播前会提醒你", ShadowToast.getTextOfLatestToast());
        // Fetching the button again after the tap checks that the page was rebound with the
        // reserved label.
        assertEquals("已预约", reserveButton(board, 1).getText().toString());
    }

    @Test
    public void aChargedGroupMemberHasEveryPlannedProgrammeReservedAndCannotCancel() {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(89, "会员", "token-89"));
        GroupVo group = new GroupVo();
        group.setGroupId(902);
        // Group 902 is stored with charge 1 and a default self info, the setup the test treats as
        // a charged group's member.
        group.setCharge(1);
        InteractionManager.getInstance().getGroupManager().putGroup(group);
        GroupInfoManager.INSTANCE.putSelfInfo(902, new GroupSelfInfo());

        BoardProgramListFragment board = board(902);
        board.updateProgramBoardContent(new GroupProgramListVo(Arrays.asList(program(21, "付费课", 0))));
        TextView reserve = reserveButton(board, 0);
        // No reserve call is made, yet the planned programme already shows as reserved.
        assertEquals("已预约", reserve.getText().toString());
        reserve.performClick();
        assertEquals("收费群成员不能取消预约", ShadowToast.getTextOfLatestToast());
        // The refusal toast leaves the label unchanged.
        assertEquals("已预约", reserveButton(board, 0).getText().toString());
    }

    @Test
    public void anEmptyListShowsTheNoContentBoard() {
        BoardProgramListFragment board = board(903);
        // A null programme list is expected to hide the pager.
        board.updateProgramBoardContent(new GroupProgramListVo(null));
        assertEquals(View.GONE, board.getView().findViewById(R.id.contentVp).getVisibility());
    }

    @Test
    public void aVisitorsReserveTapOpensTheSignIn() {
        // This test signs nobody in itself; the tap is expected to open LoginActivity instead of
        // reserving.
        BoardProgramListFragment board = board(904);
        board.updateProgramBoardContent(new GroupProgramListVo(Arrays.asList(program(31, "听力课", 0))));
        reserveButton(board, 0).performClick();
        Intent signIn = shadowOf(board.getActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
    }
}
