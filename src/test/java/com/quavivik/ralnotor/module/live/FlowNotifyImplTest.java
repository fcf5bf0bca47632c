/*
 * Drives FlowNotifyImpl, the notifier a minimised live registers for its group. The tests push
 * notifications through InteractionManager's T-group UI proxy and then check shared singleton
 * state: FlowManager's current flow, EngineHolder's live group, LiveStateManager's mic and paused
 * flags, and the toasts shown. setUp logs in as user 88, makes group 9001 the live group with a
 * LIVE flow, and calls initGroupId before registerListener. tearDown unregisters the listener and
 * resets the flow and the engine, because these singletons keep their state from one test to the
 * next. The last test lets a live room activity hand its own group to the floating window and
 * checks that the notifier for that group reacts.
 */
package com.quavivik.ralnotor.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.live.flow.FlowStatus;
import com.quavivik.ralnotor.live.flow.model.FlowModel;

import o.EngineHolder;
import o.FlowManager;
import o.InteractionManager;
import o.LiveStateManager;
import o.NetworkStatusManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The minimised live's notifier: registered for its group as the flow window opens. */
@RunWith(RobolectricTestRunner.class)
public class FlowNotifyImplTest {
    /**
     * The logged-in user id and the user in the mic timeouts are the same, so each timeout pushed
     * here concerns the current user.
     */
    private static final int ME = 88;
    private static final long GROUP = 9001;
    private final Application app = RuntimeEnvironment.getApplication();
    private FlowNotifyImpl notifier;

    @Before
    public void minimiseLive() {
        // Login comes before the notifier is built, so the account is known when a mic timeout is
        // compared with the current user.
        AccountManager.getInstance().login(app, new UserInfo(ME, "学生", "token-88"));
        EngineHolder.INSTANCE.setLiveGroup(GROUP);
        FlowModel flow = new FlowModel();
        flow.setGroupId(GROUP);
        flow.setStatus(FlowStatus.LIVE);
        // A LIVE flow for GROUP makes it the current flow, so each test can see the flow end
        // (isCurrentGroup false) or stay.
        FlowManager.instance.updateFlow(flow);
        notifier = new FlowNotifyImpl(app);
        // The group is set before registerListener, because registration is made for that group.
        notifier.initGroupId(GROUP);
        notifier.registerListener();
    }

    @After
    public void close() {
        // Everything touched here lives in singletons, so the listener, the flow and the live
        // group are all cleared. A listener left registered would react to the next test's pushes.
        notifier.unregisterListener();
        FlowManager.instance.reset();
        EngineHolder.INSTANCE.stopLive();
    }

    /**
     * Every push goes to GROUP through the proxy the notifier listens on: kind "close" carries a
     * GroupNotifyInfo and kind "mic" a TGroupMicListVo.
     */
    private static void push(String kind, Object data) {
        InteractionManager.getInstance().getUiNotifyProxyForTGroup().push(kind, GROUP, data);
    }

