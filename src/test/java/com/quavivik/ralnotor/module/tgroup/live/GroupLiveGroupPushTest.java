/*
 * Robolectric tests of how the group screen reacts to group-level events: a notice shown on
 * opening, a group chat closed by a push, and a visitor offered to join. setUp signs in as user
 * 78, registers a FeatureSwitch that answers true and a GroupLiveComponent with the
 * ServiceLocator, and runs io work on trampoline. Each test seeds its own group id (621, 622 or
 * 623) through group() before opening the screen with enter(), so data that outlives a test stays
 * under a different id.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.api.im.notice.model.NoticeVO;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.tgroup.ui.AddGroupConfirmActivity;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupSelfInfo;

import common.FeatureSwitch;
import core.LiveComponent;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import o.GroupInfoManager;
import o.InteractionManager;
import o.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The live room hearing its group through the IM: the group's notice, the group chat closed, asking to join. */
@RunWith(RobolectricTestRunner.class)
public class GroupLiveGroupPushTest {
    /**
     * A user id other than the one GroupLiveFragmentTest signs in with.
     */
    private static final int ME = 78;
    private ActivityController<GroupComponentActivity> screen;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(ME, "学生", "token-78"));
        // Every feature check made through the locator gets true.
        ServiceLocator.getInstance().register(FeatureSwitch.class, () -> true);
        ServiceLocator.getInstance().register(LiveComponent.class, new GroupLiveComponent());
    }

    @After
    public void tearDown() {
        // Tears down only a screen that exists and is not yet destroyed.
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        // Undoes the trampoline scheduler set in setUp.
        RxJavaPlugins.reset();
    }

    /** A chat group (modality 2) I am a member of, its class not on. */
    private static void group(long groupId) {
        GroupVo vo = new GroupVo();
        vo.setGroupId(groupId);
        vo.setGroupName("读书会");
        InteractionManager.getInstance().getGroupManager().putGroup(vo);
        Group group = new Group(new GroupInfo(groupId, 1, 1, 2));
        // The activity keeps its default state instead of state 1, so the class is not on.
        group.setActivity(new ActivityInfo());
        GroupInfoManager.instance.putGroup(group);
        GroupSelfInfo self = new GroupSelfInfo();
        self.getUser().setUserId(ME);
        GroupInfoManager.instance.putSelfInfo(groupId, self);
    }

    /** The group screen started for the group, as GroupPrepareActivity starts it. */
    private GroupComponentActivity enter(long groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupComponentActivity.class)
                .putExtra("extra_subject_id", groupId);
        screen = Robolectric.buildActivity(GroupComponentActivity.class, intent).setup();
        // Idles so that dialogs the screen posts while opening are showing before the test looks
        // for them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    @Test
    public void theGroupsNoticeShowsWhenTheGroupOpensOutOfClass() {
        group(621);
        NoticeVO notice = new NoticeVO();
        notice.setNoticeId(5);
        notice.setGroupId(621);
        notice.setContent("周六的课改到晚上八点");
        // The notice is stored before entering, so the screen finds it when it opens.
        InteractionManager.getInstance().getGroupNotifier().putNotice(notice);

        enter(621);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The notice text is searched for anywhere in the dialog's views.
        assertNotNull(findText(dialog.getWindow().getDecorView(), "周六的课改到晚上八点"));
    }

    @Test
    public void theGroupChatClosedByTheImEndsTheGroupScreen() {
        group(622);
        GroupComponentActivity host = enter(622);
        assertFalse(host.isFinishing());

        GroupNotifyInfo closed = new GroupNotifyInfo();
        closed.setGroupId(622);
        closed.setNotifyType(GroupNotifyInfo.NotifyType.Close);
        // A close push for the group's chat, delivered through the group manager.
        InteractionManager.getInstance().getGroupManager().pushGroupChat(622, closed);
        shadowOf(Looper.getMainLooper()).idle();

        // Checks that the screen is finishing, not yet destroyed.
        assertTrue(host.isFinishing());
    }

    @Test
    public void aVisitorAskingToJoinAGroupThatReviewsMembersGetsTheJoinRequest() {
        group(623);
        InteractionManager.getInstance().getGroupManager().setJoinStatus(623, 1);
        GroupComponentActivity host = enter(623);
        GroupLiveFragment room = null;
        // Keeps the last GroupLiveFragment among the host's fragments.
        for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupLiveFragment) {
                room = (GroupLiveFragment) f;
            }
        }

        // The input bar tells the room that a visitor wants to write: the room offers to join.
        room.addGroup(623);
        // The room answers addGroup with a dialog, whose positive button accepts the offer.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent request = shadowOf(host).getNextStartedActivity();
        assertEquals(AddGroupConfirmActivity.class.getName(), request.getComponent().getClassName());
        // The join request carries the group id as a long extra; the -1 default makes a missing
        // extra fail.
        assertEquals(623L, request.getLongExtra("extra_group_id", -1L));
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the given string, or
     * null if there is none. contentEquals compares any CharSequence, styled text included.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
