/*
 * Hosts ControlFragment, the live room's control bars, in a bare activity and checks what each
 * control does: sharing, the share panel's channels, rating, the whiteboard tools, the countdown,
 * back in landscape and the save-flow dialog. One Room object implements all ten listener
 * interfaces the bars are registered with and records each call in room. A test can therefore
 * assert the exact sequence of actions the bars asked for. liveGroup fills the group and activity
 * singletons before controlBars builds the fragment, and tearDown resets the live-state flags and
 * engine choice some tests switch on.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.ShareGroupDetailVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.LiveInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import o.ControlBarChangeListener;
import o.GroupInfoManager;
import o.InteractionManager;
import o.LiveAudioListener;
import o.LiveChatCallback;
import o.LiveChatListener;
import o.LiveEventCallback;
import o.LiveEventListener;
import o.LiveMediaListener;
import o.LiveNoticeListener;
import o.LiveOrientationListener;
import o.LiveRecordCallback;
import o.LiveRestListener;
import o.LiveStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControlFragmentTest {
    /** What the live room (GroupLiveFragment, which registers itself for all of these) was asked. */
    private final List<String> room = new ArrayList<>();
    /**
     * Returned by Room.isDrawing; the whiteboard test flips it around one undo tap to check that
     * undo is skipped while drawing.
     */
    private boolean drawing;

    /**
     * Each callback the tests check appends a short tag to room, so one list shows every action
     * from every listener in order.
     */
    private class Room implements LiveMediaListener, LiveAudioListener, LiveOrientationListener, LiveRecordCallback,
            LiveEventListener, LiveNoticeListener, LiveChatCallback, LiveRestListener, LiveEventCallback, LiveChatListener {
        public void onExitLive() { room.add("exit"); }
        public boolean isDispatch() { return false; }
        public void onEvaluateAction() { room.add("evaluate"); }
        public boolean isDrawing() { return drawing; }
        public void onSelector() { room.add("selector"); }
        public void onCancel() { room.add("undo"); }
        public void onMobileLiveStop() { room.add("stop"); }
        public void onSwitchCamera() { room.add("camera"); }
        public void onRewardAction() { room.add("reward"); }
        public void onMediaRefreshAction() { room.add("refresh"); }
        public void onStartRatingDialog() { room.add("rating"); }
        public boolean isSameProgram() { return true; }
        /**
         * The orientation value is recorded with the tag so tests can tell which orientation the
         * bars asked for.
         */
        public void orientate(int orientation, boolean fromButton) { room.add("orientate " + orientation); }
        public void onExitLocalVideo() { room.add("exit video"); }
    }

    @Before
    public void setUp() {
        // Every test runs as signed-in user 88, the id the rating test reuses when it records an
        // evaluation.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(88, "学生", "token-88"));
    }

    @After
    public void tearDown() {
        // These flags live in process-wide singletons; setting them back to false keeps one test's
        // rating, panel, dual-video or engine setting from reaching the next.
        LiveStateManager.getInstance().setRatingEnabled(false);
        LiveStateManager.getInstance().setPanelVisible(false);
        LiveStateManager.getInstance().setDualVideo(false);
        o.EngineHolder.INSTANCE.setAliEngine(false);
    }

    private static void tap(View v) throws Exception {
        // Clearing util.ClickHelper's static lastClick before every tap keeps the previous tap's
        // time from counting against this one; idling afterwards runs whatever the tap posted.
        java.lang.reflect.Field last = util.ClickHelper.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.setLong(null, 0L);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The live room's group with a running live of lecturer 5 and its content. */
    private static void liveGroup(int groupId, String contentId) {
        GroupVo group = new GroupVo();
        group.setGroupId(groupId);
        group.setGroupName("英语角");
        InteractionManager.getInstance().getGroupManager().putGroup(group);
        ActivityInfo activity = new ActivityInfo();
        // The activity state, lecturer 5 and the live info carry the content id, which later
        // appears in share requests after the group id.
        activity.setActivityState(1);
        com.ralnotor.module.group.UserInfo lecturer = new com.ralnotor.module.group.UserInfo();
        lecturer.setUserId(5);
        activity.setLecturer(lecturer);
        LiveInfo live = new LiveInfo();
        live.setContentId(contentId);
        activity.setLiveInfo(live);
        GroupInfoManager.INSTANCE.putActivityInfo(groupId, activity);
    }

    /** Hosts the control bars as GroupLiveFragment's initFragment builds them. */
    private ControlFragment controlBars(int groupId, final List<Boolean> barShown) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ControlFragment control = new ControlFragment();
        Bundle args = new Bundle();
        // The group id goes in as a long, and the topic is expected as the nav bar title.
        args.putLong("extra_group_id", groupId);
        args.putString("extra_group_live_topic", "口语直播课");
        control.setArguments(args);
        Room r = new Room();
        // The same Room fills all ten listener slots, so every callback lands in one list.
        control.registerListener(r, r, r, r, r, r, r, r, r, r);
        control.setControlViewBarChangeListener(new ControlBarChangeListener() {
            public void onBarShow() { }
            public void onBarHide() { }
            // Only visibility changes are recorded; onBarShow and onBarHide do nothing here.
            public void onBarVisibilityChanged(boolean show) { barShown.add(show); }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, control).commitNow();
        // Idling after commitNow lets start-up work posted by the bars run before the test reads
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return control;
    }

    @Test
    public void theBarsShareTheLiveTurnRefreshLeaveAndHideThemselves() throws Exception {
        // Group 960's feature entry is added before the bars are built, and the test then expects
        // the share button to be visible.
        GroupInfoManager.INSTANCE.addFunction(960, 92);
        liveGroup(960, "c960");
        // The share detail is stored under c960, the content id liveGroup gave the running live.
        InteractionManager.getInstance().getShareManager().putShareDetail("c960",
                new ShareGroupDetailVo("口语直播课", "一起来听", "http://img/1.png", "http://share/960", "英语角正在直播"));
        List<Boolean> barShown = new ArrayList<>();
        ControlFragment control = controlBars(960, barShown);
        View v = control.getView();
        assertEquals("口语直播课", ((TextView) v.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.nav_bar).getVisibility());

        View share = v.findViewById(R.id.share_group_in_nav_bar);
        assertEquals(View.VISIBLE, share.getVisibility());
        tap(share);
        // A share request is recorded as the group id and content id joined by a slash.
        assertTrue(InteractionManager.getInstance().getShareManager().getRequests().contains("960/c960"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        control.dismissDialog();

        tap(v.findViewById(R.id.fullscreen));
        tap(v.findViewById(R.id.live_refresh_media));
        tap(v.findViewById(R.id.iv_back));
        // Fullscreen, refresh and back each add one tag in tap order; fullscreen asks for
        // orientation 6.
        assertEquals(java.util.Arrays.asList("orientate 6", "refresh", "exit"), room);
        tap(v.findViewById(R.id.btn_reward));
        assertEquals("reward", room.get(room.size() - 1));

        // Five seconds untouched and the bars go.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.INVISIBLE, v.findViewById(R.id.nav_bar).getVisibility());
        assertEquals(Boolean.FALSE, barShown.get(barShown.size() - 1));
    }

    @Test
    public void theSharePanelsOwnItemsOpenTheLinkAndAreReported() throws Exception {
        GroupInfoManager.INSTANCE.addFunction(962, 92);
        liveGroup(962, "c962");
        InteractionManager.getInstance().getShareManager().putShareDetail("c962",
                new ShareGroupDetailVo("口语直播课", "一起来听", "http://img/2.png", "http://share/962", "英语角正在直播"));
        ControlFragment control = controlBars(962, new ArrayList<Boolean>());
        tap(control.getView().findViewById(R.id.share_group_in_nav_bar));
        // The share panel is the latest dialog, and its decor view holds the channel items.
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Clearing the tracker after the panel opens leaves only the three item clicks in SENT.
        o.EventTracker.SENT.clear();

        panel.findViewById(com.quavivik.ralnotor.share.R.id.item_browser).performClick();
        // The browser item opens the share link with ACTION_VIEW. Reading the intent here removes
        // it, so the null check below shows the poster and app items started no activity.
        android.content.Intent opened = shadowOf(control.getActivity()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://share/962", opened.getDataString());
        panel.findViewById(com.quavivik.ralnotor.share.R.id.item_poster).performClick();
        panel.findViewById(com.quavivik.ralnotor.share.R.id.item_ralnotor).performClick();
        assertEquals(null, shadowOf(control.getActivity()).getNextStartedActivity());

        List<String> reported = new ArrayList<>();
        for (o.EventTracker.Event e : o.EventTracker.SENT) {
            // Each event is flattened to its name, platform and link so the three clicks compare
            // in order.
            reported.add(e.name + " " + e.params.get("platform") + " " + e.params.get("link"));
        }
        assertEquals(java.util.Arrays.asList("click_sharechannel browser http://share/962",
                "click_sharechannel poster http://share/962", "click_sharechannel ralnotor http://share/962"), reported);
    }

    @Test
    public void withoutTheLiveContentSharingAsksToRetry() throws Exception {
        GroupInfoManager.INSTANCE.addFunction(961, 92);
        liveGroup(961, "c961");
        ControlFragment control = controlBars(961, new ArrayList<Boolean>());
        // Clearing the content id after the bars are built leaves the live without content when
        // the tap happens.
        GroupInfoManager.INSTANCE.getActivityInfo(961L).getLiveInfo().setContentId(null);
        // The request count taken before the tap lets the test check that no share request was
        // added.
        int asked = InteractionManager.getInstance().getShareManager().getRequests().size();
        tap(control.getView().findViewById(R.id.share_group_in_nav_bar));
        assertEquals("网络不给力，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, InteractionManager.getInstance().getShareManager().getRequests().size());
    }

    @Test
    public void anOpenRatingIsEvaluatedAndClosesOnReturn() throws Exception {
        // Unlike the share tests, this group gets entry 100, and rating is switched on before the
        // bars are built, so the evaluate button is expected to show.
        GroupInfoManager.INSTANCE.addFunction(962, 100);
        liveGroup(962, "c962");
        LiveStateManager.getInstance().setRatingEnabled(true);
        ControlFragment control = controlBars(962, new ArrayList<Boolean>());
        View evaluate = control.getView().findViewById(R.id.evaluate_in_nav_bar);
        assertEquals(View.VISIBLE, evaluate.getVisibility());

        tap(evaluate);
        assertEquals(java.util.Arrays.asList("evaluate"), room);
        // User 88, the signed-in user, is recorded as having rated group 962.
        InteractionManager.getInstance().getEvaluationManager().evaluate(962, 88);
        control.onPause();
        // The test expects the resume to notice the finished rating, switch the flag off and hide
        // the button.
        control.onResume();
        assertFalse(LiveStateManager.getInstance().isRatingEnabled());
        assertEquals(View.GONE, evaluate.getVisibility());
    }

    @Test
    public void theWhiteboardBarSelectsAndUndoesButNotWhileDrawing() throws Exception {
        liveGroup(963, "c963");
        ControlFragment control = controlBars(963, new ArrayList<Boolean>());
        // Gaining write ability swaps the normal bar for the whiteboard bar; losing it brings the
        // normal bar back.
        control.obtainWBWriteAbility();
        View v = control.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.relative_wb_authority_bar).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.relative_normal_bar).getVisibility());
        tap(v.findViewById(R.id.image_selector_wb));
        drawing = true;
        // With drawing true this undo tap is expected to record nothing, so the single undo in the
        // list comes from the second tap.
        tap(v.findViewById(R.id.image_cancel_wb));
        drawing = false;
        tap(v.findViewById(R.id.image_cancel_wb));
        assertEquals(java.util.Arrays.asList("selector", "undo"), room);
        control.lostWBWriteAbility();
        assertEquals(View.VISIBLE, v.findViewById(R.id.relative_normal_bar).getVisibility());
    }

    @Test
    public void theMobileLiveCountdownTurnsRedInItsLastMinutes() {
        liveGroup(964, "c964");
        ControlFragment control = controlBars(964, new ArrayList<Boolean>());
        // 200 seconds is 3 minutes and 20 seconds, shown as 03:20.
        InteractionManager.getInstance().getEventCenter().pushLiveTime(200);
        TextView time = control.getView().findViewById(R.id.live_mobile_tip_time);
        assertEquals("直播剩余时间：03:20", time.getText().toString());
        // Exactly one foreground colour span is expected on the text, which the test's name ties
        // to the countdown's last minutes.
        assertEquals(1, ((Spanned) time.getText()).getSpans(0, time.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void theCountdownStillRunsAfterTheBarsGetANewView() {
        liveGroup(967, "c967");
        ControlFragment control = controlBars(967, new ArrayList<Boolean>());
        android.support.v4.app.FragmentManager fm = control.getActivity().getSupportFragmentManager();
        // Detaching and attaching destroys and rebuilds the fragment's view, so the time view is
        // fetched again from getView and must still receive the pushed time.
        fm.beginTransaction().detach(control).commitNow();
        fm.beginTransaction().attach(control).commitNow();
        InteractionManager.getInstance().getEventCenter().pushLiveTime(200);
        TextView time = control.getView().findViewById(R.id.live_mobile_tip_time);
        assertEquals("直播剩余时间：03:20", time.getText().toString());
    }

    @Test
    public void inLandscapeBackTurnsToPortraitAndEndsATwoWayVideoWhenAsked() throws Exception {
        liveGroup(965, "c965");
        ControlFragment control = controlBars(965, new ArrayList<Boolean>());
        // With the host's requested orientation set to 0, back is expected to record orientate 1
        // and no exit.
        control.getActivity().setRequestedOrientation(0);
        tap(control.getView().findViewById(R.id.iv_back));
        assertEquals(java.util.Arrays.asList("orientate 1"), room);

        // With the engine flag and dual video both on, back first asks for confirmation. The
        // positive button records exit video, and the requested orientation is still 0 yet no
        // second orientate is added.
        o.EngineHolder.INSTANCE.setAliEngine(true);
        LiveStateManager.getInstance().setDualVideo(true);
        tap(control.getView().findViewById(R.id.iv_back));
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您要结束双向视频吗？", shadowOf(ask).getMessage().toString());
        tap(ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(java.util.Arrays.asList("orientate 1", "exit video"), room);
        assertFalse(ask.isShowing());
    }

    @Test
    public void theSaveFlowDialogStopsTheCameraVideoOnOk() throws Exception {
        liveGroup(966, "c966");
        ControlFragment control = controlBars(966, new ArrayList<Boolean>());
        // Both content fragments are added under the tags content_video and content_desktop and
        // taken out of save mode before the dialog opens.
        CameraFragment camera = CameraFragment.newInstance(966);
        DesktopFragment desktop = DesktopFragment.newInstance(966);
        control.getActivity().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, camera, "content_video")
                .add(android.R.id.content, desktop, "content_desktop").commitNow();
        camera.modeSave(false);
        desktop.modeSave(false);

        tap(control.getView().findViewById(R.id.saveFlow));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.CheckBox video = dialog.findViewById(R.id.cb_video);
        // The video box starts checked, and clicking its row alone does not yet change the camera
        // fragment.
        assertTrue(video.isChecked());
        dialog.findViewById(R.id.ll_video).performClick();
        assertFalse(camera.isSave());
        // OK applies the choice: the camera fragment enters save mode, the desktop fragment stays
        // out and the dialog closes.
        dialog.findViewById(R.id.bt_ok).performClick();
        assertTrue(camera.isSave());
        assertFalse(desktop.isSave());
        assertFalse(dialog.isShowing());
    }
}
