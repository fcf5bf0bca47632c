/*
 * Checks the paid parts of a group live room. The props dialog lets a member give a prop or a
 * flower, but sends a visitor to join the group instead. The tests also cover the pay server's
 * answer on whether a business pays through its web page, and the timer that makes the user
 * eligible to evaluate a live. Every test runs logged in as user 88, and callbacks record readable
 * lines in one list that the assertions compare whole. Work done off the main thread is awaited by
 * idling the main looper while sleeping in real time.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.business.tgroup.flower.object.TGroupFlowerPresentVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.module.tgroup.ui.widget.FlowerView2;
import com.ralnotor.module.group.GroupSelfInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.PayManager;
import common.PropsListDialog;
import core.LiveTimerController;
import o.EvaluateManager;
import o.GroupInfoManager;
import o.InteractionManager;
import o.RequestCallback2;
import stubserver.GroupliveEndpoints;
import stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupLiveRewardsTest {
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(88, "学生", "token-88"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Stores a self info with the given identity for the group, then builds and shows a dialog
     * listing one prop priced 100. In the tests, identity 5 ends in a join request and identity 1
     * in a gift. A flower click sets the presenter's user id to 5 and sends the flower at once.
     */
    private PropsListDialog dialog(int groupId, short identity) {
        GroupSelfInfo self = new GroupSelfInfo();
        self.getUser().setIdentity(identity);
        GroupInfoManager.INSTANCE.putSelfInfo(groupId, self);
        PropsListDialog dialog = new PropsListDialog(activity, Arrays.asList(new PropsVo(7, "棒棒糖", "", 100)), true, groupId);
        dialog.setAddGroupListener(id -> heard.add("join " + id));
        dialog.setCallback(new PropsListDialog.PropsListCallBack() {
            public void onFlowerClicked(FlowerView2 view) {
                view.getPresenter().setUserId(5);
                view.getPresenter().sendFlower();
            }

            public void onPropsClicked(int position, PropsVo props) {
                heard.add("give " + props.getName());
            }
        });
        dialog.show();
        return dialog;
    }

    private static LinearLayout panel(PropsListDialog dialog) {
        // The dialog content holds one LinearLayout. Its child 0 is the flower view, and child 1
        // is a ScrollView whose inner LinearLayout holds the prop rows; row returns the first of
        // those rows.
        return (LinearLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    static View row(PropsListDialog dialog) {
        return ((LinearLayout) ((ScrollView) panel(dialog).getChildAt(1)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void aVisitorIsAskedToJoinAndAMemberGivesTheProp() {
        PropsListDialog visitor = dialog(301, (short) 5);
        row(visitor).performClick();
        assertEquals(Arrays.asList("join 301"), heard);
        // Taking the join path also closes the dialog.
        assertFalse(visitor.isShowing());

        heard.clear();
        PropsListDialog member = dialog(302, (short) 1);
        row(member).performClick();
        assertEquals(Arrays.asList("give 棒棒糖"), heard);
    }

    @Test
    public void aMembersFlowerIsToldToTheGroup() {
        InteractionManager.getInstance().getGroupManager().registerFlowerNotify(303,
                data -> heard.add("flower from " + ((TGroupFlowerPresentVo) data).getOperateUserId()));
        PropsListDialog member = dialog(303, (short) 1);
        panel(member).getChildAt(0).performClick();
        assertEquals(Arrays.asList("flower from 88"), heard);
    }

    @Test
    public void theServerSaysWhetherABusinessIsPaidOnItsWebPage() {
        StubServer server = StubServer.shared();
        final List<Boolean> answers = new ArrayList<>();
        RequestCallback2<Boolean> callback = answers::add;
        PayManager.getInstance().requestPay(activity, "1003", callback);
        waitFor(answers, 1);
        // Listing 1003 among the web-page businesses flips the answer from false to true. The
        // finally block removes it again because StubServer.shared() is one server for every test.
        GroupliveEndpoints.h5Businesses(server).add("1003");
        try {
            PayManager.getInstance().requestPay(activity, "1003", callback);
            waitFor(answers, 2);
        } finally {
            GroupliveEndpoints.h5Businesses(server).remove("1003");
        }
        assertEquals(Arrays.asList(false, true), answers);
    }

    @Test
    public void theEvaluationTimerMakesTheUserEligibleAndTellsTheRoom() {
        InteractionManager.getInstance().getEventCenter().addEventListener("live", heard::add);
        LiveTimerController.resetTimer();
        // A limit of 600000 ms is 600 s. After 599 s of looper time the condition is still false,
        // and one more second reaches it and fires a single "live" event.
        LiveTimerController.startTimer(1, 600000L, "live");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(599));
        assertFalse(EvaluateManager.getInstance().isReachCondition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(EvaluateManager.getInstance().isReachCondition());
        assertEquals(Arrays.asList("live"), heard);
        // The listener and the timer are cleared so later tests start without them.
        InteractionManager.getInstance().getEventCenter().removeEventListener("live");
        LiveTimerController.resetTimer();
    }

    private static void waitFor(List<?> list, int size) {
        // Runs at most 200 rounds of 20 ms simulated idle plus 20 ms real sleep, about 4 s of real
        // time. It returns quietly when time runs out or the thread is interrupted, leaving the
        // caller's assertion to fail.
        for (int i = 0; i < 200 && list.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
