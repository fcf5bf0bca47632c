/*
 * Checks the join request screen for a group. The typed message is sent as a join request, and the
 * answer decides what follows. A success gives a toast and a Close notice. A blacklist refusal
 * shows a dialog and sends a notice only once it is confirmed. Any other failure gives a failure
 * toast. Requests wait in the InteractionManager's pending list and are answered by the test
 * itself, which then idles the main looper so the screen handles the result.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;

import o.InteractionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddGroupConfirmActivityTest {
    private final InteractionManager im = InteractionManager.getInstance();

    @Before
    public void clearIm() {
        // Pending requests and sent notices live on the shared InteractionManager. They are
        // emptied before each test so that index 0 is always this test's own request or notice.
        im.getGroupRequest().getPending().clear();
        im.getNotifyManager().getSent().clear();
    }

    private AddGroupConfirmActivity sendRequest(long groupId, String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddGroupConfirmActivity.class);
        intent.putExtra("extra_group_id", groupId);
        AddGroupConfirmActivity activity = Robolectric.buildActivity(AddGroupConfirmActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_invite)).setText(message);
        // Clicking the header text sends the request with the entered message.
        activity.findViewById(R.id.text_header).performClick();
        return activity;
    }

    @Test
    public void sendAsksToJoinAndConfirmsForAVerifiedGroup() {
        GroupVo group = new GroupVo();
        group.setGroupId(42);
        group.setVerifyType(1);
        im.getGroupManager().putGroup(group);

        AddGroupConfirmActivity activity = sendRequest(42, "  我想上课  ");
        InteractionManager.GroupRequest.Join join = im.getGroupRequest().getPending().get(0);
        assertEquals(42, join.groupId);
        // Surrounding spaces are trimmed from the reason before it is sent.
        assertEquals("我想上课", join.reason);

        // Code 0 with an empty body counts as success: a toast, one Close notice, and then the
        // screen finishes.
        im.getGroupRequest().answer(join, 0, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.live_apply_join_group_success), ShadowToast.getTextOfLatestToast());
        assertEquals(GroupNotifyInfo.NotifyType.Close, im.getNotifyManager().getSent().get(0).getNotifyType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blackListRefusalShowsTheReasonUntilConfirmed() {
        AddGroupConfirmActivity activity = sendRequest(7, "hi");
        // Code 32813 with a groupBlackInfo reason puts that reason inside the blacklist message.
        // Group 7 is never put in the group manager.
        im.getGroupRequest().answer(im.getGroupRequest().getPending().get(0), 32813,
                "{\"groupBlackInfo\":{\"reason\":\"刷屏\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.live_blacklist_forbid_enter_free_group, "刷屏"),
                shadowOf(dialog).getMessage().toString());
        // Until the dialog is confirmed, nothing is sent and the screen stays open.
        assertTrue(!activity.isFinishing() && im.getNotifyManager().getSent().isEmpty());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming sends a notice for group 7 and then finishes the screen.
        assertEquals(7, im.getNotifyManager().getSent().get(0).getGroupId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherFailureToastsAndCloses() {
        AddGroupConfirmActivity activity = sendRequest(8, "hi");
        // Any other code, here 500, ends in the failure toast and closes the screen.
        im.getGroupRequest().answer(im.getGroupRequest().getPending().get(0), 500, "busy");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.live_apply_join_group_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