    @Test
    public void closedGroupEndsTheMinimisedLiveAndStopsListening() {
        LiveStateManager.getInstance().setInMic(true);
        GroupNotifyInfo info = new GroupNotifyInfo();
        info.setGroupId(GROUP);
        // A Close notice has to end the flow, the engine's live group and the mic state together.
        info.setNotifyType(GroupNotifyInfo.NotifyType.Close);
        push("close", info);

        assertFalse(FlowManager.instance.isCurrentGroup(GROUP));
        assertFalse(EngineHolder.INSTANCE.isLiveGroup(GROUP));
        assertFalse(LiveStateManager.getInstance().isInMic());

        // no longer registered: a later mic timeout tells nothing
        ShadowToast.reset();
        // This is the same push that shows a toast in myMicTimeOutIsToldAndTakesMeOffTheMic, so a
        // toast count of zero shows that the close also unregistered the notifier.
        push("mic", new TGroupMicListVo(TGroupMicListVo.Type.timeout, ME, null));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void myMicTimeOutIsToldAndTakesMeOffTheMic() {
        LiveStateManager.getInstance().setInMic(true);
        // A timeout for ME takes the user off the mic and shows the time-out toast, while the flow
        // for GROUP stays current.
        push("mic", new TGroupMicListVo(TGroupMicListVo.Type.timeout, ME, null));

        assertFalse(LiveStateManager.getInstance().isInMic());
        assertEquals(app.getString(R.string.live_toast_mic_down_time_out), ShadowToast.getTextOfLatestToast());
        assertTrue(FlowManager.instance.isCurrentGroup(GROUP));
    }

    @Test
    public void refreshKeepsTheFlowAndAPausedLiveShowsPaused() {
        // Paused is set before the Refresh notice and cleared right after it, so the PAUSE status
        // asserted below must have been recorded while the refresh was handled.
        LiveStateManager.getInstance().setPaused(true);
        GroupNotifyInfo info = new GroupNotifyInfo();
        info.setGroupId(GROUP);
        info.setNotifyType(GroupNotifyInfo.NotifyType.Refresh);
        // Refresh travels under the same "close" kind as a real close; only its NotifyType
        // differs, and the flow is kept.
        push("close", info);
        LiveStateManager.getInstance().setPaused(false);

        assertTrue(FlowManager.instance.isCurrentGroup(GROUP));
        assertEquals(FlowStatus.PAUSE, FlowManager.instance.getFlow().getStatus());
    }

    @Test
    public void lostNetworkEndsTheMinimisedLive() {
        // No notification is pushed here: a network status of none is enough to end the minimised
        // live.
        NetworkStatusManager.getInstance().updateStatus(app, com.quavivik.ralnotor.account.network.NetworkStatus.none);

        assertFalse(FlowManager.instance.isCurrentGroup(GROUP));
        assertFalse(EngineHolder.INSTANCE.isLiveGroup(GROUP));
    }

    @Test
    public void aLiveClassLeftForTheFloatingWindowKeepsHearingItsGroup() {
        // A second group, 9002, so the flow checked below comes from the room activity and not
        // from setUp's flow for 9001.
        long group = 9002;
        com.quavivik.ralnotor.model.business.GroupVo vo = new com.quavivik.ralnotor.model.business.GroupVo();
        vo.setGroupId(group);
        vo.setGroupName("英语角");
        InteractionManager.getInstance().getGroupManager().putGroup(vo);
        com.ralnotor.module.group.Group inClass = new com.ralnotor.module.group.Group(new com.ralnotor.module.group.GroupInfo(group, 1, 1, 2));
        com.ralnotor.module.group.ActivityInfo activity = new com.ralnotor.module.group.ActivityInfo();
        // Activity state 1, together with self info for ME, sets the group up as a class in
        // progress that the user belongs to.
        activity.setActivityState(1);
        inClass.setActivity(activity);
        o.GroupInfoManager.instance.putGroup(inClass);
        com.ralnotor.module.group.GroupSelfInfo self = new com.ralnotor.module.group.GroupSelfInfo();
        self.getUser().setUserId(ME);
        o.GroupInfoManager.instance.putSelfInfo(group, self);
        // Overlay permission is granted so that a floating window may be shown when the room is
        // left.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        android.content.Intent intent = new android.content.Intent(app, com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity.class)
                .putExtra("extra_subject_id", group);
        org.robolectric.android.controller.ActivityController<?> room =
                org.robolectric.Robolectric.buildActivity(com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity.class, intent).setup();
        // Idling the main looper runs the room's posted setup work before the engine is pointed at
        // the new group.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        EngineHolder.INSTANCE.setLiveGroup(group);

        // the user leaves the room while the class goes on: it goes on in the floating window
        room.get().finish();
        // finish followed by pause and stop walks the room through leaving, which is when the flow
        // for 9002 should take over.
        room.pause().stop();
        try {
            assertTrue(FlowManager.instance.isCurrentGroup(group));
            ShadowToast.reset();
            LiveStateManager.getInstance().setInMic(true);
            // This push goes to 9002, so the toast and the mic change can only come from a
            // notifier registered for that group, not from setUp's notifier for 9001.
            InteractionManager.getInstance().getUiNotifyProxyForTGroup().push("mic", group, new TGroupMicListVo(TGroupMicListVo.Type.timeout, ME, null));
            assertEquals(app.getString(R.string.live_toast_mic_down_time_out), ShadowToast.getTextOfLatestToast());
            assertFalse(LiveStateManager.getInstance().isInMic());
        } finally {
            // tearDown unregisters only the notifier for 9001, so the flow notifier for 9002 is
            // cleared here even when an assertion fails.
            o.GroupInfoManager.instance.clearFlowNotify(group, null);
        }
    }
}
