/*
 * Checks where opening a group leads. The prepare screen is started the way the app starts it and
 * waits for the open to come back. It then either starts the group screen, starts the join request
 * screen, or shows a no-power alert. Each test stores group records, and in some cases a self info
 * or a join status, before opening, and the route taken depends on them. The first test also
 * builds the group screen from the started intent and checks it has one live tab titled with the
 * group's name. Every test runs logged in as user 88.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupComponentMenu;
import com.quavivik.ralnotor.module.tgroup.ui.AddGroupConfirmActivity;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupSelfInfo;

import com.quavivik.ralnotor.model.business.GroupVo;

import common.FeatureSwitch;
import o.GroupInfoManager;
import o.InteractionManager;
import o.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Opening a group: the prepare screen opens it through the IM stand-in and routes on the result. */
@RunWith(RobolectricTestRunner.class)
public class GroupPrepareActivityTest {

    @Before
    public void setUp() {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(88, "学生", "token-88"));
        // The member-count switch the app's services give the live room's mic list.
        ServiceLocator.getInstance().register(FeatureSwitch.class, () -> true);
    }

    /** Starts the prepare screen as the app does and waits until the open has come back on the main thread. */
    private static GroupPrepareActivity open(long groupId) throws InterruptedException {
        // startActivity only records the intent on the application's shadow. The activity is then
        // built from that intent by hand.
        GroupPrepareActivity.Companion.startActivity(RuntimeEnvironment.getApplication(), groupId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupPrepareActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GroupPrepareActivity> controller = Robolectric.buildActivity(GroupPrepareActivity.class, intent).setup();
        // Polls up to 100 times at 20 ms, about 2 s of real time, until the screen finishes or
        // shows an alert. A timeout falls through to the caller's assertions.
        for (int i = 0; i < 100 && !controller.get().isFinishing() && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller.get();
    }

    @Test
    public void aClassGroupOpensTheGroupScreenWithItsLiveTab() throws Exception {
        GroupVo vo = new GroupVo();
        vo.setGroupId(701);
        vo.setGroupName("英语角");
        // The GroupVo carries the name the menu title must show later.
        InteractionManager.getInstance().getGroupManager().putGroup(vo);
        GroupInfoManager.instance.putGroup(new Group(new GroupInfo(701, 4, 0, 2)));
        GroupSelfInfo self = new GroupSelfInfo();
        self.getUser().setUserId(88);
        // With a self info for user 88 stored, the open ends in the group screen.
        GroupInfoManager.instance.putSelfInfo(701, self);

        GroupPrepareActivity prepare = open(701);

        assertTrue(prepare.isFinishing());
        Intent next = shadowOf(prepare).getNextStartedActivity();
        assertEquals(GroupComponentActivity.class.getName(), next.getComponent().getClassName());
        // The group id reaches the group screen as extra_subject_id, read back with -1 as the
        // default when it is missing.
        assertEquals(701L, next.getLongExtra("extra_subject_id", -1));
        GroupComponentActivity group = Robolectric.buildActivity(GroupComponentActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) group.findViewById(R.id.group_component_pager);
        // The pager has a single page, and it is the live fragment. The menu likewise has one tab.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof GroupLiveFragment);
        GroupComponentMenu menu = (GroupComponentMenu) group.findViewById(R.id.group_component_menu);
        assertEquals(1, menu.getTabStrip().getTabCount());
        assertEquals("英语角", menu.getTitleView().getText().toString());
    }

    @Test
    public void aGroupWhereIAmNoMemberShowsNoPowerAndLeavesOnConfirm() throws Exception {
        // No self info is stored for 702, so the open ends in an alert with the no-power text
        // instead of a new screen.
        GroupInfoManager.instance.putGroup(new Group(new GroupInfo(702, 4, 0, 2)));

        GroupPrepareActivity prepare = open(702);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(prepare.getString(R.string.logic_group_open_no_power), shadowOf(dialog).getMessage().toString());
        // The screen stays open while the alert shows and finishes only when its positive button
        // is clicked.
        assertTrue(!prepare.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prepare.isFinishing());
    }

    @Test
    public void aLearningGroupOpensTheGroupScreenAndAGroupByRequestTheJoinRequest() throws Exception {
        GroupInfoManager.instance.putGroup(new Group(new GroupInfo(703, 1, 0, 1)));
        GroupSelfInfo self = new GroupSelfInfo();
        self.getUser().setUserId(88);
        GroupInfoManager.instance.putSelfInfo(703, self);
        GroupPrepareActivity prepare = open(703);
        assertTrue(prepare.isFinishing());
        Intent next = shadowOf(prepare).getNextStartedActivity();
        assertEquals(GroupComponentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(703L, next.getLongExtra("extra_subject_id", -1));

        GroupInfoManager.instance.putGroup(new Group(new GroupInfo(704, 1, 0, 1)));
        // 704 has no self info but a join status of 1. The open starts the join request screen,
        // which gets the id under extra_group_id rather than extra_subject_id.
        InteractionManager.getInstance().getGroupManager().setJoinStatus(704, 1);
        prepare = open(704);
        assertTrue(prepare.isFinishing());
        next = shadowOf(prepare).getNextStartedActivity();
        assertEquals(AddGroupConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(704L, next.getLongExtra("extra_group_id", -1));
    }
}
