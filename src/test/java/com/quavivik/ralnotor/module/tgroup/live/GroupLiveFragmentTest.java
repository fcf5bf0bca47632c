/*
 * Robolectric tests that open the group screen's live room and check what it shows and starts.
 * Each test first seeds shared singletons: the group stores, the user cache, the mic seats and
 * hands, and the video streams. It then starts GroupComponentActivity through enter() and pushes
 * events through the notifiers. After each push it idles the main looper and checks views, dialogs
 * and started intents. These singletons outlive a test, so tests clear the lists they rely on, and
 * leave() clears raised hands and resets RxJava. Tests that load users or mic state swap the io
 * scheduler for trampoline, so that background work runs inline before the assertions.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.logic.object.RestNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupSelfInfo;


import o.GroupInfoManager;
import o.InteractionManager;
import o.TGroupManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import android.widget.EditText;
import com.quavivik.ralnotor.module.tgroup.ui.GroupAtActivity;
import com.quavivik.account.app.LoginActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import com.quavivik.ralnotor.business.logic.object.TGroupPptNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBNotify;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.ppt.object.DemonstrateVo;
import com.quavivik.ralnotor.business.tgroup.ppt.object.PptVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.module.tgroup.ui.DesktopFragment;
import com.quavivik.ralnotor.module.tgroup.ui.InviteVideoDialogActivity;
import com.quavivik.ralnotor.module.tgroup.ui.PersonCardInLiveActivity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import o.UserInfoCache;
import common.PropsListDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.browser.ui.BaseHJWebViewActivity;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.ralnotor.module.group.LiveInfo;
import stubserver.GroupliveEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GroupLiveFragmentTest {
    /**
     * The signed-in user's id. It is used both for the login and for the group's self info, so the
     * room sees the signed-in user as a member.
     */
    private static final int ME = 77;
    /**
     * A long because the group stores take a long. Several notifier and proxy calls take an int,
     * so tests cast it; 601 fits in an int.
     */
    private static final long GROUP = 601;
    /**
     * A user other than ME. When he is lecturer, the signed-in user is a plain member; tests that
     * need the lecturer to be the signed-in user call lecturer(ME) instead.
     */
    private static final int TEACHER = 99;

    /**
     * Runs before each test, so every test starts signed in. The visitor test logs out on its own
     * before entering.
     */
    @Before
    public void signIn() {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(ME, "学生", "token-77"));
    }

    /** The group as the IM stand-in holds it: its name, me as a member, its class on (activity state 1). */
    /** The group's live is given by this lecturer. */
    private static void lecturer(int userId) {
        // Fully qualified because the account model's UserInfo is imported under the simple name.
        com.ralnotor.module.group.UserInfo lecturer = new com.ralnotor.module.group.UserInfo();
        lecturer.setUserId(userId);
        // Sets the lecturer on the activity info that group() stored, so every caller calls
        // group() first.
        GroupInfoManager.instance.getActivityInfo(GROUP).setLecturer(lecturer);
    }

    /**
     * Seeds two stores. The GroupManager gets the GroupVo whose name becomes the room's title. The
     * GroupInfoManager gets the Group with its activity and the self info naming ME.
     */
    private static void group(String name) {
        GroupVo vo = new GroupVo();
        vo.setGroupId(GROUP);
        vo.setGroupName(name);
        InteractionManager.getInstance().getGroupManager().putGroup(vo);
        Group group = new Group(new GroupInfo(GROUP, 1, 1, 2));
        ActivityInfo activity = new ActivityInfo();
        activity.setActivityState(1);
        group.setActivity(activity);
        GroupInfoManager.instance.putGroup(group);
        GroupSelfInfo self = new GroupSelfInfo();
        // Without the self user set to ME, the room's member checks would not match the signed-in
        // account.
        self.getUser().setUserId(ME);
        GroupInfoManager.instance.putSelfInfo(GROUP, self);
    }

    /**
     * Kept so leave() can tear the screen down. It stays null when a test fails before enter().
     */
    private ActivityController<GroupComponentActivity> screen;

    /** The group screen closes: the room leaves the group and stops hearing its pushes; raised hands are lowered. */
    @After
    public void leave() {
        if (screen != null) {
            // Drives the lifecycle in Android's order, so the pause and stop callbacks run before
            // destroy.
            screen.pause().stop().destroy();
        }
        // startedLiveWithTwoOnTheMic adds user 23 here. The list is shared, so a later test would
        // otherwise find his hand still raised.
        InteractionManager.getInstance().getMicManager().getHands(GROUP).clear();
        // Undoes setIoSchedulerHandler, so tests that never set it do not inherit the trampoline
        // scheduler.
        RxJavaPlugins.reset();
    }

    /** A user's tap, not a repeat of an earlier one (the throttles keep the last tap's time across taps and tests). */
    private static void tap(View view) throws Exception {
        // Both throttles keep the last tap's time in a static lastClick. Zeroing it makes the next
        // tap count as the first one, however close it comes to an earlier tap.
        for (Class<?> throttle : new Class<?>[] {util.ClickHelper.class, core.ClickThrottle.class}) {
            java.lang.reflect.Field last = throttle.getDeclaredField("lastClick");
            last.setAccessible(true);
            // A null target because the field is static.
            last.setLong(null, 0L);
        }
        view.performClick();
        // Runs what the click handler posted, so callers can assert right after tap() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The room's mic list, laid out. */
    private static RecyclerView micRows(GroupLiveFragment fragment) {
        // Idles first so that pending adapter changes are applied before the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = fragment.getView().findViewById(R.id.fragment_mic_recycler_view);
        // An unmeasured RecyclerView binds no rows. Measuring it exactly at 1080x600 and laying it
        // out creates the holders that findViewHolderForAdapterPosition and getChildAt return.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 600);
        return rows;
    }

    /** Entered the way the app does: the group screen started for the group, its live tab first. */
    private GroupLiveFragment enter() {
        // The group id goes in as a long extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupComponentActivity.class)
                .putExtra("extra_subject_id", GROUP);
        // setup() moves the activity through create, start, resume and visible in one call.
        screen = Robolectric.buildActivity(GroupComponentActivity.class, intent).setup();
        FragmentActivity host = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first GroupLiveFragment among the host's top-level fragments.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GroupLiveFragment) {
                return (GroupLiveFragment) fragment;
            }
        }
        throw new AssertionError("no live room in the group screen");
    }

    @Test
    public void enteringAGroupShowsItsTitleAndTheChatPanel() {
        group("英语口语班");
        GroupLiveFragment fragment = enter();
        // The title is the GroupVo name stored by group().
        assertEquals("英语口语班", fragment.getTitle());
        // The chat panel is a child fragment of the room, found by its tag.
        Fragment chat = fragment.getChildFragmentManager().findFragmentByTag("fg_chat");
        assertTrue(chat instanceof ChatFragment);
        assertTrue(chat.isAdded());
    }

    @Test
    public void typingAnAtInTheChatInputOpensTheGroupsMemberPicker() {
        group("英语口语班");
        GroupInfoManager.instance.grant(GROUP, 102);
        GroupLiveFragment fragment = enter();
        ((EditText) fragment.getView().findViewById(R.id.et_send_msg)).append("@");
        // Typing "@" into the chat input is enough; getNextStartedActivity takes the intent the
        // room started.
        Intent picker = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(GroupAtActivity.class.getName(), picker.getComponent().getClassName());
        // The picker receives the group id as an int extra; the 0 default makes a missing extra
        // fail.
        assertEquals((int) GROUP, picker.getIntExtra("extra_group_id", 0));
    }

    @Test
    public void aRestPushOfTheClassShowsTheRestWithItsTime() {
        group("英语口语班");
        GroupLiveFragment fragment = enter();
        View rest = fragment.getView().findViewById(R.id.frame_rest);
        // The rest panel stays hidden until a rest push arrives.
        assertEquals(View.GONE, rest.getVisibility());
        // The 300 in the push is shown as "5分钟", that is 300 / 60 = 5.
        TGroupManager.INSTANCE.push("rest", GROUP, new RestNotifyInfo(GROUP, 1, 300));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, rest.getVisibility());
        assertEquals("休息中 5分钟", ((TextView) fragment.getView().findViewById(R.id.text_rest)).getText().toString());
    }

    @Test
    public void theTeachersCameraShowsInTheBigWindowOnceTheMediaIsReady() {
        group("英语口语班");
        // The teacher's stream is registered before entering, but on its own it does not fill the
        // big window, as the next assertion checks.
        InteractionManager.getInstance().getVideoProxy().setStream((int) GROUP, TGroupVideoProxy.VideoType.real_time,
                new TGroupMediaUserVo(TEACHER, ContentInfo.Type.video_teacher));
        GroupLiveFragment fragment = enter();
        LinearLayout bigWindow = (LinearLayout) fragment.getView().findViewById(R.id.ll_main_window);
        assertFalse(bigWindow.getChildAt(0) instanceof VideoVoiceView);
        // An empty MediaInfo sent through the media notifier is what makes the room place the
        // stream's view in the big window.
        InteractionManager.getInstance().getGroupNotifier().getMediaNotifier().changed(new MediaInfo());
        shadowOf(Looper.getMainLooper()).idle();
        View window = bigWindow.getChildAt(0);
        assertTrue(window instanceof VideoVoiceView);
        // The window is bound to the registered stream's user, TEACHER.
        assertEquals(TEACHER, ((VideoVoiceView) window).getUserId());
    }

    @Test
    public void theTeachersPptAndThenHisBoardShowInTheCoursewareWindow() {
        group("英语口语班");
        GroupLiveFragment fragment = enter();
        View ppt = fragment.getView().findViewById(R.id.ll_ppt);
        View board = fragment.getView().findViewById(R.id.ll_board);
        TGroupPptNotify start = new TGroupPptNotify(TGroupPptNotify.NotifyType.START);
        start.setPage(1);
        start.setDemonstrateInfo(new DemonstrateVo(0, new PptVo(java.util.Arrays.asList("drawable://" + R.drawable.ad_close))));
        InteractionManager.getInstance().getNotifyManager().pushPpt((int) GROUP, start);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ppt.getVisibility());
        // While the PPT shows, the relay video area is hidden.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.ll_relay_video).getVisibility());

        // A whiteboard start push then takes the courseware window from the PPT.
        InteractionManager.getInstance().getNotifyManager().pushWb((int) GROUP, new TGroupWBNotify(TGroupWBNotify.NotifyType.START, 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, board.getVisibility());
        assertEquals(View.GONE, ppt.getVisibility());
    }

    @Test
    public void theSaveFlowDialogSetsTheDesktopWindowsSaveMode() throws Exception {
        group("英语口语班");
        GroupLiveFragment fragment = enter();
        // The desktop window is the room's child fragment tagged content_desktop.
        DesktopFragment desktop = (DesktopFragment) fragment.getChildFragmentManager().findFragmentByTag("content_desktop");
        // The starting mode is read first, so the assertions hold whichever mode the desktop
        // starts in.
        boolean saving = desktop.isSave();
        tap(fragment.getView().findViewById(R.id.saveFlow));
        // The dialog's content view, searched for its checkbox, row and OK button.
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The checkbox starts as the opposite of the desktop's current mode. After the row tap and
        // OK, the desktop ends in that opposite mode.
        assertEquals(!saving, ((CheckBox) dialog.findViewById(R.id.cb_desktop)).isChecked());
        tap(dialog.findViewById(R.id.ll_desktop));
        tap(dialog.findViewById(R.id.bt_ok));
        assertEquals(!saving, desktop.isSave());
    }

    @Test
    public void tappingAMembersHeadInTheChatShowsHisCard() throws Exception {
        group("英语口语班");
        // The group's live, given by its lecturer, lets members see each other's cards (feature 2).
        lecturer(TEACHER);
        GroupInfoManager.instance.addFeature(GROUP, 2);
        // Gives user 22 the nickname that the card is expected to show.
        UserInfoCache.putUserInfo(new UserInfoVo(22, "student22", "小李"));
        GroupLiveFragment fragment = enter();
        // A text group-chat message from user 22 to GROUP. Received through the message service,
        // it is appended to the chat list.
        MessageVo said = new MessageVo();
        said.setCategory(MessageVo.CATEGORY.GroupChat);
        said.setSubjectDomain(MessageVo.DOMAIN.Group);
        said.setSubjectId(GROUP);
        said.setFromDomain(MessageVo.DOMAIN.User);
        said.setFromId(22);
        said.setContentType(1);
        said.setContent("老师好");
        InteractionManager.getInstance().getMessageService().receive(said);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView chat = fragment.getView().findViewById(R.id.lv_msg_detail);
        // Lays the chat list out so the row of the new message exists as a view.
        chat.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        chat.layout(0, 0, 720, 1280);
        // The last adapter position holds the message just received, and its head view opens the
        // card.
        tap(chat.getLayoutManager().findViewByPosition(chat.getAdapter().getItemCount() - 1).findViewById(R.id.iv_chat_head));
        Intent card = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(PersonCardInLiveActivity.class.getName(), card.getComponent().getClassName());
        // The card is started from the room's intent to check that it shows the cached nickname.
        PersonCardInLiveActivity shown = Robolectric.buildActivity(PersonCardInLiveActivity.class, card).setup().get();
        assertEquals("小李", ((TextView) shown.findViewById(R.id.nickName)).getText().toString());
    }

    @Test
    public void tappingAUserInTheMicListOrTheHeadInHisVideoWindowShowsHisCard() throws Exception {
        // Makes the io work of loading mic users and cards run synchronously on the calling
        // thread. leave() resets it.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        group("英语口语班");
        lecturer(TEACHER);
        GroupInfoManager.instance.addFeature(GROUP, 2);
        UserInfoCache.putUserInfo(new UserInfoVo(22, "student22", "小李"));
        UserInfoCache.putUserInfo(new UserInfoVo(TEACHER, "teacher99", "王老师"));
        // The seated list is shared, so it is cleared before only user 22 is seated.
        InteractionManager.getInstance().getMicManager().getSeated(GROUP).clear();
        InteractionManager.getInstance().getMicManager().getSeated(GROUP).add(22);
        InteractionManager.getInstance().getVideoProxy().setStream((int) GROUP, TGroupVideoProxy.VideoType.real_time,
                new TGroupMediaUserVo(TEACHER, ContentInfo.Type.video_teacher));
        GroupLiveFragment fragment = enter();
        // With 22 alone on the mic, position 0 is his row.
        tap(micRows(fragment).findViewHolderForAdapterPosition(0).itemView);
        Intent card = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(PersonCardInLiveActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(22, card.getIntExtra("key_userId", 0));

        // The media push puts the teacher's stream in the big window, and a tap on its head view
        // opens the teacher's card.
        InteractionManager.getInstance().getGroupNotifier().getMediaNotifier().changed(new MediaInfo());
        shadowOf(Looper.getMainLooper()).idle();
        tap(((VideoVoiceView) ((LinearLayout) fragment.getView().findViewById(R.id.ll_main_window)).getChildAt(0)).headView);
        assertEquals(TEACHER, shadowOf(screen.get()).getNextStartedActivity().getIntExtra("key_userId", 0));
    }

    @Test
    public void onceTheCourseLiveStartsTheLecturersTapOnAUsersHeadOpensTheLectureCard() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        group("英语口语班");
        // Here the signed-in user is the lecturer, unlike the tests above.
        lecturer(ME);
        UserInfoCache.putUserInfo(new UserInfoVo(22, "student22", "小李"));
        InteractionManager.getInstance().getMicManager().getSeated(GROUP).clear();
        InteractionManager.getInstance().getMicManager().getSeated(GROUP).add(22);
        InteractionManager.getInstance().getVideoProxy().setStream((int) GROUP, TGroupVideoProxy.VideoType.real_time,
                new TGroupMediaUserVo(22, ContentInfo.Type.video_student));
        GroupLiveFragment fragment = enter();
        // Starts the course live for GROUP; the group id is both the push's key and its payload.
        InteractionManager.getInstance().getGroupNotifier().push("startLive", GROUP, GROUP);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = micRows(fragment);
        // The last row of the mic list is user 22's.
        int row = rows.getAdapter().getItemCount() - 1;
        tap(rows.findViewHolderForAdapterPosition(row).itemView);
        Intent card = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(22, card.getIntExtra("key_userId", 0));
        // The lecturer's card carries a user status extra; the -1 default makes a missing extra
        // fail.
        assertEquals(3, card.getIntExtra("key_user_status", -1));

        InteractionManager.getInstance().getGroupNotifier().getMediaNotifier().changed(new MediaInfo());
        shadowOf(Looper.getMainLooper()).idle();
        // The head in the student's video window opens the same user's card.
        tap(((VideoVoiceView) ((LinearLayout) fragment.getView().findViewById(R.id.ll_main_window)).getChildAt(0)).headView);
        card = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(22, card.getIntExtra("key_userId", 0));
    }

    /** The started live of the lecturer (me) with 小红 and 小李 on the mic's two seats and 小王's hand raised. */
    private GroupLiveFragment startedLiveWithTwoOnTheMic() {
        // The lecturer is the signed-in user. Users 21 and 22 fill both seats, user 23's hand is
        // raised, and the live is started. There is no idle after the push, because card() idles
        // inside micRows() before it reads the rows.
        group("英语口语班");
        lecturer(ME);
        GroupInfoManager.instance.grant(GROUP, 45);
        UserInfoCache.putUserInfo(new UserInfoVo(21, "student21", "小红"));
        UserInfoCache.putUserInfo(new UserInfoVo(22, "student22", "小李"));
        UserInfoCache.putUserInfo(new UserInfoVo(23, "student23", "小王"));
        InteractionManager.getInstance().getMicManager().getSeated(GROUP).clear();
        InteractionManager.getInstance().getMicManager().getSeated(GROUP).addAll(java.util.Arrays.asList(21, 22));
        // A limit of 2 with two seated users leaves no free seat, which the invite test relies on.
        InteractionManager.getInstance().getMicManager().setSeatLimit(GROUP, 2);
        InteractionManager.getInstance().getMicManager().getHands(GROUP).clear();
        InteractionManager.getInstance().getMicManager().getHands(GROUP).add(23);
        GroupLiveFragment fragment = enter();
        InteractionManager.getInstance().getGroupNotifier().push("startLive", GROUP, GROUP);
        return fragment;
    }

    /** The card the lecturer's tap on the user's head in the mic list opens. */
    private ActivityController<PersonCardInLiveActivity> card(GroupLiveFragment fragment, String name) throws Exception {
        // Matches rows by their shown name rather than by position. The list holds the hand raiser
        // as well as the seated users, since 小王 is found in it.
        RecyclerView rows = micRows(fragment);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_mic_name)).getText().toString())) {
                tap(row);
                // The card activity is built from the intent the tap started. The controller is
                // returned so the caller can destroy it, because leave() only tears down the group
                // screen.
                return Robolectric.buildActivity(PersonCardInLiveActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup();
            }
        }
        throw new AssertionError("no " + name + " in the mic list");
    }

    @Test
    public void theLecturersMicDownFromAUsersCardTakesHimOffTheMicListAndFromAStaleCardTellsHeHasLeft() throws Exception {
        GroupLiveFragment fragment = startedLiveWithTwoOnTheMic();
        // Two cards for the same user. The second one goes stale once the first takes him off the
        // mic.
        ActivityController<PersonCardInLiveActivity> card = card(fragment, "小红");
        ActivityController<PersonCardInLiveActivity> stale = card(fragment, "小红");
        assertEquals("下麦", ((TextView) card.get().findViewById(R.id.opt_entry_content)).getText().toString());
        tap(card.get().findViewById(R.id.btn_mic_layout));
        // Polls until the card has closed and the list has dropped from three rows (21, 22 and
        // hand 23) to two.
        StudyFragmentTest.waitFor(() -> card.get().isFinishing() && micRows(fragment).getAdapter().getItemCount() == 2);
        RecyclerView rows = micRows(fragment);
        assertEquals(java.util.Arrays.asList(22), InteractionManager.getInstance().getMicManager().getSeated(GROUP));
        // With 21 gone, 22 is the first row.
        assertEquals("小李", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_mic_name)).getText().toString());

        // The second card, opened before he left, still offers 下麦: the IM refuses it (32824) and the card tells why.
        tap(stale.get().findViewById(R.id.btn_mic_layout));
        // Waits for the toast saying that the user has left the live.
        StudyFragmentTest.waitFor(() -> "对方已退出直播".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stale.get().isFinishing());
        // The cards are separate activities, so they are torn down here.
        card.destroy();
        stale.destroy();
    }

    @Test
    public void theLecturersMicInviteOfAHandRaiserWhileBothSeatsAreTakenTellsTheMicListIsFull() throws Exception {
        ActivityController<PersonCardInLiveActivity> card = card(startedLiveWithTwoOnTheMic(), "小王");
        // A hand raiser's card offers the invite instead of 下麦.
        assertEquals("邀请上麦", ((TextView) card.get().findViewById(R.id.opt_entry_content)).getText().toString());
        tap(card.get().findViewById(R.id.btn_mic_layout));
        // Both seats are taken (2 of a limit of 2), so the invite is refused with a toast.
        StudyFragmentTest.waitFor(() -> "连麦人数已满".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(card.get().isFinishing());
        // No mic invite is recorded for the group after the refusal.
        assertTrue(InteractionManager.getInstance().getVideoManager().getMicInvited(GROUP).isEmpty());
        card.destroy();
    }

    @Test
    public void theSignedInLecturersBackKeyInTheStartedLiveAsksWhetherToEndIt() {
        group("英语口语班");
        lecturer(ME);
        enter();
        InteractionManager.getInstance().getGroupNotifier().push("startLive", GROUP, GROUP);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the key-down event is dispatched. The room answers with a confirm dialog and does
        // not finish the screen.
        screen.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确定结束直播吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void onceTheCourseLiveStartsAStudentsEvaluationIsCheckedForItsContent() {
        group("英语口语班");
        lecturer(TEACHER);
        // The live's content id that the evaluation check reads once the live starts.
        com.ralnotor.module.group.LiveInfo live = new com.ralnotor.module.group.LiveInfo();
        live.setContentId("601001");
        GroupInfoManager.instance.getActivityInfo(GROUP).setLiveInfo(live);
        // The signed-in user has rated that content before entering.
        InteractionManager.getInstance().getRatingManager().rate(String.valueOf(ME), "601001");
        enter();
        InteractionManager.getInstance().getGroupNotifier().push("startLive", GROUP, GROUP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("601001", o.EvaluateManager.getInstance().getContentId());
        assertTrue(o.EvaluateManager.getInstance().isEvaluated());
        // EvaluateManager is a singleton, so its state is reset for later tests.
        o.EvaluateManager.getInstance().setContentId(null);
        o.EvaluateManager.getInstance().setEvaluated(false);
    }

    @Test
    public void aVideoAndAMicInviteOfMeAskMeAndOneOfAnotherDoesNot() {
        // Grants phone state, camera and audio before any invite arrives.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        group("英语口语班");
        enter();
        TGroupUserVo teacher = new TGroupUserVo(TEACHER, "teacher99", "王老师", "");
        Application app = RuntimeEnvironment.getApplication();
        // The invite names user 5, not ME, so no prompt starts. Group -1 is passed as the push's
        // key.
        TGroupManager.INSTANCE.push("inviteVideo", -1L, new TGroupInviteVideoNotifyVo(new TGroupUserVo(5, "s5", "小红", ""), teacher));
        shadowOf(Looper.getMainLooper()).idle();
        // Prompts are looked for among activities started on the application, not on the screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        TGroupUserVo me = new TGroupUserVo(ME, "student77", "学生", "");
        TGroupManager.INSTANCE.push("inviteVideo", -1L, new TGroupInviteVideoNotifyVo(me, teacher));
        shadowOf(Looper.getMainLooper()).idle();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertTrue(video != null);
        InviteVideoDialogActivity prompt = Robolectric.buildActivity(InviteVideoDialogActivity.class, video).setup().get();
        assertEquals("王老师", ((TextView) prompt.findViewById(R.id.name)).getText().toString());
        // The description quotes the group name stored by group().
        assertEquals("邀请你在“英语口语班”视频连麦", ((TextView) prompt.findViewById(R.id.description)).getText().toString());

        TGroupManager.INSTANCE.push("inviteMic", -1L, new TGroupInviteMicNotifyVo(me, teacher));
        shadowOf(Looper.getMainLooper()).idle();
        Intent mic = shadowOf(app).getNextStartedActivity();
        // A mic invite opens the same prompt activity, marked with the mic invite type.
        assertEquals(InviteVideoDialogActivity.INVITE_TYPE_MIC, mic.getIntExtra(InviteVideoDialogActivity.INVITE_TYPE, -1));
    }

    @Test
    public void goingOnTheMicShowsMeInTheMicListButNotWhenItIsFullAndGoingOffTakesMeOut() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        group("英语口语班");
        GroupInfoManager.instance.grant(GROUP, 44);
        GroupInfoManager.instance.getActivityInfo(GROUP).setMicTime(300);
        GroupInfoManager.instance.getGroupSelfInfo(GROUP).getUser().setIdentity((short) 3);
        UserInfoCache.putUserInfo(new UserInfoVo(ME, "student77", "小明"));
        UserInfoCache.putUserInfo(new UserInfoVo(22, "student22", "小李"));
        InteractionManager.getInstance().getMicManager().getSeated(GROUP).clear();
        InteractionManager.getInstance().getMicManager().getSeated(GROUP).add(22);
        // One seat with user 22 in it leaves the mic full.
        InteractionManager.getInstance().getMicManager().setSeatLimit(GROUP, 1);
        GroupLiveFragment fragment = enter();
        View mic = fragment.getView().findViewById(R.id.rl_mic_or_hand);

        // The tap while full leaves the list at one row.
        tap(mic);
        assertEquals(1, micRows(fragment).getAdapter().getItemCount());
        // Raising the limit to 2 frees a seat, so the next tap seats ME as row 1, shown as 小明 and
        // 麦上.
        InteractionManager.getInstance().getMicManager().setSeatLimit(GROUP, 2);
        tap(mic);
        RecyclerView rows = micRows(fragment);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("小明", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_mic_name)).getText().toString());
        assertEquals("麦上", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_mic_state)).getText().toString());

        // 下麦, confirmed: the list keeps only the other user.
        tap(mic);
        // Going off the mic asks for confirmation first; the positive button confirms it.
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        rows = micRows(fragment);
        assertEquals(java.util.Arrays.asList(22), InteractionManager.getInstance().getMicManager().getSeated(GROUP));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("小李", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_mic_name)).getText().toString());
    }

    @Test
    public void aVisitorsTapOnTheMicOpensTheSignInAndOnceSignedInHisTapPutsHimOnTheMic() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        // Signs out, so the signed-in state set by signIn() is undone for this test.
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        group("英语口语班");
        GroupInfoManager.instance.grant(GROUP, 44);
        GroupInfoManager.instance.getGroupSelfInfo(GROUP).getUser().setIdentity((short) 3);
        InteractionManager.getInstance().getMicManager().getSeated(GROUP).clear();
        InteractionManager.getInstance().getMicManager().setSeatLimit(GROUP, 2);
        GroupLiveFragment fragment = enter();
        View mic = fragment.getView().findViewById(R.id.rl_mic_or_hand);

        // A visitor's tap starts the sign-in screen instead of seating him.
        tap(mic);
        Intent signIn = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        ((EditText) login.findViewById(android.R.id.edit)).setText("xiaoming");
        // Signing in through the login form sets AccountManager's state.
        tap(login.findViewById(android.R.id.button1));
        assertTrue(AccountManager.getInstance().isLogin());

        // Once signed in, the same tap starts no activity and seats the account's user id. The
        // seated list was cleared, so it holds only that id.
        tap(mic);
        assertEquals(null, shadowOf(screen.get()).getNextStartedActivity());
        assertEquals(java.util.Arrays.asList(o.AccountConfig.getInstance().getUserId()),
                InteractionManager.getInstance().getMicManager().getSeated(GROUP));
    }

    @Test
    public void aPropsWebPayPageSendsTheAppsOwnLinksToTheAppAndKeepsWebLinks() throws Exception {
        group("英语口语班");
        lecturer(TEACHER);
        LiveInfo live = new LiveInfo();
        live.setContentId("9");
        GroupInfoManager.instance.getActivityInfo(GROUP).setLiveInfo(live);
        // One props item the reward dialog can offer.
        InteractionManager.getInstance().getPropsManager().setProps(java.util.Arrays.asList(new PropsVo(7, "棒棒糖", "", 990)));
        // The pay server says the props' business (1003) is paid on its web page.
        GroupliveEndpoints.h5Businesses(StubServer.shared()).add("1003");
        Intent pay = null;
        // The stub server is shared, so the business is removed in finally even when the test
        // fails.
        try {
            GroupLiveFragment fragment = enter();
            tap(fragment.getView().findViewById(R.id.btn_reward));
            // Tapping the reward button opens the props dialog, and GroupLiveRewardsTest.row picks
            // its row to pay for.
            tap(GroupLiveRewardsTest.row((PropsListDialog) ShadowDialog.getLatestDialog()));
            // The pay server answers on its own thread: wait for it in real time.
            for (int i = 0; i < 250 && pay == null; i++) {
                // Up to 250 rounds of 20 ms, about five seconds, idling each time so the reply's
                // main-thread work runs.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                // The loop stops as soon as the pay page's intent appears.
                pay = shadowOf(screen.get()).getNextStartedActivity();
            }
        } finally {
            GroupliveEndpoints.h5Businesses(StubServer.shared()).remove("1003");
        }
        JSWebViewActivity page = Robolectric.buildActivity(JSWebViewActivity.class, pay).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page's WebView lives in the fragment under HJ_WEB_VIEW_FRAGMENT_TAG.
        WebView web = ((X5JSWebViewFragment) page.getSupportFragmentManager()
                .findFragmentByTag(BaseHJWebViewActivity.HJ_WEB_VIEW_FRAGMENT_TAG)).getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An https link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://127.0.0.1/app/pay/done"));
        // The app's own scheme returns true and is routed to SchemeActivity with the link as data.
        assertTrue(client.shouldOverrideUrlLoading(web, "hujiangclass3://classindex?classId=3"));
        Intent routed = shadowOf(page).getNextStartedActivity();
        assertEquals(SchemeActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("hujiangclass3://classindex?classId=3", routed.getDataString());
    }
}
