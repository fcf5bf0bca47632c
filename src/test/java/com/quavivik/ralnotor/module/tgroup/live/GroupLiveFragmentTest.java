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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GroupLiveFragmentTest {
    private static final int ME = 77;
    private static final long GROUP = 601;
    private static final int TEACHER = 99;

    @Before
    public void signIn() {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(ME, "学生", "token-77"));
    }

    /** The group as the IM stand-in holds it: its name, me as a member, its class on (activity state 1). */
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
        self.getUser().setUserId(ME);
        GroupInfoManager.instance.putSelfInfo(GROUP, self);
    }

    private ActivityController<GroupComponentActivity> screen;

    /** The group screen closes: the room leaves the group and stops hearing its pushes. */
    @After
    public void leave() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** Entered the way the app does: the group screen started for the group, its live tab first. */
    private GroupLiveFragment enter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupComponentActivity.class)
                .putExtra("extra_subject_id", GROUP);
        screen = Robolectric.buildActivity(GroupComponentActivity.class, intent).setup();
        FragmentActivity host = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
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
        assertEquals("英语口语班", fragment.getTitle());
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
        Intent picker = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(GroupAtActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals((int) GROUP, picker.getIntExtra("extra_group_id", 0));
    }

    @Test
    public void aRestPushOfTheClassShowsTheRestWithItsTime() {
        group("英语口语班");
        GroupLiveFragment fragment = enter();
        View rest = fragment.getView().findViewById(R.id.frame_rest);
        assertEquals(View.GONE, rest.getVisibility());
        TGroupManager.INSTANCE.push("rest", GROUP, new RestNotifyInfo(GROUP, 1, 300));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, rest.getVisibility());
        assertEquals("休息中 5分钟", ((TextView) fragment.getView().findViewById(R.id.text_rest)).getText().toString());
    }

    @Test
    public void theTeachersCameraShowsInTheBigWindowOnceTheMediaIsReady() {
        group("英语口语班");
        InteractionManager.getInstance().getVideoProxy().setStream((int) GROUP, TGroupVideoProxy.VideoType.real_time,
                new TGroupMediaUserVo(TEACHER, ContentInfo.Type.video_teacher));
        GroupLiveFragment fragment = enter();
        LinearLayout bigWindow = (LinearLayout) fragment.getView().findViewById(R.id.ll_main_window);
        assertFalse(bigWindow.getChildAt(0) instanceof VideoVoiceView);
        InteractionManager.getInstance().getGroupNotifier().getMediaNotifier().changed(new MediaInfo());
        shadowOf(Looper.getMainLooper()).idle();
        View window = bigWindow.getChildAt(0);
        assertTrue(window instanceof VideoVoiceView);
        assertEquals(TEACHER, ((VideoVoiceView) window).getUserId());
    }
}
