/*
 * Robolectric tests for InviteVideoDialogActivity, the prompt for a video or mic invite. The
 * static showInviteDialog decides whether to start the prompt, and startedPrompt() pops the
 * started intent and builds the activity from it. setUp makes RxJava's io scheduler run inline,
 * logs in as user 88 and sets the in-live flag; tearDown undoes both, because the managers are
 * singletons shared across tests. The cases cover accepting, a full room, missing permissions, a
 * timeout, no network, and a video invite replacing a mic invite on the same prompt.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicCancelNotifyVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteMicVo;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteVideoVo;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import o.InteractionManager;
import o.LiveStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteVideoDialogActivityTest {
    /**
     * The teacher is the inviter; `me` uses id 88, matching the logged-in user, so the invite and
     * its cancel notice target this client.
     */
    private final TGroupUserVo teacher = new TGroupUserVo(7, "teacher7", "王老师", "");
    private final TGroupUserVo me = new TGroupUserVo(88, "student88", "小明", "");

    @Before
    public void setUp() {
        // With io work on the trampoline, the accept request completes on the calling thread, and
        // one main-looper idle settles the whole flow.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(88, "学生", "token-88"));
        // The flag is cleared in tearDown so it does not carry into other tests through the
        // LiveStateManager singleton.
        LiveStateManager.getInstance().setInLive(true);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        LiveStateManager.getInstance().setInLive(false);
    }

    /**
     * The three permissions the prompt needs; the no-permission test skips this and no prompt
     * starts.
     */
    private static void grantMediaPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private static InviteVideoDialogActivity startedPrompt() {
        // Pops the intent showInviteDialog started and builds the activity from it, as the system
        // would launch it.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(InviteVideoDialogActivity.class, intent).setup().get();
    }

    @Test
    public void anAcceptedVideoInviteTakesAVideoLineAndJoinsTheRoom() {
        grantMediaPermissions();
        InviteVideoDialogActivity.showInviteDialog(RuntimeEnvironment.getApplication(),
                new TGroupInviteVideoVo(801, "日语直播间", teacher, me));
        InviteVideoDialogActivity prompt = startedPrompt();
        assertEquals("王老师", ((TextView) prompt.findViewById(R.id.name)).getText().toString());
        // The description names the room in quotes; with an empty room name (the full-room test)
        // the generic text is shown instead.
        assertEquals("邀请你在“日语直播间”视频连麦", ((TextView) prompt.findViewById(R.id.description)).getText().toString());

        // The right button accepts the invite.
        prompt.findViewById(R.id.right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting seats user 88 on a video line of room 801, then starts GroupComponentActivity
        // with 801 as a long extra and closes the prompt.
        assertTrue(InteractionManager.getInstance().getVideoManager().getSeated(801).contains(88));
        Intent room = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupComponentActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(801L, room.getLongExtra("extra_subject_id", 0));
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void aFullRoomIsToldAndNobodyJoins() {
        grantMediaPermissions();
        // A seat limit of 0 leaves no free line, so accepting shows the occupied toast, starts no
        // activity and still closes the prompt.
        InteractionManager.getInstance().getVideoManager().setSeatLimit(802, 0);
        InviteVideoDialogActivity.showInviteDialog(RuntimeEnvironment.getApplication(),
                new TGroupInviteVideoVo(802, "", teacher, me));
        InviteVideoDialogActivity prompt = startedPrompt();
        assertEquals("邀请你视频连麦", ((TextView) prompt.findViewById(R.id.description)).getText().toString());

        prompt.findViewById(R.id.right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("视频线路已被占用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void withoutCameraAndMicrophoneAMicInviteIsRefusedWithoutAPrompt() {
        // Without the granted permissions no prompt is started, and the answer recorded for room
        // 803 is 2.
        InviteVideoDialogActivity.showInviteDialog(RuntimeEnvironment.getApplication(),
                new TGroupInviteMicVo(803, "口语角", teacher));
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Integer.valueOf(2), InteractionManager.getInstance().getMicManager().getAnswer(803));
    }

    @Test
    public void aMicInviteThatTimesOutClosesThePrompt() {
        grantMediaPermissions();
        InviteVideoDialogActivity.showInviteDialog(RuntimeEnvironment.getApplication(),
                new TGroupInviteMicVo(804, "口语角", teacher));
        InviteVideoDialogActivity prompt = startedPrompt();
        // A cancelMic notice for this invite shows the timeout toast and closes the prompt without
        // any further idle.
        InteractionManager.getInstance().getNotifyManager().pushInvite("cancelMic", 804,
                new TGroupInviteMicCancelNotifyVo(me, true));
        assertEquals("上麦邀请已超时", ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void acceptingWithoutANetworkKeepsTheButtonsToAnswerAgain() {
        grantMediaPermissions();
        InviteVideoDialogActivity.showInviteDialog(RuntimeEnvironment.getApplication(),
                new TGroupInviteVideoVo(805, "日语直播间", teacher, me));
        InviteVideoDialogActivity prompt = startedPrompt();
        // A null active network makes the device look offline. Accepting then shows the network
        // toast and puts the accept and refuse buttons back, with the loader hidden, so the user
        // can answer again.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        prompt.findViewById(R.id.right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.VISIBLE, prompt.findViewById(R.id.operate_container).getVisibility());
        assertEquals(android.view.View.GONE, prompt.findViewById(R.id.loading_container).getVisibility());
        assertTrue(!prompt.isFinishing());
    }

    @Test
    public void aVideoInviteOverAMicInviteIsNotClosedByTheMicInvitesTimeout() {
        grantMediaPermissions();
        InviteVideoDialogActivity.showInviteDialog(RuntimeEnvironment.getApplication(),
                new TGroupInviteMicVo(806, "口语角", teacher));
        // The mic invite builds the prompt. The video invite that follows is delivered through
        // newIntent on the same controller, as a new intent reaching a prompt that is already
        // open.
        Intent micIntent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<InviteVideoDialogActivity> controller =
                Robolectric.buildActivity(InviteVideoDialogActivity.class, micIntent).setup();

        InviteVideoDialogActivity.showInviteDialog(RuntimeEnvironment.getApplication(),
                new TGroupInviteVideoVo(807, "日语直播间", teacher, me));
        controller.newIntent(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
        InviteVideoDialogActivity prompt = controller.get();
        assertEquals("邀请你在“日语直播间”视频连麦", ((TextView) prompt.findViewById(R.id.description)).getText().toString());

        // Cancelling the earlier mic invite 806 must not close the prompt now showing video invite
        // 807.
        InteractionManager.getInstance().getNotifyManager().pushInvite("cancelMic", 806,
                new TGroupInviteMicCancelNotifyVo(me, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!prompt.isFinishing());
    }
}
