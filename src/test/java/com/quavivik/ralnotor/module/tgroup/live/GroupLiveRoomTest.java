/*
 * Opens the real group screen, GroupComponentActivity, for group 611 with its live fragment. It
 * checks how the live room handles notices, taps and the pay flow: the rest banner and its early
 * end, the stop-live alert, the props list behind the reward button, and an order that opens the
 * cashier. enter prepares the account, services and group records before the activity is built, so
 * the screen finds them when it is created, and leave tears the activity down after each test.
 * Pushed notices and clicks post work to the main looper, which the tests idle before checking.
 * The pay server answers on its own thread, so the cashier steps poll in real time.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.business.logic.object.RestNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRemindStopLiveVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.pay.ui.PayCashActivity;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.LiveInfo;

import common.FeatureSwitch;
import common.PropsListDialog;
import common.StopLiveK12TipAlertDialog;
import core.LiveComponent;

import o.GroupInfoManager;
import o.InteractionManager;
import o.ServiceLocator;
import o.TGroupManager;
import stubserver.GroupliveEndpoints;
import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live room's rest, stop-live reminders, props and gifts, in the group screen as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class GroupLiveRoomTest {
    /**
     * This group id is used for every record the screen reads and every notice pushed to it.
     */
    private static final long GROUP = 611;
    private ActivityController<GroupComponentActivity> screen;

    @Before
    public void enter() {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(78, "学生", "token-78"));
        ServiceLocator.getInstance().register(FeatureSwitch.class, () -> true);
        ServiceLocator.getInstance().register(LiveComponent.class, new GroupLiveComponent());
        GroupVo vo = new GroupVo();
        vo.setGroupId(GROUP);
        vo.setGroupName("日语晨读");
        InteractionManager.getInstance().getGroupManager().putGroup(vo);
        Group group = new Group(new GroupInfo(GROUP, 1, 1, 2));
        ActivityInfo activity = new ActivityInfo();
        activity.setActivityState(1);
        group.setActivity(activity);
        GroupInfoManager.instance.putGroup(group);
        GroupSelfInfo self = new GroupSelfInfo();
        self.getUser().setUserId(78);
        GroupInfoManager.instance.putSelfInfo(GROUP, self);
        // The screen is built only after the account, the FeatureSwitch and LiveComponent
        // services, the GroupVo, the Group with activity state 1 and the self info for user 78 are
        // all in place. It receives the group through extra_subject_id, and the idle lets its
        // posted startup work finish.
        screen = Robolectric.buildActivity(GroupComponentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupComponentActivity.class).putExtra("extra_subject_id", GROUP)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap, not a repeat of an earlier test's (ClickHelper keeps the last tap's time across tests). */
    private static void tap(View view) throws Exception {
        // lastClick is a private static field, so it is reached by reflection and set with a null
        // target. Setting it to zero makes the next click count as a fresh tap.
        java.lang.reflect.Field last = util.ClickHelper.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
        // Runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void leave() {
        // The activity is paused, stopped and destroyed after each test, in that order.
        screen.pause().stop().destroy();
    }

    private View room() {
        // The live room is the GroupLiveFragment among the support fragments. Its view is searched
        // because the ids the tests need are inside it.
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GroupLiveFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no live room");
    }

    @Test
    public void endingTheRestEarlyAfterConfirmingHidesIt() {
        View rest = room().findViewById(R.id.frame_rest);
        // A rest notice for this group shows the rest frame once the looper runs.
        TGroupManager.INSTANCE.push("rest", GROUP, new RestNotifyInfo(GROUP, 1, 600));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, rest.getVisibility());

        // Finishing the rest asks for confirmation first. The frame is hidden only after the
        // positive button is clicked and the looper idles.
        room().findViewById(R.id.text_rest_finish).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, rest.getVisibility());
    }

    @Test
    public void aStopLiveAlertTellsWhenTheRestrictionStarts() {
        long from = 1_700_000_000L;
        // The expected time text comes from the same formatter the notice uses, so the check
        // follows that formatter's pattern instead of a fixed string.
        String time = new TGroupRemindStopLiveVo.RestrictInfo(from).formatRestrictTime(from);
        InteractionManager.getInstance().getGroupNotifier().push("remindStopLive", GROUP, new TGroupRemindStopLiveVo(
                TGroupRemindStopLiveVo.Companion.getTypeAlert(), new TGroupRemindStopLiveVo.RestrictInfo(from)));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof StopLiveK12TipAlertDialog);
        assertTrue(dialog.isShowing());
        // The alert's text is found by joining every TextView under the dialog content.
        assertTrue(texts(dialog.findViewById(android.R.id.content)).contains(time + "后不能直播，直播将结束"));
    }

    @Test
    public void theRewardButtonOpensTheGroupsPropsAndAGiftWaitsForTheLive() throws Exception {
        InteractionManager.getInstance().getPropsManager().setProps(Arrays.asList(new PropsVo(7, "棒棒糖", "", 100)));
        tap(room().findViewById(R.id.btn_reward));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PropsListDialog);
        assertTrue(dialog.isShowing());
        // A price of 100 is shown as ¥1.00, after the name and a full-width space.
        assertTrue(texts(dialog.findViewById(android.R.id.content)).contains("棒棒糖　¥1.00"));

        // The path runs from content to the panel LinearLayout, then its child 1 (the scrolling
        // list), then that list's first child, which holds the prop rows.
        ViewGroup props = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(1)).getChildAt(0);
        tap(props.getChildAt(0));
        // With only the records set up in enter, the gift is refused with a toast and no order is
        // created.
        assertEquals("直播开始后才能送礼物", ShadowToast.getTextOfLatestToast());
        assertTrue(InteractionManager.getInstance().getPropsManager().getOrders().isEmpty());
    }

    @Test
    public void aGiftDuringTheLiveIsOrderedAndPaidInTheCashier() throws Exception {
        // The pay server says the cashier takes the props' business (1003).
        GroupliveEndpoints.h5Businesses(StubServer.shared()).remove("1003");
        // The activity record from enter gets a lecturer (user 5) and live info with content id
        // c-9. That content id later shows up as the order's coupon id.
        ActivityInfo live = GroupInfoManager.instance.getActivityInfo(GROUP);
        com.ralnotor.module.group.UserInfo lecturer = new com.ralnotor.module.group.UserInfo();
        lecturer.setUserId(5);
        live.setLecturer(lecturer);
        LiveInfo info = new LiveInfo();
        info.setContentId("c-9");
        live.setLiveInfo(info);
        // A price of 990 is shown as ¥9.90, the same value the cashier must show.
        InteractionManager.getInstance().getPropsManager().setProps(Arrays.asList(new PropsVo(7, "棒棒糖", "", 990)));
        tap(room().findViewById(R.id.btn_reward));
        ViewGroup props = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(0);
        assertEquals("棒棒糖　¥9.90", ((TextView) props.getChildAt(0)).getText().toString());
        tap(props.getChildAt(0));

        Intent cashier = null;
        // The pay server answers on its own thread: wait for it in real time.
        for (int i = 0; i < 250 && cashier == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            cashier = shadowOf(screen.get()).getNextStartedActivity();
        }
        assertEquals(PayCashActivity.class.getName(), cashier.getComponent().getClassName());
        PayOrderParamVo order = InteractionManager.getInstance().getPropsManager().getOrders().get(0);
        // The order carries the prop id 7 as a string and the live's content id as its coupon id.
        assertEquals("7", order.getProductId());
        assertEquals("c-9", order.getCouponId());
        // The cashier asks the price the list shows.
        TextView price = Robolectric.buildActivity(PayCashActivity.class, cashier).setup().get().findViewById(com.quavivik.pay.R.id.paycash_content_price);
        // The price text starts as ￥0 and changes once the cashier's request comes back. The loop
        // waits up to about 5 s for that.
        for (int i = 0; i < 250 && "￥0".contentEquals(price.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("￥9.90", price.getText().toString());
    }

    private static String texts(View view) {
        // A TextView contributes its text plus a newline. A ViewGroup contributes its children's
        // texts depth first, in child order, and any other view contributes nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
