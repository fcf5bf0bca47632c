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
    private static final int ME = 88;
    private static final long GROUP = 9001;
    private final Application app = RuntimeEnvironment.getApplication();
    private FlowNotifyImpl notifier;

    @Before
    public void minimiseLive() {
        AccountManager.getInstance().login(app, new UserInfo(ME, "学生", "token-88"));
        EngineHolder.INSTANCE.setLiveGroup(GROUP);
        FlowModel flow = new FlowModel();
        flow.setGroupId(GROUP);
        flow.setStatus(FlowStatus.LIVE);
        FlowManager.instance.updateFlow(flow);
        notifier = new FlowNotifyImpl(app);
        notifier.initGroupId(GROUP);
        notifier.registerListener();
    }

    @After
    public void close() {
        notifier.unregisterListener();
        FlowManager.instance.reset();
        EngineHolder.INSTANCE.stopLive();
    }

    private static void push(String kind, Object data) {
        InteractionManager.getInstance().getUiNotifyProxyForTGroup().push(kind, GROUP, data);
    }

    @Test
    public void closedGroupEndsTheMinimisedLiveAndStopsListening() {
        LiveStateManager.getInstance().setInMic(true);
        GroupNotifyInfo info = new GroupNotifyInfo();
        info.setGroupId(GROUP);
        info.setNotifyType(GroupNotifyInfo.NotifyType.Close);
        push("close", info);

        assertFalse(FlowManager.instance.isCurrentGroup(GROUP));
        assertFalse(EngineHolder.INSTANCE.isLiveGroup(GROUP));
        assertFalse(LiveStateManager.getInstance().isInMic());

        // no longer registered: a later mic timeout tells nothing
        ShadowToast.reset();
        push("mic", new TGroupMicListVo(TGroupMicListVo.Type.timeout, ME, null));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void myMicTimeOutIsToldAndTakesMeOffTheMic() {
        LiveStateManager.getInstance().setInMic(true);
        push("mic", new TGroupMicListVo(TGroupMicListVo.Type.timeout, ME, null));

        assertFalse(LiveStateManager.getInstance().isInMic());
        assertEquals(app.getString(R.string.live_toast_mic_down_time_out), ShadowToast.getTextOfLatestToast());
        assertTrue(FlowManager.instance.isCurrentGroup(GROUP));
    }

    @Test
    public void refreshKeepsTheFlowAndAPausedLiveShowsPaused() {
        LiveStateManager.getInstance().setPaused(true);
        GroupNotifyInfo info = new GroupNotifyInfo();
        info.setGroupId(GROUP);
        info.setNotifyType(GroupNotifyInfo.NotifyType.Refresh);
        push("close", info);
        LiveStateManager.getInstance().setPaused(false);

        assertTrue(FlowManager.instance.isCurrentGroup(GROUP));
        assertEquals(FlowStatus.PAUSE, FlowManager.instance.getFlow().getStatus());
    }

    @Test
    public void lostNetworkEndsTheMinimisedLive() {
        NetworkStatusManager.getInstance().updateStatus(app, com.quavivik.ralnotor.account.network.NetworkStatus.none);

        assertFalse(FlowManager.instance.isCurrentGroup(GROUP));
        assertFalse(EngineHolder.INSTANCE.isLiveGroup(GROUP));
    }
}
